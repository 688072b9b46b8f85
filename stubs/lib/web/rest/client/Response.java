// Replacement for the app's HTTP library under its newer name (lib.web, not published): the reply of a Call,
// over lib.net's Response.
package lib.web.rest.client;

public final class Response {
    private final lib.net.http.client.Response response;

    public Response(lib.net.http.client.Response response) {
        this.response = response;
    }

    /** What the request's parser made of the body (null when no reply or no parse). */
    public Object body() {
        return response.getResult();
    }
}
