/*
 * Sends a JSON POST request and turns the reply into a TResponse. The constructor sets the retry
 * policy and turns caching off. Volley then calls getHeaders and getBody to build the call,
 * parseNetworkResponse off the main thread to decode the reply, and deliverResponse to hand the
 * result to the listener. A successful parse also passes the response's SessionID to
 * RequestGenerator.setSessionId.
 */
package com.obvevex.framework.network;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obvevex.framework.exception.FrameworkNetworkParseError;
import com.obvevex.framework.network.json.DeserializedJsonToObjectConverter;
import com.obvevex.framework.network.model.base.TResponse;
import com.obvevex.framework.network.volley.AuthFailureError;
import com.obvevex.framework.network.volley.NetworkResponse;
import com.obvevex.framework.network.volley.ParseError;
import com.obvevex.framework.network.volley.Request;
import com.obvevex.framework.network.volley.Response;
import com.obvevex.framework.network.volley.toolbox.HttpHeaderParser;
import com.obvevex.util.L;
import com.peldalix.trace.RequestGenerator;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class BaseRequest<T> extends Request<T> {
    private static final String HEADER_TSC = "YOUR_TSC_HEADER_VALUE";
    private static final String HEADER_TP = "FW_Pass";
    private static final String HEADER_TU = "FW_User";
    /**
     * Static and created on first use, so every request instance shares one converter.
     */
    private static DeserializedJsonToObjectConverter deserializer;
    private final Gson gson = new Gson();
    private final Response.Listener<T> listener;
    private final Object paramsBase;

    /**
     * Static, so setting these changes the priority reported by every BaseRequest.
     */
    public static boolean prioritized = false;
    public static Priority priority = Priority.IMMEDIATE;

    @Override
    public Priority getPriority() {
        return prioritized == true ? priority : Priority.IMMEDIATE;
    }

    public BaseRequest(String method, Map<String, String> params, Object paramsBase,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The method argument is used as the URL, and every request is sent as POST.
        super(Method.POST, method, errorListener);
        this.listener = listener;
        this.paramsBase = paramsBase;

        setShouldCache(false);
        setRetryPolicy(new TRetryPolicy());
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A null paramsBase sends no body; otherwise Gson serializes it, and getBytes encodes it
        // with the platform default charset.
        return paramsBase == null ? null : gson.toJson(paramsBase).getBytes();
    }

    @Override
    public Request<?> setTag(Object tag) {
        // Any tag passed in is replaced by "Tmob", so all these requests share one tag and can be
        // cancelled together through it.
        return super.setTag("Tmob");
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("tSC", HEADER_TSC);
        headers.put("tP", HEADER_TP);
        headers.put("tU", HEADER_TU);

        return headers;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        com.obvevex.framework.network.model.base.TResponse jr = null;

        Response result;

        try {
            String jsonStringResponse = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            L.d("[TRACE RESPONSE]  " + jsonStringResponse);

            // Parsing runs only when the body lacks the connection-error marker and contains the
            // "__type":"TResponse" marker; otherwise jr stays null and the error branch below is
            // taken.
            if (jsonStringResponse != null && !jsonStringResponse.contains(NetworkConstants.CONNECTION_ERROR_MESSAGE)
                    && isJsonStringValid(jsonStringResponse)) {

                if (deserializer == null) deserializer = new DeserializedJsonToObjectConverter();
                Object d = deserializer.convertJsonToObject(jsonStringResponse);
                if (d != null) {

                    jr = (com.obvevex.framework.network.model.base.TResponse) d;
                }
            }

            if (jr != null) {
                RequestGenerator.setSessionId(jr.SessionID);
                result = Response.success((T) jr, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                FrameworkNetworkParseError frameworkNetworkParseError = new FrameworkNetworkParseError();

                result = Response.error(frameworkNetworkParseError);
            }
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    private boolean isJsonStringValid(String jsonString) {
        return jsonString != null && jsonString.contains(NetworkConstants.VALID_CONNECTION_STRING);
    }
}
