// Replacement for the app's HTTP library (lib.net, not published; obfuscated in the code as c.a.d.a.g):
// the HTTP method of a request.
package lib.net.http.client;

public enum Method {
    POST, GET
}
