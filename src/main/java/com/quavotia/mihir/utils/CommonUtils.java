package com.quavotia.mihir.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.quavotia.mihir.app.BrandsApp;

public class CommonUtils {

    // Whether the device has a connected network
    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) BrandsApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // For a screen closed for good: its queue's pending replies are dropped and its threads stop
    public static void stopRequests(RequestQueue queue) {
        if (queue != null) {
            queue.cancelAll(request -> true);
            queue.stop();
        }
    }
}
