/*
 * Robolectric tests that drive the app's start-up through helpers inherited from AppTestBase:
 * start() gives a running MainActivity, shownDialog() gives the dialog on screen or null, view()
 * looks up a child by the given name, and SETTINGS is a map of string switches filled before
 * start(). The normal path runs splash, consent dialog, one permission request, then a sign-in
 * AlertDialog. The other tests take branches off that path: refusal, remembered or expired
 * answers, a skipped consent and an emulator block. The consent and permission answers are kept in
 * SharedPreferences, so a second start() in the same test sees them.
 */
package com.game.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.gcsguc.GameApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** The start, consent, emulator check, permissions and window. */
public class StartTest extends AppTestBase {

    @Test
    public void startShowsWhiteSplashThenPrivacyDialogOverFullScreenMain() {
        // The manifest must name GameApplication or a subclass of it as the Application, or the
        // rest of the start-up is not what these tests expect.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The cast throws ClassCastException if the splash view's background is anything other
        // than a plain ColorDrawable.
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());

        MainActivity main = start();
        // On a first run, with no stored consent, the consent dialog is already up once start()
        // returns.
        assertNotNull(view(shownDialog(), "yinsi_title"));
        // Short-edges mode lets the game draw into the display cutout area.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
            main.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // Only the immersive-sticky bit is tested, so other system UI flags may be set as well.
        assertTrue((main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
    }

    @Test
    public void agreeIsRememberedAndPermissionsAskedOnceThenSignIn() {
        MainActivity main = start();
        view(shownDialog(), "agree").performClick();
        assertNull(shownDialog());
        // Both permissions go out in a single request, not in two separate requests.
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        grantPermissions(main);
        // The sign-in dialog appears only after this 1500 ms wait, not right after the grant.
        idle(1500);
        assertTrue(shownDialog() instanceof AlertDialog);

        shownDialog().dismiss();
        // A second launch in the same test reads the answers stored by the first one.
        MainActivity again = start();
        // The stored permission answer is still fresh, so nothing is asked again.
        assertNull(shadowOf(again).getLastRequestedPermission());
        // The stored consent suppresses the consent dialog.
        assertNull(shownDialog());
        idle(1500);
        assertTrue(shownDialog() instanceof AlertDialog);
    }

    @Test
    public void disagreeSendsTheAppToTheBackground() {
        MainActivity main = start();
        view(shownDialog(), "exit").performClick();
        // Declining moves the task to the back instead of finishing the activity.
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void permissionAnswerIsForgottenAfter48Hours() {
        Context context = RuntimeEnvironment.getApplication();
        // Marks consent as already given, which is why no consent dialog appears below.
        context.getSharedPreferences("firstInit", Context.MODE_PRIVATE).edit().putBoolean("firstInit", true).commit();
        // start_time is in seconds and is set 48 * 3600 = 172800 s back, so by the time start()
        // reads it at least 172800 s have passed, and the stored answer counts as expired.
        context.getSharedPreferences("requestPremiss", Context.MODE_PRIVATE).edit().putBoolean("requestPremiss", true)
            .putLong("start_time", System.currentTimeMillis() / 1000 - 48 * 3600).commit();
        MainActivity main = start();
        assertNull(shownDialog());
        // An expired answer leads to a fresh permission request at launch, with no click needed.
        assertNotNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void permissionMissingFromManifestIsNotAskedAndSignInStillFollows() {
        Context context = RuntimeEnvironment.getApplication();
        // The app's manifest entries are replaced by these two, so none of the permissions it
        // would ask for is declared any more.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).requestedPermissions =
            new String[]{Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        MainActivity main = start();
        view(shownDialog(), "agree").performClick();
        // Nothing is requested, yet the sign-in still follows after the usual wait.
        assertNull(shadowOf(main).getLastRequestedPermission());
        idle(1500);
        assertTrue(shownDialog() instanceof AlertDialog);
    }

    @Test
    public void isDachenSkipsTheConsent() {
        // With isDachen set to "1", no consent dialog is shown and no click is made, yet the
        // sign-in still arrives.
        SETTINGS.put("isDachen", "1");
        SETTINGS.put("isWriteFile", "0");
        start();
        idle(1500);
        assertTrue(shownDialog() instanceof AlertDialog);
    }

    @Test
    public void emulatorIsRefusedWhenForbidden() {
        SETTINGS.put("forbid_emulator", "1");
        // An emulator-style build fingerprint, so the forbid_emulator switch takes effect.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:15/AE3A/1:user/release-keys");
        start();
        assertEquals("该游戏禁止模拟器登陆!", ShadowToast.getTextOfLatestToast());
        // The refusal stops start-up before any consent or sign-in dialog is shown.
        assertNull(shownDialog());
    }

    @Test
    public void keyboardListenerSizesContentToVisibleFrame() {
        MainActivity main = start();
        View child = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // Fires the global-layout callback by hand, which runs the listener the activity
        // registered on the decor view's tree observer.
        main.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        Rect frame = new Rect();
        child.getWindowVisibleDisplayFrame(frame);
        // The listener has set the content's first child to the height of the visible display
        // frame, so the content shrinks when part of the window is covered.
        assertEquals(frame.height(), child.getLayoutParams().height);
    }

    @Test
    public void lifeCyclePausesAndResumesTheGameView() {
        MainActivity main = start();
        // getView() unwraps the smtt WebView to the android.webkit.WebView whose shadow records
        // pause and resume calls.
        View inner = ((com.tencent.smtt.sdk.WebView) view(main, "root_web_view")).getView();
        main.onPause();
        assertTrue(shadowOf((android.webkit.WebView) inner).wasOnPauseCalled());
        // Both flags must be set once the activity has gone through start() and the explicit
        // onPause().
        assertTrue(shadowOf((android.webkit.WebView) inner).wasOnResumeCalled());
    }
}
