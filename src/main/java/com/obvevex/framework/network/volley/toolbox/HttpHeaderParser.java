/*
 * Turns a response's header map into a Cache.Entry, and reads the body charset from Content-Type.
 * parseCacheHeaders collects the Date, Cache-Control, Expires, Last-Modified and ETag values, and
 * sends the three dates through parseDateAsEpoch. It then turns them into absolute soft and hard
 * expiry times counted from the local clock. Every method is static and keeps no state between
 * calls.
 */
package com.obvevex.framework.network.volley.toolbox;

import com.obvevex.framework.network.volley.Cache;
import com.obvevex.framework.network.volley.NetworkResponse;
import com.squareup.okhttp.Headers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads the HTTP headers of an answer: its charset, and how long it may be served from the cache.
 */
public class HttpHeaderParser {

    private static final String DEFAULT_CHARSET = "ISO-8859-1";

    /**
     * Builds the cache entry from Date, Cache-Control, Expires, Last-Modified and ETag; null when
     * Cache-Control forbids caching.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        // Both expiry times are anchored to this local clock, so the server's clock only counts
        // through the Expires minus Date difference.
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;

        // Each timestamp stays 0 when its header is missing or cannot be parsed.
        long serverDate = 0;
        long lastModified = 0;
        long serverExpires = 0;
        long softExpire = 0;
        long finalExpire = 0;
        long maxAge = 0;
        long staleWhileRevalidate = 0;
        boolean hasCacheControl = false;
        boolean mustRevalidate = false;

        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = parseDateAsEpoch(headerValue);
        }

        headerValue = headers.get("Cache-Control");
        if (headerValue != null) {
            hasCacheControl = true;
            // Directives are trimmed and then matched exactly as written, so "No-Cache" or
            // "max-age = 60" is not recognised.
            String[] tokens = headerValue.split(",");
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i].trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    // A no-cache or no-store anywhere in the list ends parsing at once, even if
                    // max-age was already read.
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // 8 is the length of "max-age=", so "max-age=60" gives 60 seconds. A
                        // non-numeric value keeps the earlier maxAge, and a later max-age
                        // overrides an earlier one.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (Exception e) {
                    }
                } else if (token.startsWith("stale-while-revalidate=")) {
                    try {
                        // 23 is the length of "stale-while-revalidate=".
                        staleWhileRevalidate = Long.parseLong(token.substring(23));
                    } catch (Exception e) {
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    // Either token makes the stale window collapse, so ttl equals softTtl below.
                    mustRevalidate = true;
                }
            }
        }

        headerValue = headers.get("Expires");
        if (headerValue != null) {
            serverExpires = parseDateAsEpoch(headerValue);
        }

        headerValue = headers.get("Last-Modified");
        if (headerValue != null) {
            lastModified = parseDateAsEpoch(headerValue);
        }

        String serverEtag = headers.get("ETag");

        // Cache-Control wins over Expires.
        if (hasCacheControl) {
            // Example: max-age=60 and stale-while-revalidate=30 give softTtl = now + 60000 and ttl
            // = now + 90000; with must-revalidate, both are now + 60000. Cache-Control with
            // neither value gives now for both.
            softExpire = now + maxAge * 1000;
            finalExpire = mustRevalidate ? softExpire : softExpire + staleWhileRevalidate * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            softExpire = now + (serverExpires - serverDate);
            finalExpire = softExpire;
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = finalExpire;
        entry.serverDate = serverDate;
        entry.lastModified = lastModified;
        // The entry keeps every received header, converted to OkHttp Headers, alongside the parsed
        // fields.
        entry.responseHeaders = Headers.of(headers);

        return entry;
    }

    /**
     * 0 when the date cannot be read.
     */
    public static long parseDateAsEpoch(String dateStr) {
        // SimpleDateFormat keeps parse state, so a fresh one per call avoids sharing it between
        // threads. The pattern matches the RFC 1123 form, such as "Sun, 06 Nov 1994 08:49:37 GMT",
        // and text it cannot parse gives 0.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The charset parameter of Content-Type, or ISO-8859-1 (the HTTP default) when there is none.
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            // Only parameters after the first ';' are checked: "text/html; charset=UTF-8" gives
            // "UTF-8". The name match ignores case, but the value is returned as written, quotes
            // included. A parameter with a second '=' fails the length check and is skipped.
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }

        return DEFAULT_CHARSET;
    }
}
