// Replacement for the app's HTTP/JSON library under its newer name (lib.web, not published): the error of
// parsing a JsonObject.
package lib.web.json;

import org.json.JSONException;

public class JsonException extends JSONException {
    public JsonException(String message) {
        super(message);
    }
}
