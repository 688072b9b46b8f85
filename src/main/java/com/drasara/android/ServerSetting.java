package com.drasara.android;

/**
 * Points the code's remote hosts at the replacement server (stubs/server) when the system property
 * "share.server" holds its base address, e.g. http://127.0.0.1:8080. ShareApplication reads it at
 * start-up; the request layers pass each address through {@link #resolve}. Unset, every address stays.
 */
public final class ServerSetting {

    public static final String PROPERTY = "share.server";

    private static volatile String base;

    private ServerSetting() {
    }

    public static void read() {
        String value = System.getProperty(PROPERTY);
        base = value == null || value.length() == 0 ? null : value.replaceAll("/+$", "");
    }

    /** The address with scheme and host of a placeholder ".example" host replaced by the server's; path and query stay. */
    public static String resolve(String url) {
        String server = base;
        int hostStart = url == null ? -1 : url.indexOf("://");
        if (server == null || hostStart < 0) {
            return url;
        }
        int hostEnd = hostStart + 3;
        while (hostEnd < url.length() && "/?#".indexOf(url.charAt(hostEnd)) < 0) {
            hostEnd++;
        }
        String host = url.substring(hostStart + 3, hostEnd).replaceAll(":\\d+$", "");
        return host.endsWith(".example") ? server + url.substring(hostEnd) : url;
    }
}
