/*
 * Splash screen on a white background. When the parent class reports that the splash has stopped,
 * it starts MainActivity and finishes itself, so pressing back does not return to the splash.
 */
package com.game.quick;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.gcsguc.GameSplashActivity;

public class SplashActivity  extends GameSplashActivity {

    @Override
    public void onSplashStop() {
        startActivity(new Intent(this, MainActivity.class));
        Log.d("ContentValues", "onSplashStop: ");
        finish();
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
