/*
 * A single background thread loops taking requests from the cache queue until quit is called. A
 * cancelled request is dropped. A miss or a hard-expired entry is forwarded to the network queue
 * with the entry attached. A hit is parsed from the cached bytes as a 200 and posted through the
 * delivery. initialize runs once at the start of run, before the first take, so the cache is
 * loaded before any lookup.
 */
package com.obvevex.framework.network.volley;

import android.os.Process;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;

/**
 * Answers cacheable requests from the cache. Misses and expired entries go on to the network
 * queue; an entry that only needs refreshing is delivered and then refreshed over the network.
 */
public class CacheDispatcher extends Thread {

    private final BlockingQueue<Request<?>> mCacheQueue;
    private final BlockingQueue<Request<?>> mNetworkQueue;
    private final Cache mCache;
    private final ResponseDelivery mDelivery;

    /**
     * quit sets this before interrupting, so run can tell a shutdown interrupt from a stray one;
     * it is volatile because quit is called from another thread.
     */
    private volatile boolean mQuit = false;

    public CacheDispatcher(BlockingQueue<Request<?>> cacheQueue, BlockingQueue<Request<?>> networkQueue,
                           Cache cache, ResponseDelivery delivery) {
        mCacheQueue = cacheQueue;
        mNetworkQueue = networkQueue;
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

        // The cache reads its directory here, off the main thread.
        mCache.initialize();

        while (true) {
            try {
                final Request<?> request = mCacheQueue.take();

                if (request.isCanceled()) {
                    request.finish();
                    continue;
                }

                Cache.Entry entry = mCache.get(request.getCacheKey());
                if (entry == null || entry.isExpired()) {
                    // The expired entry, or null on a miss, is stored on the request for the
                    // network attempt; passing null clears any entry set earlier.
                    request.setCacheEntry(entry);
                    mNetworkQueue.put(request);
                    continue;
                }

                // The map is case-insensitive, so a header looked up by the parser matches
                // whatever case the stored name had.
                Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                if (entry.responseHeaders != null) {
                    for (int i = 0; i < entry.responseHeaders.size(); i++) {
                        headers.put(entry.responseHeaders.name(i), entry.responseHeaders.value(i));
                    }
                }
                // The cached body is presented as a 200 with notModified false, so
                // parseNetworkResponse handles it exactly like a network answer.
                Response<?> response = request.parseNetworkResponse(new NetworkResponse(200, entry.data, headers, false));

                if (!entry.refreshNeeded()) {
                    mDelivery.postResponse(request, response);
                } else {
                    request.setCacheEntry(entry);
                    // Marked intermediate so the delivery does not finish the request. The
                    // Runnable then puts the request on the network queue only after the cached
                    // result has been handed to the listener.
                    response.intermediate = true;

                    mDelivery.postResponse(request, response, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mNetworkQueue.put(request);
                            } catch (InterruptedException e) {
                                // Not expected: the network queue has no bound.
                            }
                        }
                    });
                }
            } catch (InterruptedException e) {
                // Any interrupt without quit is ignored, and the loop goes back to waiting on the
                // queue.
                if (mQuit) {
                    return;
                }
            }
        }
    }
}
