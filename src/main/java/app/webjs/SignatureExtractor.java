package app.webjs;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts the name of the signature function from a JavaScript source.
 */
public final class SignatureExtractor {

    /**
     * Matches a regular expression against a string and returns its first capture group.
     *
     * @param str     String to match against
     * @param pattern Regular expression to use; must contain at least one capture group
     * @return Captured group or null if the pattern didn't match
     */
    @Nullable
    private String extractGroup(@NonNull String str, @NonNull String pattern) {
        Pattern patt = Pattern.compile(pattern);
        Matcher matcher = patt.matcher(str);
        String result = null;
        if (matcher.find()) {
            result = matcher.group(1);
        }
        return result;
    }

    @Nullable
    public String extractSignature(@NonNull String playerJS) {
        String sig = extractGroup(playerJS, "\\.sig\\|\\|([a-zA-Z0-9$]+)\\(");
        if (null == sig) {
            sig = extractGroup(playerJS, "signature=([$a-zA-Z]+)");
        }
        return sig;
    }
}
