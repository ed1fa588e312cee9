/*
 * An immutable holder passed from the Network to parseNetworkResponse; CacheDispatcher also builds
 * one from a cache entry with status 200. The constructor stores the references as given, so data
 * and headers are shared with the caller.
 */
package com.obvevex.framework.network.volley;

import java.util.Map;

/**
 * Raw answer of the network: status, body and headers. notModified is set for a 304 answered
 * from the cache entry.
 */
public class NetworkResponse {
    public final int statusCode;

    public final byte[] data;

    public final Map<String, String> headers;

    public final boolean notModified;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
    }
}
