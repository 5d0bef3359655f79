// Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
// the members the app calls, doing a form POST through Volley and cancelling by tag. See README.md,
// "Stand-ins".
package com.androidnetworking;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    private static RequestQueue sQueue;

    public static void initialize(Context context) {
        sQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static ANRequest post(String url) {
        return new ANRequest(sQueue, url);
    }

    /** Drops the requests set with this tag: their replies reach no listener. */
    public static void cancel(Object tag) {
        sQueue.cancelAll(tag);
    }
}
