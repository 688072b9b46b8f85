// Replacement for the app's HTTP library under its newer name (lib.web, not published): a request ready to be
// sent, over lib.net's Request.
package lib.web.rest.client;

import lib.net.http.client.Request;

public final class Call {
    private final Request request;

    public Call(Request request) {
        this.request = request;
    }

    /** Sends the request and waits for the reply. */
    public Response execute() {
        return new Response(request.build());
    }
}
