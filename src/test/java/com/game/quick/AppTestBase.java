/*
 * Base for the app's Robolectric tests. start() runs the splash activity, advances the main looper
 * and builds MainActivity from the intent the splash started. The SettingResources shadow answers
 * Resources.getText from SETTINGS by entry name before falling back to the real resources, so a
 * test fills SETTINGS before start() and clearSettings empties it after each test. Other helpers
 * find views by id name, return the dialog that is showing and grant a pending permission request.
 */
package com.game.quick;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;

import com.game.utils.ResourcesUtil;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Starts the app from its launcher activity; SETTINGS overrides its string settings by name. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.SettingResources.class)
public abstract class AppTestBase {

    /**
     * The map is static, so every test shares it. Keys are resource entry names, e.g.
     * "isWriteFile" with value "0".
     */
    static final Map<String, String> SETTINGS = new HashMap<>();

    @After
    public void clearSettings() {
        SETTINGS.clear();
    }

    static MainActivity start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper 1000 ms lets delayed work posted by the splash run before its
        // started intent is read.
        idle(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog still returns a dialog after it is dismissed, so a dismissed dialog is
        // reported as null here.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(ResourcesUtil.getViewId(activity, name));
    }

    static <T extends View> T view(Dialog dialog, String name) {
        return dialog.findViewById(ResourcesUtil.getViewId(dialog.getContext(), name));
    }

    /** Answers the pending permission request as a user who grants it. */
    static void grantPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The grant is recorded in the shadow application first, so permission checks agree with
        // the result the activity then receives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Every permission in the request is answered as granted.
        int[] grants = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
    }

    /** The app's string resources, with SETTINGS in place of those it names. */
    @Implements(Resources.class)
    public static class SettingResources extends ShadowResources {
        @RealObject
        private Resources real;

        @Implementation
        protected CharSequence getText(int id) {
            // The lookup uses the entry name alone, e.g. R.string.isWriteFile is looked up as
            // "isWriteFile".
            String value = SETTINGS.get(real.getResourceEntryName(id));
            // The @Direct reflector call reaches the real getText instead of this shadow, which
            // would otherwise call itself.
            return value != null ? value : reflector(ResourcesReflector.class, real).getText(id);
        }
    }

    /**
     * Gives the shadow a way to call Resources' own getText and step past itself.
     */
    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        CharSequence getText(int id);
    }
}
