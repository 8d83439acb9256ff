/*
 * Memoizes compiled named-group patterns keyed on both pattern text and flags, so the same text
 * compiled with different flags gets separate entries. Nothing is removed from the map, and later
 * calls return the cached Pattern itself.
 */
package app.json;

import android.support.annotation.NonNull;

import app.video.PatternFactory;

import com.google.code.regexp.Pattern;

import java.util.HashMap;
import java.util.Map;

public class PatternCache implements PatternFactory {
    private Map<PatternKey, Pattern> patterns = new HashMap<>();

    @Override
    @NonNull
    public Pattern compile(@NonNull String pattern, int flags) {
        PatternKey key = new PatternKey(pattern, flags);
        Pattern regex = this.patterns.get(key);
        if (regex != null) return regex;

        regex = Pattern.compile(pattern, flags);
        this.patterns.put(key, regex);
        return regex;
    }
}
