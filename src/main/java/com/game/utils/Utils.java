/*
 * Checks several android.os.Build fields for strings that emulator builds carry, and reports a
 * real device only when none of them match.
 */
package com.game.utils;

import android.os.Build;

public class Utils {

    /**
     * False when Build shows an emulator.
     */
    public static boolean isTrulyDevice() {
        // A single match in any one field is enough to count as an emulator.
        return !(Build.FINGERPRINT.startsWith("generic")
            || Build.HARDWARE.contains("goldfish")
            || Build.HARDWARE.contains("ranchu")
            || Build.PRODUCT.startsWith("sdk")
            || Build.MODEL.contains("Emulator")
            || Build.MODEL.contains("Android SDK built for"));
    }
}
