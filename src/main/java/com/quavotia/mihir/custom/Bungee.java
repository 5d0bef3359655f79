/*
 * Sets the enter and exit animations for the activity change that was just started or finished.
 * Each method casts the Context to Activity, so it must be given an Activity, and it must be
 * called right after startActivity or finish to take effect.
 */
package com.quavotia.mihir.custom;

import android.app.Activity;
import android.content.Context;

import com.quavotia.mihir.R;

// Screen transitions
public class Bungee {

    public static void swipeLeft(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void swipeRight(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Passing 0 as the exit animation leaves the old screen in place without animating it.
     */
    public static void slideLeft(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, 0);
    }
}
