/*
 * Lists, in a fixed order, the stream itags the app offers, each paired with a label string
 * resource. MainActivity shows only the ones a video actually has, in this order.
 */
package app;

import android.support.annotation.StringRes;

import core.common.formats.KnownFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FormatCatalog {

    private static final List<KnownFormat> formats;

    static {

        final List<KnownFormat> items = new ArrayList<KnownFormat>();

        items.add(createFormat("37", R.string.f_1080p));
        items.add(createFormat("22", R.string.f_720p));
        items.add(createFormat("18", R.string.f_360p));
        items.add(createFormat("36", R.string.f_240p));

        // Wrapped as unmodifiable, so the shared static list cannot be changed by callers of
        // getFormats.
        formats = Collections.unmodifiableList(items);
    }

    private static KnownFormat createFormat(String format, @StringRes int resId) {
        return new KnownFormat(format, resId);
    }

    public static Collection<KnownFormat> getFormats() {
        return formats;
    }

}
