/*
 * Forwards ad-id, SDK version and URL-append requests to a pluggable TrackingUrlSource. With no
 * source set, it returns the URL unchanged, or null or 0. A single instance is created lazily. Two
 * wrappers also record the first URL they receive, in baseUrl or lastUrl. extractParam and
 * extractUdid read a query value from a URL string without needing a source.
 */
package com.fw.basemodules.ad.mopub.base.cache;

import android.text.TextUtils;

public class TrackingUrlBuilder {

    public interface TrackingUrlSource {
        String getAdId();

        String appendAdId(String url);

        int getSdkVersion();

        String appendUdid(String url);

        String appendTrackingUrl(String url);

        String appendClickUrl(String url);

        String appendImpressionUrl(String url);

        String appendCloseUrl(String url);

        String appendConversionUrl(String url);

        String appendErrorUrl(String url);
    }

    private static volatile TrackingUrlBuilder instance = null;
   
    /**
     * Double-checked locking on the volatile field, so threads racing here create only one
     * instance.
     */
    public static TrackingUrlBuilder getInstance() {
        if (instance == null) {
            synchronized (TrackingUrlBuilder.class) {
                if (instance == null) {
                    instance = new TrackingUrlBuilder();
                }
            }
        }

        return instance;
    }

    private String lastUrl;

    public String baseUrl;
    private boolean initialized = false;
    TrackingUrlSource source;

    private TrackingUrlBuilder() {
    }

    /**
     * baseUrl keeps the first URL passed here. Later calls leave it unchanged.
     */
    public final String appendAdId(final String url) {
    	if (baseUrl == null) {
    		baseUrl = url;
    	}
        return (source != null) ? source.appendAdId(url) : url;
    }

    /**
     * Delegates to the source's appendTrackingUrl.
     */
    public final String appendClickUrl(final String url) {
        return (source != null) ? source.appendTrackingUrl(url) : url;
    }

    public static String extractUdid(final String url) {
        return extractParam(url, "&udid=");
    }

    /**
     * Finds the first occurrence of param and reads up to the next "&". For "a?x=1&udid=abc&y=2"
     * with "&udid=", it returns "abc". For "a?x=1&udid=abc", the end falls back to the length and
     * it still returns "abc". Returns null for a null or empty url, or when param is absent.
     */
    public static String extractParam(final String url, final String param) {
        String value = null;
        if (!TextUtils.isEmpty(url)) {
            final int start = url.indexOf(param);
            if (start >= 0) {
                int end = url.indexOf("&", start + 1);
                // the parameter may be the last one in the url
                if (end < 0) {
                    end = url.length();
                }
                value = url.substring(start + param.length(), end);
            }
        }
        return value;
    }

    /**
     * Delegates to the source's appendClickUrl.
     */
    public final String appendImpressionUrl(final String url) {
        return (source != null) ? source.appendClickUrl(url) : url;
    }

    /**
     * lastUrl keeps the first URL passed here. The call itself delegates to the source's
     * appendUdid.
     */
    public final String appendTrackingUrl(final String url) {
    	if (this.lastUrl == null) {
    		this.lastUrl = url;
    	}
        return (source != null) ? source.appendUdid(url) : url;
    }

    public final String getAdId() {
        return (source != null) ? source.getAdId() : null;
    }

    public final int getSdkVersion() {
        return (source != null) ? source.getSdkVersion() : 0;
    }
}
