package conversion;

import com.google.gson.Gson;

/**
 * Turns a value into the JSON text that Hawk stores.
 */
public final class TextConverter {

    public final Gson gson = new Gson();

    public String toText(Object value) {
        return gson.toJson(value);
    }
}
