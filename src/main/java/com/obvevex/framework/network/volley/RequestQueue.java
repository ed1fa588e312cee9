/*
 * Owns the two priority queues, the shared cache, the network, the main-thread delivery, and the
 * dispatcher threads that drain the queues. add numbers each request and routes it by shouldCache.
 * When a request is done, the dispatchers or the delivery call Request.finish, which removes it
 * from mCurrentRequests. Requests added before start wait in the queues until the threads exist.
 */
package com.obvevex.framework.network.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Dispatches requests to worker threads: cacheable requests go through the cache thread first,
 * the others straight to the network threads. Results come back on the main thread.
 */
public class RequestQueue {

    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    /**
     * Gives each added request a rising sequence number, which Request.compareTo uses as the
     * tie-breaker.
     */
    private final AtomicInteger mSequenceGenerator = new AtomicInteger();

    /**
     * Every request added and not finished yet.
     */
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();

    /**
     * Both queues order requests by Request.compareTo, so a higher priority request passes ones
     * that were added earlier.
     */
    private final PriorityBlockingQueue<Request<?>> mCacheQueue = new PriorityBlockingQueue<Request<?>>();

    private final PriorityBlockingQueue<Request<?>> mNetworkQueue = new PriorityBlockingQueue<Request<?>>();

    private final Cache mCache;
    private final Network mNetwork;
    private final ResponseDelivery mDelivery;

    private final NetworkDispatcher[] mDispatchers;
    private CacheDispatcher mCacheDispatcher;

    public RequestQueue(Cache cache, Network network) {
        mCache = cache;
        mNetwork = network;
        mDispatchers = new NetworkDispatcher[DEFAULT_NETWORK_THREAD_POOL_SIZE];
        // Results are always posted to the main looper, whichever thread called add.
        mDelivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
    }

    /**
     * Starts the cache thread and the network threads; running ones are stopped first.
     */
    public void start() {
        // Any old threads are told to quit first, so a restart does not leave extra threads taking
        // from the same queues.
        stop();
        mCacheDispatcher = new CacheDispatcher(mCacheQueue, mNetworkQueue, mCache, mDelivery);
        mCacheDispatcher.start();

        for (int i = 0; i < mDispatchers.length; i++) {
            NetworkDispatcher networkDispatcher = new NetworkDispatcher(mNetworkQueue, mNetwork, mCache, mDelivery);
            mDispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    /**
     * Only sets each thread's quit flag and interrupts it; it does not wait for the threads to
     * end.
     */
    public void stop() {
        if (mCacheDispatcher != null) {
            mCacheDispatcher.quit();
        }
        for (int i = 0; i < mDispatchers.length; i++) {
            if (mDispatchers[i] != null) {
                mDispatchers[i].quit();
            }
        }
    }

    public <T> Request<T> add(Request<T> request) {
        request.setRequestQueue(this);
        // Synchronized because finish removes requests from the dispatcher threads and the main
        // thread.
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }

        // The sequence is set before the request enters a queue, because the priority queue
        // compares it on insertion.
        request.setSequence(mSequenceGenerator.incrementAndGet());

        if (!request.shouldCache()) {
            mNetworkQueue.add(request);
        } else {
            mCacheQueue.add(request);
        }
        return request;
    }

    void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }
}
