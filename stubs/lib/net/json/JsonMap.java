// Replacement for the app's HTTP/JSON library (lib.net, not published):
// a JSON object whose nested objects and arrays come out as JsonMap and JsonList.
package lib.net.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsonMap extends JSONObject {

    public JsonMap() {
    }

    public JsonMap(String json) throws JsonParseException {
        this(parse(json));
    }

    protected JsonMap(JSONObject object) {
        super(fields(object));
    }

    private static JSONObject parse(String json) throws JsonParseException {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new JsonParseException(e.getMessage());
        }
    }

    private static Map<String, Object> fields(JSONObject object) {
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        for (Iterator<String> keys = object.keys(); keys.hasNext();) {
            String key = keys.next();
            fields.put(key, object.opt(key));
        }
        return fields;
    }

    public JsonMap set(String key, Object value) throws JsonParseException {
        try {
            put(key, value);
        } catch (JSONException e) {
            throw new JsonParseException(e.getMessage());
        }
        return this;
    }

    public JsonMap optObject(String key) {
        JSONObject object = optJSONObject(key);
        return object == null ? null : new JsonMap(object);
    }

    public JsonList optArray(String key) {
        org.json.JSONArray array = optJSONArray(key);
        return array == null ? null : new JsonList(array);
    }
}
