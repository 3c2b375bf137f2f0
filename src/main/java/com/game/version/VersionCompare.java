package com.game.version;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.game.quick.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Given to the page as "Version": the page names the files that may be served locally.
 */
public class VersionCompare {

    private static JSONObject versions;

    private final MainActivity main;

    public VersionCompare(MainActivity main) {
        this.main = main;
    }

    /**
     * json: an object of path to version, "" where the file has no update.
     */
    @JavascriptInterface
    public void setVersions(String json) {
        try {
            versions = new JSONObject(json);
        } catch (JSONException e) {
            Log.e("VersionCompare", "setVersions " + json, e);
            return;
        }
        main.isIntercept = true;
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                main.startPullPackage();
            }
        });
    }

    /**
     * "pass" when the path isn't listed, else its version.
     */
    public static String getVersion(String localPath) {
        if (versions == null || !versions.has(localPath)) {
            return "pass";
        }
        return versions.optString(localPath);
    }
}
