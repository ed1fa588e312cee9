/*
 * Carries out a volley Request through an OkHttp client and returns OkHttp's Response.
 * performRequest clones the shared client and sets all three timeouts from the request. It then
 * builds an OkHttp request with the URL and headers, and lets setConnectionParametersForRequest
 * pick the HTTP method and body. createRequestBody supplies the bodies for POST, PUT and PATCH.
 * The call runs synchronously on the calling thread.
 */
package com.obvevex.framework.network.volley.toolbox;

import com.obvevex.framework.network.volley.AuthFailureError;
import com.obvevex.framework.network.volley.Request;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Runs a volley request with OkHttp: the request's headers plus the additional ones, its body
 * with its content type, and its current timeout for connecting, reading and writing.
 */
public class OkHttpStack implements HttpStack {

    /**
     * Holds the base settings for every call; only clones of it are changed.
     */
    private final OkHttpClient mClient;

    public OkHttpStack(OkHttpClient client) {
        mClient = client;
    }

    @Override
    public Response performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // A copy per call, so the request's timeout does not change the shared client.
        OkHttpClient client = mClient.clone();
        // The one value applies to each phase separately, so the whole call can take longer than
        // timeoutMs.
        int timeoutMs = request.getTimeoutMs();
        client.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder();
        builder.url(request.getUrl());

        // header() replaces an earlier value of the same name, so additionalHeaders, applied
        // second, win over the request's own headers on a clash.
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }

        setConnectionParametersForRequest(builder, request);

        // execute() blocks the calling thread until the response arrives; reading and closing the
        // body is left to the caller.
        return client.newCall(builder.build()).execute();
    }

    private static void setConnectionParametersForRequest(com.squareup.okhttp.Request.Builder builder, Request<?> request)
            throws AuthFailureError {
        // Maps each volley method constant onto the builder. An unknown constant throws
        // IllegalStateException before any network work.
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                // The legacy method sends POST only when getBody returns bytes, and GET otherwise.
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    // Unlike the POST case below, a null body here falls back to GET rather than
                    // an empty POST.
                    builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), postBody));
                } else {
                    builder.get();
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.POST:
                builder.post(createRequestBody(request));
                break;
            case Request.Method.PUT:
                builder.put(createRequestBody(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // OPTIONS and TRACE are sent without a body.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(createRequestBody(request));
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * OkHttp needs a body for POST, PUT and PATCH, so a request without one sends an empty body.
     */
    private static RequestBody createRequestBody(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        if (body == null) {
            body = new byte[0];
        }
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }
}
