// Stand-in for the channel SDK com.gcsguc, which no registry serves: the SDK's Application base class.
package com.gcsguc;

import android.app.Application;

public class GameApplication extends Application {
}
