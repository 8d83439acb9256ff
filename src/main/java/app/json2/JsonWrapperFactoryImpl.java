package app.json2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

public class JsonWrapperFactoryImpl implements JsonWrapperFactory {
    @NonNull private JsonObjectWrapper emptyObjectWrapper;
    @NonNull private JsonArrayModel emptyArrayWrapper;

    public JsonWrapperFactoryImpl() {
        emptyObjectWrapper = new JsonObjectWrapper(null, this);
        emptyArrayWrapper = new JsonArrayModel(null, this);
    }

    @Override
    @NonNull public JsonObjectWrapper wrap(@Nullable JSONObject json) {
        return null == json ? emptyObjectWrapper : new JsonObjectWrapper(json, this);
    }
}
