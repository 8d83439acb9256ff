/*
 * Cache backed by an LruMap of bounded size, holding 50 entries unless another limit is passed.
 */
package app.video;

public class LruCache implements Cache {
    private final LruMap map;

    public LruCache() {
        this(50);
    }

    public LruCache(int maxSize) {
        map = new LruMap(maxSize);
    }

    @Override
    public void put(String key, String value) {
        map.put(key, value);
    }

    @Override
    public boolean contains(String key) {
        return map.containsKey(key);
    }

    @Override
    public String get(String key) {
        return map.get(key);
    }
}
