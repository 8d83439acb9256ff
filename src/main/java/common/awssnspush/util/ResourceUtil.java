package common.awssnspush.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks resources up by name, so the library needs no fixed ids of the app's.
 */
public class ResourceUtil {

    private static int getAppIdentifier(Context context, String type, String name) {
        // Looks in the app's own package; getIdentifier returns 0 for a name it does not know.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getString(getAppIdentifier(context, "string", name));
    }

    public static int getDimensionPixelSize(Context context, String name) {
        return context.getResources().getDimensionPixelSize(getAppIdentifier(context, "dimen", name));
    }

    /**
     * The id of one of the system's own resources, or 0 when there is none.
     */
    public static int getIdentifier(String type, String name) {
        return Resources.getSystem().getIdentifier(name, type, "android");
    }
}
