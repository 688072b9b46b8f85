/*
 * Response built with null arguments and length 0, holding package-visible headers and uri.
 */
package com.drasara.transfer.server;

import java.util.Map;

public final class MappedResponse extends HttpProtocol.HttpResponse {
    Map<String, String> headers;
    String uri;

    protected MappedResponse() {
        super(null, null, null, 0L);
    }
}
