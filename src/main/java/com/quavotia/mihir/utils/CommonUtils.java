package com.quavotia.mihir.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavotia.mihir.app.BrandsApp;

public class CommonUtils {

    // Whether the device has a connected network
    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) BrandsApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
