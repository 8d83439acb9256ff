package app.webjs;

import android.support.annotation.NonNull;

public interface JsEvaluator {

    String evaluate(@NonNull String text);

}
