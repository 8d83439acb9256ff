package app.json2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

public interface JsonWrapperFactory {
    @NonNull JsonObjectWrapper wrap(@Nullable JSONObject json);
}
