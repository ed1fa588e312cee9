/*
 * This is one of several background threads that share the network queue, and each loops until
 * quit is called. Any exception from the network call or from parsing becomes an error delivery
 * for that request, so one failing request does not end the thread.
 */
package com.obvevex.framework.network.volley;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

/**
 * Takes requests from the network queue, runs them through the Network, parses the answer on this
 * thread, stores it in the cache when the request allows, and posts the result.
 */
public class NetworkDispatcher extends Thread {

    private final BlockingQueue<Request<?>> mQueue;
    private final Network mNetwork;
    private final Cache mCache;
    private final ResponseDelivery mDelivery;

    /**
     * Read only after an interrupt breaks take; quit sets it before interrupting, so the thread
     * then returns.
     */
    private volatile boolean mQuit = false;

    public NetworkDispatcher(BlockingQueue<Request<?>> queue, Network network, Cache cache, ResponseDelivery delivery) {
        mQueue = queue;
        mNetwork = network;
        mCache = cache;
        mDelivery = delivery;
    }

    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            Request<?> request;
            try {
                request = mQueue.take();
            } catch (InterruptedException e) {
                if (mQuit) {
                    return;
                }
                // A stray interrupt without quit just goes back to waiting.
                continue;
            }

            try {
                if (request.isCanceled()) {
                    request.finish();
                    continue;
                }

                NetworkResponse networkResponse = mNetwork.performRequest(request);

                // A 304 for a request already answered from the cache needs no second delivery.
                if (networkResponse.notModified && request.hasHadResponseDelivered()) {
                    request.finish();
                    continue;
                }

                Response<?> response = request.parseNetworkResponse(networkResponse);

                // Only a cacheable request whose parse produced an entry is stored, and the store
                // happens before the result is posted.
                if (request.shouldCache() && response.cacheEntry != null) {
                    mCache.put(request.getCacheKey(), response.cacheEntry);
                }

                mDelivery.postResponse(request, response);
            } catch (VolleyError volleyError) {
                mDelivery.postError(request, volleyError);
            } catch (Exception e) {
                mDelivery.postError(request, new VolleyError(e));
            }
        }
    }
}
