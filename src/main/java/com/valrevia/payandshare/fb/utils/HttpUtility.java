/*
 * Talks to the Pay-and-Share backend from background tasks and records the results in static
 * fields of PayAndShareFbSdk. asyncGetFriends starts a chain on the UI thread: it fetches friends,
 * then the profile, then runs an asyncGetData REGISTER request. asyncGetData builds a key-value
 * map for the chosen RequestType and sends it through getResponse. It then stores status flags or
 * messages, or calls a listener. getResponse chooses the URL for the environment, writes the map
 * as a JSON body, POSTs it with the API key headers and parses the reply.
 */
package com.valrevia.payandshare.fb.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valrevia.payandshare.fb.PayAndShareFbSdk;
import com.valrevia.payandshare.fb.entities.Profile;
import com.valrevia.payandshare.fb.entities.ServiceResponse;
import com.valrevia.payandshare.fb.entities.ServiceResponseForFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtility {
	
	/**
	 * Chooses the Command string and extra fields that asyncGetData sends, and which static result
	 * field it sets afterwards.
	 */
	public static enum RequestType {
		IS_REGISTERED,
		REGISTER,
		UNREGISTER,
		GET_SHARE_PARAMETERS,
		SHARED
	}
	
	public static class asyncSleep extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// The first argument is a millisecond count, and parseInt throws on non-numeric text;
			// if the thread is interrupted the sleep ends early and still returns an empty string.
			int millis = Integer.parseInt(arg0[0]);
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
			}
			return "";
		}
	}
	
	public static class asyncGetFriends extends AsyncTask<String, Void, String> {
		PayAndShareFbSdk payAndShareFbSdk;
		private Context context;
		
		public asyncGetFriends(PayAndShareFbSdk payAndShareFbSdk, Context context) {
			this.payAndShareFbSdk = payAndShareFbSdk;
			this.context = context;
		}
		
		@Override
		protected String doInBackground(String... arg0) {
			// Only onComplete continues the chain; the other callbacks set
			// mIsRegisterationCompleted to false, which also ends the wait in onPostExecute.
			final PayAndShareFbSdk.OnProfileRequestListener onProfileRequestListener = new PayAndShareFbSdk.OnProfileRequestListener() {
				
				@Override
				public void onFail(String reason) {
					PayAndShareFbSdk.mIsRegisterationCompleted = false;
				}

				@Override
				public void onException(Throwable throwable) {
					PayAndShareFbSdk.mIsRegisterationCompleted = false;
				}

				@Override
				public void onThinking() {
					PayAndShareFbSdk.mIsRegisterationCompleted = false;
				}

				@Override
				public void onComplete(Profile response) {
					payAndShareFbSdk.mProfile = response;
					
					asyncGetData register = null;;
					try {
						register = new asyncGetData(PayAndShareFbSdk.mInstance, PayAndShareFbSdk.mActivity, HttpUtility.RequestType.REGISTER, payAndShareFbSdk.mProfile, payAndShareFbSdk.mFriends, null);
						// get() waits until the REGISTER task's doInBackground has run, and that
						// method assigns mIsRegisterationCompleted from the server's registration
						// status.
						register.execute(String.valueOf(PayAndShareFbSdk.userId)).get();
					} catch (InterruptedException e) {
						PayAndShareFbSdk.mIsRegisterationCompleted = false;
						Log.d("mua", "register async call's get InterruptedException error : " + e.getMessage());
					} catch (ExecutionException e) {
						PayAndShareFbSdk.mIsRegisterationCompleted = false;
						Log.d("mua", "register async call's get ExecutionException error : " + e.getMessage());
					}
				}
			};
			
			final PayAndShareFbSdk.OnFriendsRequestListener onFriendsRequestListener = new PayAndShareFbSdk.OnFriendsRequestListener() {
				
				@Override
				public void onFail(String reason) {
					// Here a failure calls getUsersFriends instead of setting the completion flag,
					// so the flag stays as it was.
					payAndShareFbSdk.getUsersFriends();
					Log.d("mua", "FriendsRequestListener.onFail");
				}

				@Override
				public void onException(Throwable throwable) {
					PayAndShareFbSdk.mIsRegisterationCompleted = false;
					Log.d("mua", "FriendsRequestListener.onException");
				}

				@Override
				public void onThinking() {
					PayAndShareFbSdk.mIsRegisterationCompleted = false;
				}

				@Override
				public void onComplete(List<Profile> response) {
					// Friends must be stored before the profile is requested, because the REGISTER
					// task built in the profile callback reads mFriends.
					payAndShareFbSdk.mFriends = response;
					payAndShareFbSdk.getProfile(onProfileRequestListener);
				}
			};
			
			((Activity) context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// getFriends is started on the UI thread, so doInBackground returns at once
					// without waiting for the chain to finish.
					payAndShareFbSdk.getFriends(onFriendsRequestListener);
				}
			});
			
			return "";
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Block until the registration flow has reported a result
			while(PayAndShareFbSdk.mIsRegisterationCompleted == null) {}
			super.onPostExecute(result);
		}
		
	}
	
	public static class asyncGetData extends AsyncTask<String, Void, JSONObject> {
		private PayAndShareFbSdk payAndShareFbSdk;
		private AsyncTask<String, Void, JSONObject> httpCallTask = null;
		private RequestType requestType;
		private Profile profile;
		private List<Profile> friends;
		/**
		 * Typed as Object and cast in onPostExecute: it must be an IsRegisteredListener for
		 * IS_REGISTERED and an OnPublishListener for GET_SHARE_PARAMETERS.
		 */
		private Object listener;
		private Context context;
		
		public asyncGetData(PayAndShareFbSdk payAndShareFbSdk, Context context, RequestType requestType, Profile profile, List<Profile> friends, Object listener) {
			this.httpCallTask = this;
			this.payAndShareFbSdk = payAndShareFbSdk;
			this.context = context;
			this.requestType = requestType;
			this.profile = profile;
			this.friends = friends;
			this.listener = listener;
		}
		
		@Override
		protected JSONObject doInBackground(String... arg0) {
			HashMap<String, String> jsonHashMap = new HashMap<String, String>();
			
			// arg0[0] is the user id; GET_SHARE_PARAMETERS and SHARED also read arg0[1] as the
			// place id, so they need two arguments.
			jsonHashMap.put("ref_user_id", arg0[0]);
			jsonHashMap.put("ApplicationInfo", Utils.getApplicationInfo(context));
			
			JSONObject response = null;
			switch(this.requestType) {
			case IS_REGISTERED:
				jsonHashMap.put("Command", "IsRegisteredUser");
				
				break;
			case REGISTER:
				jsonHashMap.put("Command", "RegisterUser");
				try {
					jsonHashMap.put("FBUserFriends", Utils.getFriendsInJson(friends).toString());
				} catch (Exception e) {
					// Falls back to an empty array string, which still starts with "[" and so is
					// embedded unquoted by getResponse.
					jsonHashMap.put("FBUserFriends", "[]");
				}
				// The profile's JSON text starts with "{", so getResponse embeds it as a nested
				// object rather than a quoted string.
				jsonHashMap.put("FBUser", profile.toJsonObject().toString());
				break;
			case UNREGISTER:
				jsonHashMap.put("Command", "UnRegisterUser");
				break;
			case GET_SHARE_PARAMETERS:
				jsonHashMap.put("Command", "GetShareParameters");
				jsonHashMap.put("PlaceID", arg0[1]);
				break;
			case SHARED: 
				jsonHashMap.put("Command", "Shared");
				jsonHashMap.put("PlaceID", arg0[1]);
				break;
			}
					
			try {
				response = HttpUtility.getResponse(payAndShareFbSdk, this.requestType, jsonHashMap);
			} catch (Exception e) {
				// A failed request is only logged, so response stays null and the null is passed
				// to ServiceResponse.create below.
				Log.d("mua", this.getClass().getName() + " : " + e.getMessage());
			}
			
			ServiceResponse serviceResponse = ServiceResponse.create(response);
			switch(requestType) {
			case REGISTER:
				// Registration counts as complete only when the status is exactly "0"; any other
				// value gives false.
				PayAndShareFbSdk.mIsRegisterationCompleted = "0".equals(serviceResponse.getRegistrationStatus());
				break;
			case UNREGISTER:
				PayAndShareFbSdk.mIsUnregistrationCompleted = "0".equals(serviceResponse.getStatus());
				break;
			case SHARED:
				PayAndShareFbSdk.mSharedMessage = serviceResponse.getMessageText();
				// Set to true whatever message text the server returned.
				PayAndShareFbSdk.mIsShared = true;
				break;
			}
			
			return response;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			ServiceResponse serviceResponse = null;
			// Runs on the UI thread; only IS_REGISTERED and GET_SHARE_PARAMETERS act here, while
			// other types were handled in doInBackground.
			if(requestType.equals(RequestType.IS_REGISTERED)) {
				serviceResponse = ServiceResponse.create(result);
				// The user counts as registered only when the server reports the value 1.
				PayAndShareFbSdk.mIsRegistered = serviceResponse.getIsRegistered() == 1L;
				if(listener != null) {
					((PayAndShareFbSdk.IsRegisteredListener)listener).onComplete(PayAndShareFbSdk.mIsRegistered);
				}
			} else if (requestType.equals(RequestType.GET_SHARE_PARAMETERS)) {
				ServiceResponseForFeed serviceResponseForFeed = ServiceResponseForFeed.create(result);
				payAndShareFbSdk.publishFeedDialog(((PayAndShareFbSdk.OnPublishListener)listener), serviceResponseForFeed);
			}
			
			super.onPostExecute(result);
		}
	}
	
	public static JSONObject getResponse(PayAndShareFbSdk payAndShareFbSdk, RequestType requestType, final HashMap hashMap) throws Exception {
		// Pick the endpoint for the configured environment
		String url = PayAndShareFbSdk.mSettings.getEnvironmentDev();
		if (PayAndShareFbSdk.mRequestType.equals(PayAndShareFbSdk.RequestType.PRODUCTION)) {
			url = PayAndShareFbSdk.mSettings.getEnvironmentProd();
		} else if (PayAndShareFbSdk.mRequestType.equals(PayAndShareFbSdk.RequestType.SANDBOX)) {
			url = PayAndShareFbSdk.mSettings.getEnvironmentSandbox();
		}
		
		try {
			String fullData = "{";
			
			StringEntity stringEntity;
			
			JSONObject jsonObject = new JSONObject();

			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			if(hashMap != null && hashMap.size() > 0) {
				Iterator it = hashMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry pairs = (Map.Entry)it.next();
					String key = pairs.getKey().toString();
					String value = pairs.getValue().toString();
					
					jsonObject.put(key, value);
					// Values that already hold JSON objects or arrays are embedded as they are
					fullData += "\"" + key + "\" : " + ((!value.startsWith("{") && !value.startsWith("[")) ? JSONObject.quote(value) : value) + ", ";
				}
			}
			// Each entry adds a trailing ", " that is cut here; for example a->x and b->[1] give
			// {"a" : "x", "b" : [1]}, though HashMap order can change the key order. With a null
			// or empty map fullData is just "{", substring gets a negative end and throws, and the
			// catch rethrows it.
			fullData = fullData.substring(0, fullData.length() - 2) + "}";
			
			stringEntity = new StringEntity(fullData, "UTF-8");
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			
			httpPost.addHeader("Accept", "*/*");
			httpPost.addHeader("Content-Type", "application/json");

			// Both credential headers come from static SDK fields and are sent with every request.
			httpPost.addHeader("X-PayAndShare-API-Key", PayAndShareFbSdk.mApiKey);
			httpPost.addHeader("X-PayAndShare-Application-Id", PayAndShareFbSdk.mApplicationId);

			httpPost.setEntity(stringEntity);
			HttpResponse response = httpClient.execute(httpPost);

			String data = EntityUtils.toString(response.getEntity());
			
			// The reply body must be a JSON object; otherwise the JSONException reaches the catch
			// below.
			return new JSONObject(data);
		} catch (Exception e) {
			// Logs and rethrows so the caller sees the failure; asyncGetData catches it and
			// continues with a null response.
			Log.d("mua","Exception in Service.getResponse : " + e.getMessage());
			throw e;
		}
	}
}
