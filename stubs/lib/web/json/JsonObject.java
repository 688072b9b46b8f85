// Replacement for the app's HTTP/JSON library under its newer name (lib.web, not published): the JSON object
// of lib.net (JsonMap) under the names the account code calls.
package lib.web.json;

import lib.net.json.JsonMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject extends JsonMap {

    public JsonObject(String json) throws JsonException {
        super(parse(json));
    }

    private JsonObject(JSONObject object) {
        super(object);
    }

    private static JSONObject parse(String json) throws JsonException {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public JsonObject optJsonObject(String key) {
        JSONObject object = optJSONObject(key);
        return object == null ? null : new JsonObject(object);
    }
}
