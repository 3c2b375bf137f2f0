package com.game.utils;

public class UrlUtils {

    /**
     * URLs from string resources may keep "&" escaped as "&amp;".
     */
    public static String fixUrlEntities(String url) {
        return url.replace("&amp;", "&");
    }
}
