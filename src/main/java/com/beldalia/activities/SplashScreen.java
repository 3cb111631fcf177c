/*
 * Shows the splash layout, plays the logo animation and, after SPLASH_DISPLAY_LENGTH milliseconds,
 * starts MyActivity and finishes itself.
 */
package com.beldalia.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.beldalia.R;

public class SplashScreen extends Activity {

    ProgressBar bar;
    /**
     * 6000 ms, so the next screen opens six seconds after onCreate.
     */
    private final int SPLASH_DISPLAY_LENGTH = 6000;
    private ImageView ivLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        ivLogo = (ImageView) findViewById(R.id.ivLogo);


        Animation anim1 =
                AnimationUtils.loadAnimation(this,R.anim.animacao_splashscreen);
        // Rewinds the animation so it plays from its start.
        anim1.reset();

        // Skips the animation when the layout has no ivLogo view.
        if (ivLogo != null) {
            ivLogo.clearAnimation();
            ivLogo.startAnimation(anim1);
        }

        // A Handler created in onCreate is bound to the main thread's looper, so run executes on
        // the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // This method will be executed once the timer is over
                // Start your app main activity

                Intent intent = new Intent(SplashScreen.this,
                        com.beldalia.activities.MyActivity.class);

                // Opens MyActivity without a transition animation.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);

                // Removes the splash from the back stack, so Back from MyActivity does not return
                // here.
                finish();
            }
        }, SPLASH_DISPLAY_LENGTH);

    }
}
