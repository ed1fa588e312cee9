package com.obvevex.framework.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.squareup.okhttp.OkHttpClient;
import com.obvevex.framework.network.volley.Network;
import com.obvevex.framework.network.volley.RequestQueue;
import com.obvevex.framework.network.volley.toolbox.ByteArrayPool;
import com.obvevex.framework.network.volley.toolbox.DiskBasedCache;
import com.obvevex.framework.network.volley.toolbox.HttpStack;
import com.obvevex.framework.network.volley.toolbox.OkHttpStack;
import com.obvevex.util.L;

import java.io.File;

/**
 * Builds and starts one shared Volley RequestQueue on the first call and returns that same queue
 * on every later call. The queue sends requests through OkHttp via TNetwork with a pooled byte
 * buffer, and caches to a subdirectory of the app cache directory.
 */
public final class Connection {
    //volley queue init
    private static RequestQueue mRequestQueue;

    public static RequestQueue applicationRequestQueue(Context context) {
        if (mRequestQueue == null) {
            DiskBasedCache cache;
            Network network;
            HttpStack stack;

            // A null context returns null without creating the queue, so a later call with a
            // context still builds it.
            if (context == null) {
                L.e("Please set TraceHelper at activity's on start and on stop");
                return null;
            }

            File cacheDir = new File(context.getCacheDir(), NetworkConstants.APPLICATION_CACHE_DIRECTORY);

            try {
                String packageName = context.getPackageName();

                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);

                String userAgent = packageName + "/" + info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }

            stack = new OkHttpStack(new OkHttpClient());

            network = new TNetwork(stack, new ByteArrayPool(NetworkConstants.CUSTOM_POOL_SIZE));
            cache = new DiskBasedCache(cacheDir);

            mRequestQueue = new RequestQueue(cache, network);
            // start() launches the queue's cache and network dispatcher threads, and without it
            // queued requests would never be sent.
            mRequestQueue.start();
        }

        return mRequestQueue;
    }

}
