package app.json2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

public class JsonObjectWrapper {
    private boolean defaulted;
    @NonNull private JSONObject jsonObject;
    @NonNull private JsonWrapperFactory factory;

    private JsonObjectWrapper() { }

    public JsonObjectWrapper(@Nullable JSONObject json, @NonNull JsonWrapperFactory wrapperFactory) {
        if (null == json) {
            defaulted = true;
            json = new JSONObject();
        }
        jsonObject = json;
        this.factory = wrapperFactory;
    }

    @NonNull public JsonObjectWrapper getChild(String name) {
        JSONObject child = jsonObject.optJSONObject(name);
        return getFactory().wrap(child);
    }

    public boolean isDefaulted() {
        return defaulted;
    }

    @Nullable public String getString(String name) {
        return jsonObject.optString(name);
    }

    @Nullable
    public JSONObject getJsonObject() {
        return isDefaulted() ? null : jsonObject;
    }

    @NonNull
    public JsonWrapperFactory getFactory() {
        return factory;
    }

}
