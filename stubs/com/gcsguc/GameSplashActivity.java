// Stand-in for the channel SDK com.gcsguc, which no registry serves: the SDK's splash screen.
package com.gcsguc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

/**
 * Shows a plain view in getBackgroundColor(), then calls onSplashStop() after SPLASH_MILLIS.
 */
public abstract class GameSplashActivity extends Activity {

    private static final long SPLASH_MILLIS = 1000L;

    public abstract void onSplashStop();

    public abstract int getBackgroundColor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, SPLASH_MILLIS);
    }
}
