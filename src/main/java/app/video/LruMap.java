/*
 * LinkedHashMap that drops its eldest entry once a put takes it past maxSize, e.g. with 50 the
 * 51st distinct key removes the first; with the default insertion order, reads don't change which
 * entry is eldest.
 */
package app.video;

import java.util.LinkedHashMap;
import java.util.Map;

class LruMap extends LinkedHashMap<String, String> {
    private final int maxSize;

    public LruMap(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
        return size() > this.maxSize;
    }
}
