// Replacement for the app's HTTP library (lib.net, not published):
// the HTTP method of a request.
package lib.net.http.client;

public enum Method {
    POST, GET
}
