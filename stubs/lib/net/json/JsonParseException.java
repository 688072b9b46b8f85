// Replacement for the app's HTTP/JSON library (lib.net, not published):
// the error that parsing or building a JSON map reports.
package lib.net.json;

import org.json.JSONException;

public class JsonParseException extends JSONException {
    public JsonParseException(String message) {
        super(message);
    }
}
