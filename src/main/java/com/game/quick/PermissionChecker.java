/*
 * Looks up the app's own package info and reports whether the permission name is among the
 * permissions its manifest requests. It answers false when the package lookup fails or when no
 * permissions are requested.
 */
package com.game.quick;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;

public class PermissionChecker {

    /**
     * Whether the manifest requests the permission.
     */
    public static boolean hasPermissionInManifest(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest has no uses-permission entries, so
            // the null check has to come before the list lookup.
            return info.requestedPermissions != null
                && Arrays.asList(info.requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
