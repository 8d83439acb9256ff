package app.webjs;

import android.support.annotation.Nullable;

public interface ResultCallback {
    void onResult(@Nullable String result);
}
