// Replacement for the app's HTTP library (lib.net, not published):
// turns the body of a reply into the request's result.
package lib.net.http.client;

import org.apache.http.HttpEntity;

public abstract class ResponseHandler {
    /** The body text, kept by handlers while Request.debug is on. */
    public String raw;

    /** The result of the body, or null if it can't be read. */
    public abstract Object parse(HttpEntity entity);
}
