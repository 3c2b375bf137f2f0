/*
 * Turns resource names into ids through Resources.getIdentifier in the app's own package, with one
 * wrapper for each resource type.
 */
package com.game.utils;

import android.content.Context;

/**
 * Looks the app's resources up by name; 0 when there is none of that name.
 */
public class ResourcesUtil {

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    /**
     * The type string limits the search to one kind of resource. For example, getViewId(context,
     * "main") for a layout called main gives 0 unless an id of that name also exists.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
