/*
 * Application subclass that hands all startup work to its parent's onCreate.
 */
package com.game.quick;

public class GameApplication extends com.gcsguc.GameApplication {

    static String TAG = "GameApplication";

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
