/*
 * Walks a JSON tree depth-first, handing each key and value to a visitor before descending into
 * it, and stops the whole traversal as soon as the visitor returns true. The found flag is shared
 * by every recursive call of one walker, so walk creates a fresh instance for each traversal.
 */
package app.json;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class JsonWalker {
    private JsonVisitor visitor;
    private boolean found;

    private JsonWalker(@NonNull JsonVisitor visitor) {
        this.visitor = visitor;
    }

    /**
     * The root and array elements are visited with a null key; object members get their own key,
     * in the order JSONObject.keys yields them.
     */
    private void visitValue(@Nullable String key, @Nullable Object value) {
        if (this.found) return;

        // The visitor sees a container before its children, so a match on an object's own key wins
        // over anything nested inside it.
        this.found = this.visitor.visit(key, value);
        if (this.found) return;

        if (value instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) value;
            Iterator<String> keys = jsonObject.keys();

            while (keys.hasNext() && !this.found) {
                key = keys.next();
                visitValue(key, jsonObject.opt(key));
            }
        } else if (value instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) value;
            int length = jsonArray.length();

            for (int i = 0; i < length && !this.found; i++) {
                visitValue(null, jsonArray.opt(i));
            }
        }
    }

    public static void walk(JSONObject jsonObject, @NonNull JsonVisitor visitor) {
        new JsonWalker(visitor).visitValue(null, jsonObject);
    }
}
