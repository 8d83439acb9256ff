package common.awssnspush.util;

import android.util.Log;

import java.util.Locale;

/**
 * The library's debug log.
 */
public class Logger {
    private static final String TAG = "AwsSnsPush";

    public static void log(String format, Object... args) {
        // Formats with the English locale, so numbers read the same in the log on every device.
        Log.d(TAG, String.format(Locale.ENGLISH, format, args));
    }
}
