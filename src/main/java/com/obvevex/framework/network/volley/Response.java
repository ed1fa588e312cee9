/*
 * Outcome of a request, holding either a result with an optional cache entry or an error, and
 * built only through success or error. Listener and ErrorListener are the callback types for each
 * outcome.
 */
package com.obvevex.framework.network.volley;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    public final T result;

    public final Cache.Entry cacheEntry;

    public final VolleyError error;

    /**
     * Success depends only on error, so a success built with a null result still counts as
     * successful.
     */
    public boolean isSuccess() {
        return error == null;
    }

    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    /**
     * Mutable and false by default, unlike the final fields above.
     */
    public boolean intermediate = false;

}
