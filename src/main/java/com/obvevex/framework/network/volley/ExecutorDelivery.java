/*
 * Every result reaches the request's listeners through one Runnable posted to the handler, so
 * deliverResponse, deliverError and finish run on that handler's thread in posting order.
 * postResponse marks the request delivered before posting, and NetworkDispatcher reads that mark
 * to skip a second delivery after a 304; postError does not set the mark. The optional Runnable
 * runs after delivery, which is how CacheDispatcher queues its refresh.
 */
package com.obvevex.framework.network.volley;

import android.os.Handler;

/**
 * Posts results and errors to the given handler's thread, where the request's listeners run.
 */
public class ExecutorDelivery implements ResponseDelivery {

    private final Handler mHandler;

    public ExecutorDelivery(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
        request.markDelivered();
        mHandler.post(new ResponseDeliveryRunnable(request, response, runnable));
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        // The error is wrapped as an error Response, so one Runnable class handles both the
        // success path and the failure path.
        Response<?> response = Response.error(error);
        mHandler.post(new ResponseDeliveryRunnable(request, response, null));
    }

    @SuppressWarnings("rawtypes")
    private static class ResponseDeliveryRunnable implements Runnable {
        private final Request mRequest;
        private final Response mResponse;
        private final Runnable mRunnable;

        ResponseDeliveryRunnable(Request request, Response response, Runnable runnable) {
            mRequest = request;
            mResponse = response;
            mRunnable = runnable;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            // A request cancelled while its answer was on the way is finished without delivery.
            if (mRequest.isCanceled()) {
                mRequest.finish();
                return;
            }

            if (mResponse.isSuccess()) {
                mRequest.deliverResponse(mResponse.result);
            } else {
                mRequest.deliverError(mResponse.error);
            }

            // An intermediate answer (a soft-expired cache hit) is followed by the network's one.
            if (!mResponse.intermediate) {
                mRequest.finish();
            }

            // This also runs for an intermediate answer, always after the listener has seen the
            // result.
            if (mRunnable != null) {
                mRunnable.run();
            }
        }
    }
}
