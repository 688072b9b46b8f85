// Replacement for the app's HTTP library (lib.net, not published):
// builds one request and sends it with HttpURLConnection to the address the caller builds (base address and
// endpoint), then hands the reply's body to the response handler.
package lib.net.http.client;

import android.content.Context;

import com.drasara.android.ServerSetting;

import org.apache.http.HttpEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.BasicHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {
    private static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");

    /** When on, handlers keep the body text in ResponseHandler.raw. */
    public static boolean debug;

    public RequestEncoder encoder = new DefaultEncoder();
    public ResponseHandler handler;

    private final Context context;
    private final String baseUrl;
    private String endpoint;
    private final Params params = new Params(null);
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private Method method = Method.POST;
    private List<Method> conditionalMethods = Arrays.asList();
    private String modifiedSince;

    public Request(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    /** The path after the base address. */
    public Request setEndpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public Request addParam(String key, Object value) {
        params.add(key, value);
        return this;
    }

    /** A request header; several values are joined with commas. */
    public Request addHeader(String name, Object... values) {
        StringBuilder value = new StringBuilder();
        for (Object v : values) {
            value.append(value.length() > 0 ? "," : "").append(v);
        }
        headers.put(name, value.toString());
        return this;
    }

    public Request setAcceptEncoding(String encoding) {
        return addHeader("Accept-Encoding", encoding);
    }

    /** POST sends the parameters as the body, GET in the query. */
    public Request setMethod(Method method) {
        this.method = method;
        return this;
    }

    /** The methods whose requests carry the If-Modified-Since validator. */
    public Request setConditionalMethods(Method... methods) {
        conditionalMethods = Arrays.asList(methods);
        return this;
    }

    /** Asks the server to answer 304 when nothing changed since the given HTTP date (null: ask for all). */
    public Request setModifiedSince(String date, boolean conditional) {
        modifiedSince = conditional ? date : null;
        return this;
    }

    /** Sends the request and waits for the reply. */
    public Response build() {
        Response response = new Response(context);
        HttpURLConnection connection = null;
        try {
            String url = endpoint == null || endpoint.length() == 0 ? baseUrl
                    : baseUrl.endsWith("/") ? baseUrl + endpoint : baseUrl + "/" + endpoint;
            HttpEntity body = method == Method.POST ? encoder.encode(params) : null;
            if (method == Method.GET && !params.map.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params.toList(), "UTF-8");
            }
            connection = (HttpURLConnection) new URL(ServerSetting.resolve(url)).openConnection();
            connection.setRequestMethod(method.name());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (modifiedSince != null && conditionalMethods.contains(method)) {
                connection.setRequestProperty("If-Modified-Since", modifiedSince);
            }
            if (body != null) {
                connection.setDoOutput(true);
                if (!headers.containsKey("Content-Type") && body.getContentType() != null) {
                    connection.setRequestProperty("Content-Type", body.getContentType().getValue());
                }
                OutputStream out = connection.getOutputStream();
                body.writeTo(out);
                out.close();
            }
            response.status = connection.getResponseCode();
            String cacheControl = connection.getHeaderField("Cache-Control");
            Matcher maxAge = MAX_AGE.matcher(cacheControl == null ? "" : cacheControl);
            response.cacheTime = maxAge.find() ? Long.parseLong(maxAge.group(1)) * 1000L : 0L;
            InputStream in = response.status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            BasicHttpEntity entity = new BasicHttpEntity();
            entity.setContent(in != null ? in : new ByteArrayInputStream(new byte[0]));
            entity.setContentType(connection.getContentType());
            entity.setContentEncoding(connection.getContentEncoding());
            if (handler != null) {
                response.result = handler.parse(entity);
            }
        } catch (IOException e) {
            response.errorCode = -1;
        } finally {
            if (connection != null) connection.disconnect();
        }
        return response;
    }
}
