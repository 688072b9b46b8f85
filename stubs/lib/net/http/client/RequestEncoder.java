// Replacement for the app's HTTP library (lib.net, not published):
// turns a request's parameters into its body.
package lib.net.http.client;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

import java.nio.charset.Charset;
import java.util.List;

public abstract class RequestEncoder {

    public abstract HttpEntity encode(Params params);

    /** A form body (application/x-www-form-urlencoded, UTF-8) of the pairs. */
    protected final HttpEntity toEntity(List<NameValuePair> pairs) {
        return new UrlEncodedFormEntity(pairs, Charset.forName("UTF-8"));
    }
}
