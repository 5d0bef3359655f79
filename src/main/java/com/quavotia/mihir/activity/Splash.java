/*
 * Shows a full-screen splash: the main view slides down and fades in, and after a fixed delay
 * HomeActivity starts and the splash finishes itself with a swipe-left transition.
 */
package com.quavotia.mihir.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.quavotia.mihir.R;
import com.quavotia.mihir.activity.viewActivity.HomeActivity;
import com.quavotia.mihir.custom.Bungee;
import com.quavotia.mihir.databinding.ActivitySplashBinding;

public class Splash extends AppCompatActivity {

    ActivitySplashBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setAnimationDownView(binding.mainView);

        // The 1500 ms fade is set to repeat twice, so it may still be running when the 2000 ms
        // timer below starts HomeActivity.
        YoYo.with(Techniques.FadeIn).duration(1500).repeat(2).playOn(binding.mainView);

        setHandler();
    }

    // For Handler
    private void setHandler(){
        // Delay in milliseconds before leaving the splash; the Handler is created on the main
        // thread, so the runnable runs there.
        int SPLASH_TIME_OUT = 2000;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                Intent intent = new Intent(Splash.this, HomeActivity.class);
                startActivity(intent);
                // Finishing here keeps the splash off the back stack, so pressing back from
                // HomeActivity does not return to it.
                finish();
                // Animation
                Bungee.swipeLeft(Splash.this);
            }
        }, SPLASH_TIME_OUT);
    }

    // For Set Animation
    public void setAnimationUpView(View view) {
        // Starts slide_up and makes the view visible in the same call, so a hidden view appears
        // while it slides; setAnimationDownView does the same with slide_down.
        Animation animUp               = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        view.startAnimation(animUp);
        view.setVisibility(View.VISIBLE);
    }
    public void setAnimationDownView(View view) {
        Animation animDn               = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        view.startAnimation(animDn);
        view.setVisibility(View.VISIBLE);
    }
}
