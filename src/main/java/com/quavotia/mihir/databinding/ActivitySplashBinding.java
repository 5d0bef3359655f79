package com.quavotia.mihir.databinding;

import android.view.View;

import com.quavotia.mihir.R;

/** What the data binding compiler would generate for activity_splash.xml: the views the code reads. */
public class ActivitySplashBinding extends PlainBinding {
    public final View mainView;

    public ActivitySplashBinding(View root) {
        super(root);
        mainView = root.findViewById(R.id.mainView);
    }
}
