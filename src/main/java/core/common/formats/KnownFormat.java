package core.common.formats;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

/**
 * A format the app offers: its itag and the string resource that names it in the chooser.
 */
public class KnownFormat {
    @NonNull
    private final String itag;
    @StringRes
    private final int labelId;

    public KnownFormat(@NonNull String itag, @StringRes int labelId) {
        this.itag = itag;
        this.labelId = labelId;
    }

    @NonNull
    public String getItag() {
        return itag;
    }

    @NonNull
    public String getLabel(@NonNull Context context) {
        // Looked up on each call, so the label follows the context's current locale.
        return context.getString(labelId);
    }
}
