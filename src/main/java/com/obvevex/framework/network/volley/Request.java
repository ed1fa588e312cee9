/*
 * Holds the per-request state that the queue, the dispatchers and the delivery read and write from
 * different threads: the sequence and queue set by RequestQueue.add, the cancel flag, the
 * delivered flag and any cache entry. Subclasses supply parsing and success delivery, while errors
 * go to the listener passed in. compareTo orders the priority queues by priority and then by
 * sequence.
 */
package com.obvevex.framework.network.volley;

import java.util.Collections;
import java.util.Map;

/**
 * One HTTP call handled by the RequestQueue. Subclasses parse the raw answer on a worker thread
 * (parseNetworkResponse) and hand the result over on the main thread (deliverResponse).
 */
public abstract class Request<T> implements Comparable<Request<T>> {

    /**
     * HTTP methods; without a body the stack sends GET for DEPRECATED_GET_OR_POST.
     */
    public interface Method {
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    /**
     * Queue order: a higher priority leaves first, equal priorities leave in the order added.
     */
    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;

    /**
     * Null until RequestQueue.add sets it; compareTo unboxes it, so a request must be added before
     * it is compared.
     */
    private Integer mSequence;
    private RequestQueue mRequestQueue;
    private boolean mShouldCache = true;
    /**
     * Volatile because cancel may be called on one thread while dispatcher threads read the flag.
     */
    private volatile boolean mCanceled = false;
    /**
     * The delivery sets this when a result is posted, including an intermediate cached one.
     */
    private boolean mResponseDelivered = false;
    /**
     * No default is assigned here, so getTimeoutMs needs a policy to have been set first.
     */
    private RetryPolicy mRetryPolicy;
    private Cache.Entry mCacheEntry = null;
    private Object mTag;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Requests to the same URL share one cache entry.
     */
    public String getCacheKey() {
        return getUrl();
    }

    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    /**
     * The timeout of the coming attempt, as the retry policy has grown it so far.
     */
    public final int getTimeoutMs() {
        return mRetryPolicy.getCurrentTimeout();
    }

    public final Request<?> setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
        return this;
    }

    public final boolean shouldCache() {
        return mShouldCache;
    }

    /**
     * These setters are package-private, so only the queue and the dispatchers in this package
     * change this state.
     */
    Request<?> setRequestQueue(RequestQueue requestQueue) {
        mRequestQueue = requestQueue;
        return this;
    }

    final Request<?> setSequence(int sequence) {
        mSequence = sequence;
        return this;
    }

    Request<?> setCacheEntry(Cache.Entry entry) {
        mCacheEntry = entry;
        return this;
    }

    public Cache.Entry getCacheEntry() {
        return mCacheEntry;
    }

    /**
     * A cancelled request is dropped by the dispatchers and never delivered.
     */
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /**
     * Null means no body; the stack then sends the request without one.
     */
    public byte[] getBody() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    void markDelivered() {
        mResponseDelivered = true;
    }

    boolean hasHadResponseDelivered() {
        return mResponseDelivered;
    }

    /**
     * Does nothing for a request that was never added. Calling it twice only removes from a set
     * that no longer holds the request.
     */
    void finish() {
        if (mRequestQueue != null) {
            mRequestQueue.finish(this);
        }
    }

    /**
     * Runs on a worker thread. Returns Response.error when the answer cannot be used.
     */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * Runs on the main thread with the parsed result.
     */
    protected abstract void deliverResponse(T response);

    /**
     * With a null listener, errors are dropped silently.
     */
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    @Override
    public int compareTo(Request<T> other) {
        Priority left = this.getPriority();
        Priority right = other.getPriority();

        // Equal priorities compare by sequence, so the request added earlier comes first.
        // Otherwise right ordinal minus left ordinal puts the higher priority first. For example,
        // this HIGH (2) against other NORMAL (1) gives 1 - 2 = -1, so this request leaves first.
        return left == right ? this.mSequence - other.mSequence : right.ordinal() - left.ordinal();
    }
}
