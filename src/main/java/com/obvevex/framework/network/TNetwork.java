/*
 * Performs one request with retries and maps its outcome onto the response and error types of this
 * network layer. Each attempt adds conditional headers from the cache entry, sends through the
 * HttpStack, copies the headers into a case-insensitive map and reads the body with buffers from
 * the pool. A 304 is answered from the cache entry; other non-2xx codes and failures are sorted
 * into no-connection, network, auth and server errors. The loop repeats only when the retry policy
 * lets an error pass, so the policy decides the number of attempts.
 */
package com.obvevex.framework.network;

import com.obvevex.framework.network.volley.AuthFailureError;
import com.obvevex.framework.network.volley.Cache;
import com.obvevex.framework.network.volley.Network;
import com.obvevex.framework.network.volley.NetworkError;
import com.obvevex.framework.network.volley.NetworkResponse;
import com.obvevex.framework.network.volley.NoConnectionError;
import com.obvevex.framework.network.volley.Request;
import com.obvevex.framework.network.volley.RetryPolicy;
import com.obvevex.framework.network.volley.ServerError;
import com.obvevex.framework.network.volley.TimeoutError;
import com.obvevex.framework.network.volley.VolleyError;
import com.obvevex.framework.network.volley.toolbox.ByteArrayPool;
import com.obvevex.framework.network.volley.toolbox.HttpStack;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Runs a request through the HttpStack and reads the whole answer into a NetworkResponse. Status
 * codes outside 2xx and 304 become errors; timeouts and 401/403 are retried as the request's
 * RetryPolicy allows.
 */
public class TNetwork implements Network {

    private final HttpStack mHttpStack;

    /**
     * Lends the copy buffers used while reading answer bodies.
     */
    private final ByteArrayPool mPool;

    public TNetwork(HttpStack httpStack, ByteArrayPool pool) {
        mHttpStack = httpStack;
        mPool = pool;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        while (true) {
            Response httpResponse = null;
            byte[] responseContents = null;
            // Case-insensitive so headers can be found in any spelling of their name; it is
            // rebuilt for every attempt.
            Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            try {
                Map<String, String> headers = new HashMap<String, String>();
                // This map holds only the conditional headers taken from the cache entry.
                addCacheHeaders(headers, request.getCacheEntry());
                httpResponse = mHttpStack.performRequest(request, headers);
                int statusCode = httpResponse.code();

                Headers okHeaders = httpResponse.headers();
                for (int i = 0; i < okHeaders.size(); i++) {
                    responseHeaders.put(okHeaders.name(i), okHeaders.value(i));
                }

                // Not modified: the cached body is still good.
                if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    // A 304 carries no body, but it is still closed so the connection is released.
                    httpResponse.body().close();
                    Cache.Entry entry = request.getCacheEntry();
                    if (entry == null) {
                        // Without a cache entry the response has no data, though it is still
                        // flagged as not modified.
                        return new NetworkResponse(statusCode, null, responseHeaders, true);
                    }
                    if (entry.responseHeaders != null) {
                        for (int i = 0; i < entry.responseHeaders.size(); i++) {
                            // Headers of the 304 win; a cached header is added only when the new
                            // response lacks that name, compared without case.
                            if (!responseHeaders.containsKey(entry.responseHeaders.name(i))) {
                                responseHeaders.put(entry.responseHeaders.name(i), entry.responseHeaders.value(i));
                            }
                        }
                    }
                    return new NetworkResponse(statusCode, entry.data, responseHeaders, true);
                }

                // The body is read before the status check, so an error response still carries its
                // bytes into the error built below.
                responseContents = bodyToBytes(httpResponse.body());

                // This also takes 1xx and 3xx codes other than 304; the IOException is handled by
                // the IOException branch below with a response and body present.
                if (statusCode < 200 || statusCode > 299) {
                    throw new IOException("Unexpected response code " + statusCode + " for " + request.getUrl());
                }
                return new NetworkResponse(statusCode, responseContents, responseHeaders, false);
            } catch (SocketTimeoutException e) {
                // SocketTimeoutException and MalformedURLException are subclasses of IOException
                // and have to be caught before it. A timeout returns to the loop when the policy
                // allows another attempt.
                attemptRetryOnException(request, new TimeoutError());
            } catch (MalformedURLException e) {
                // A bad URL cannot be helped by retrying, so it becomes an unchecked exception
                // instead of a VolleyError.
                throw new RuntimeException("Bad URL " + request.getUrl(), e);
            } catch (IOException e) {
                if (httpResponse == null) {
                    // No response object means the stack failed before any answer arrived.
                    throw new NoConnectionError(e);
                }
                int statusCode = httpResponse.code();
                if (responseContents == null) {
                    // A response arrived but its body could not be read.
                    throw new NetworkError(e);
                }
                NetworkResponse networkResponse = new NetworkResponse(statusCode, responseContents, responseHeaders, false);
                // Only 401 and 403 are retried; every other failing status ends with ServerError
                // at once.
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    attemptRetryOnException(request, new AuthFailureError(networkResponse));
                } else {
                    throw new ServerError(networkResponse);
                }
            }
        }
    }

    /**
     * Lets the retry policy decide; it throws the error when no attempt is left.
     */
    private static void attemptRetryOnException(Request<?> request, VolleyError exception) throws VolleyError {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        // retry returns normally when another attempt is allowed, which lets the loop in
        // performRequest run again.
        retryPolicy.retry(exception);
    }

    private static void addCacheHeaders(Map<String, String> headers, Cache.Entry entry) {
        if (entry == null) {
            return;
        }

        if (entry.etag != null) {
            headers.put("If-None-Match", entry.etag);
        }

        // A lastModified of 0 or less means no date is known, so no If-Modified-Since is sent.
        if (entry.lastModified > 0) {
            // HTTP dates need English day and month names in GMT, hence Locale.US and the fixed
            // time zone; a new formatter per call is needed because SimpleDateFormat is not
            // thread-safe.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            headers.put("If-Modified-Since", format.format(new Date(entry.lastModified)));
        }
    }

    private byte[] bodyToBytes(ResponseBody body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = null;
        InputStream in = null;
        try {
            in = body.byteStream();
            // A 1024-byte buffer is borrowed from the pool and reused for every chunk read.
            buffer = mPool.getBuf(1024);
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            // Errors on close are ignored, since the bytes have already been read or the read has
            // already failed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            // The buffer goes back to the pool in finally, so a failed read does not keep it.
            mPool.returnBuf(buffer);
        }
    }
}
