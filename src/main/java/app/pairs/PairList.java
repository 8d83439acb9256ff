/*
 * Keeps keys and values in two parallel lists, so index i in one pairs with index i in the other.
 */
package app.pairs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PairList<K, V> {
    private List<K> keys = new ArrayList<>();
    private List<V> values = new ArrayList<>();

    /**
     * Returns the index of the new pair, e.g. 0 for the first one; a duplicate key is stored again
     * rather than replaced.
     */
    public int addPair(K key, V value) {
        this.keys.add(key);
        this.values.add(value);
        assert this.keys.size() == this.values.size();

        return this.keys.size()-1;
    }

    public K getKey(int index) {
        return this.keys.get(index);
    }

    public int size() {
        return this.keys.size();
    }

    /**
     * Read-only view that reflects later addPair calls.
     */
    public List<V> getValues() {
        return Collections.unmodifiableList(this.values);
    }
}
