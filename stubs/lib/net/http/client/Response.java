// Replacement for the app's HTTP library (lib.net, not published):
// the outcome of one request.
package lib.net.http.client;

import android.content.Context;

public class Response {
    private final Context context;
    Object result;
    int status;
    int errorCode;
    long cacheTime;

    Response(Context context) {
        this.context = context;
    }

    /** What the request's handler made of the body. */
    public Object getResult() {
        return result;
    }

    /** The HTTP status code, 0 when no reply came. */
    public int getStatus() {
        return status;
    }

    /** 0 when a reply came, -1 when the request failed on the way. */
    public int getErrorCode() {
        return errorCode;
    }

    /** The reply's Cache-Control max-age in milliseconds, 0 without one. */
    public long getCacheTime() {
        return cacheTime;
    }

    public Context getContext() {
        return context;
    }
}
