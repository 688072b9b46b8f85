// Replacement for the app's HTTP/JSON library (lib.net, not published):
// a JSON array whose objects come out as JsonMap.
package lib.net.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonList extends JSONArray {

    public JsonList() {
    }

    JsonList(JSONArray array) {
        super(values(array));
    }

    private static List<Object> values(JSONArray array) {
        List<Object> values = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            values.add(array.opt(i));
        }
        return values;
    }

    public JsonMap objectAt(int index) {
        JSONObject object = optJSONObject(index);
        return object == null ? null : new JsonMap(object);
    }

    public String stringAt(int index) {
        return optString(index);
    }
}
