// Replacement for the app's HTTP library (lib.net, not published):
// the parameters of a request, in the order they were added.
package lib.net.http.client;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Params {
    public final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public Params(Map<String, ?> values) {
        if (values != null) map.putAll(values);
    }

    public void add(String key, Object value) {
        map.put(key, value);
    }

    /** The parameters as name/value pairs; JSON values give their JSON text. */
    public List<NameValuePair> toList() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            list.add(new BasicNameValuePair(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue())));
        }
        return list;
    }
}
