/*
 * Key-value store for cached responses. Its Entry holds the body bytes, an etag, timestamps, two
 * expiry times and the headers.
 */
package com.obvevex.framework.network.volley;

import com.squareup.okhttp.Headers;

public interface Cache {
    Entry get(String key);

    void put(String key, Entry entry);

    void initialize();

    void invalidate(String key, boolean fullExpire);

    void remove(String key);

    void clear();


    class Entry {
        public byte[] data;

        public String etag;

        public long serverDate;

        public long lastModified;

        public long ttl;

        public long softTtl;

        public Headers responseHeaders = null;


        /**
         * Both ttl and softTtl are absolute millisecond times, so an entry can need a refresh once
         * softTtl has passed while ttl is still ahead.
         */
        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return this.softTtl < System.currentTimeMillis();
        }
    }

}
