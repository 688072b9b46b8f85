// Replacement for the app's HTTP library (lib.net, not published):
// the default body, every parameter as a form field.
package lib.net.http.client;

import org.apache.http.HttpEntity;

public class DefaultEncoder extends RequestEncoder {
    @Override
    public HttpEntity encode(Params params) {
        return toEntity(params.toList());
    }
}
