package com.game.version;

import android.net.Uri;

import com.game.quick.MainActivity;

public class Global {

    public static MainActivity main;

    /**
     * The URL's path without its leading "/" and without the query; "" when it has none.
     */
    public static String getPath(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return "";
        }
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
