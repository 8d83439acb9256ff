package app.json2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONArray;

public class JsonArrayModel {
    private boolean defaulted;
    @NonNull
    private JSONArray items;
    @NonNull
    private JsonWrapperFactory wrapper;

    private JsonArrayModel() { }

    public JsonArrayModel(@Nullable JSONArray items, @NonNull JsonWrapperFactory wrapper) {
        if (null == items) {
            defaulted = true;
            items = new JSONArray();
        }
        this.items = items;
        this.wrapper = wrapper;
    }
}
