package com.peldalix.trace;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

import com.obvevex.framework.network.BaseRequest;
import com.obvevex.framework.network.Connection;
import com.obvevex.framework.network.model.base.TRequest;
import com.obvevex.framework.network.model.base.TResponse;
import com.obvevex.framework.network.volley.RequestQueue;
import com.obvevex.framework.network.volley.Response;
import com.obvevex.framework.network.volley.VolleyError;
import com.obvevex.util.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class works as a middle-man between Client/Application and t-race SDK.
 * This class lets sending, adding, caching t-race network operations.
 */

public final class TraceNetworkHelper implements Response.Listener<TResponse>, Response.ErrorListener {
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static TraceNetworkHelper instance;

	private String mServiceUrl;

	private Context mContext;

	/**
	 * cachedRequests holds requests sent with shouldCache. requestsRequireInit holds the method
	 * IDs answered with status 9. callCachedRequests resends only requests present in both.
	 */
	private List<TRequest> cachedRequests = new ArrayList<TRequest>();
	private List<Integer> requestsRequireInit = new ArrayList<Integer>();

	private TraceNetworkHelper() {
	}

	public static TraceNetworkHelper getInstance() {
		if (instance == null) {
			instance = new TraceNetworkHelper();
		}

		return instance;
	}

	/**
	 * This method adds request to the main queue of the Client/Application.
	 * 
	 * @param request - the TRequest object which we want to add in queue.
	 * @param shouldCache - whether the request is kept for a later retry.
	 * @return boolean
	 */
	public boolean addToMainQueue(TRequest request, boolean shouldCache) {

		// Cached even when no queue is available and nothing is sent, so it can still be resent
		// later.
		if (request != null && shouldCache)
			cachedRequests.add(request);

		RequestQueue mainQueue = Connection.applicationRequestQueue(mContext);
		if (mainQueue == null)
			return false;

		// mServiceUrl is set in setContext, which must run before any request is queued.
		BaseRequest<TResponse> aRequest = new BaseRequest<TResponse>(mServiceUrl, null, request, this, this);
		mainQueue.add(aRequest);
		return true;
	}

	public boolean addToMainQueue(TRequest request) {
		return addToMainQueue(request, true);
	}

	/**
	 * This method add the request to the request queue of the given context.
	 * 
	 * @param context - the context of the application.
	 * @param request - the TRequest object which we want to add in queue.
	 * @return boolean
	 */

	public boolean addToNewQueue(Context context, TRequest request) {
		// Uses the given context's queue instead of mContext, and never caches the request.
		RequestQueue mainQueue = Connection.applicationRequestQueue(context);
		if (mainQueue == null)
			return false;

		BaseRequest<TResponse> aRequest = new BaseRequest<TResponse>(mServiceUrl, null, request, this, this);
		mainQueue.add(aRequest);
		return true;
	}

	/**
	 * This method returns the environment set in the application meta-data.
	 * 
	 * @param context - the context of application.
	 * @return TraceEnvironment - Development if the meta-data cannot be read.
	 */

	public TraceEnvironment getEnvironment(final Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle aBundle = ai.metaData;
			// Upper-cased so a lower-case meta-data value still parses. A missing meta-data bundle
			// or key throws NullPointerException, which is caught below and falls back to
			// Development.
			String theEnv = aBundle.getString("com.peldalix.trace.env").toUpperCase(Locale.ENGLISH);
			return TraceEnvironment.parse(theEnv);

		} catch (NameNotFoundException e) {
			L.e("Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			L.e("Failed to load meta-data, NullPointer: " + e.getMessage());
		}

		return TraceEnvironment.Development;
	}

	public void setContext(Context context) {
		mContext = context;
		TraceEnvironment enviroment = getEnvironment(context);
		mServiceUrl = enviroment.getUrl();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

	@Override
	public void onResponse(TResponse data) {

		// status 9: the session needs init before the request can be served
		if (data.StatusCode == 9) {
			requestsRequireInit.add(data.MethodID);
			// Init is sent uncached, so callCachedRequests never replays it.
			getInstance().addToMainQueue(RequestGenerator.init(TraceHelper.getInstance().getTraceApiKey()), false);
		} else
			ResponseHandler.handleResponse(data);
	}

	/**
	 * Resends each cached request whose method ID was answered with status 9, once per recorded
	 * ID, then empties both lists. Other cached requests are dropped. Resends pass shouldCache
	 * false, so the list being iterated does not grow.
	 */
	public void callCachedRequests() {
		try {
			for (int i = 0; i < cachedRequests.size(); i++) {
				TRequest cachedRequest = cachedRequests.get(i);
				if (requestsRequireInit.contains(cachedRequest.MethodID)) {
					// Removes by the index of the boxed value. Passing the raw int ID to remove
					// would treat it as a position.
					requestsRequireInit.remove(requestsRequireInit.indexOf(new Integer(cachedRequest.MethodID)));
					getInstance().addToMainQueue(cachedRequest, false);
				}
			}

			cachedRequests.clear();
			requestsRequireInit.clear();
		} catch (Exception e) {
		}
	}
}
