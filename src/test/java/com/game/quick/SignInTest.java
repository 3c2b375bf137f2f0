/*
 * Tests sign-in through the channel SDK. Before each test the app is started, consent is given and
 * the main looper is advanced until the sign-in dialog shows. The tests tap the dialog's buttons
 * and check the URL loaded into the inner WebView, the background and the login button. They then
 * drive logout and account switch through the SDK's User and Platform singletons.
 */
package com.game.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import com.gcsguc.Platform;
import com.gcsguc.User;
import com.gcsguc.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;

/** Sign-in after SDK init, its cancel, the SDK's logout and switch of account. */
public class SignInTest extends AppTestBase {

    private MainActivity main;

    @Before
    public void startAndConsent() {
        SETTINGS.put("isWriteFile", "0");
        main = start();
        view(shownDialog(), "agree").performClick();
        // Nothing is showing at 1499 ms after consent, and the sign-in dialog appears after 1 ms
        // more. Both asserts depend on the delay being exactly 1500 ms.
        idle(1499);
        assertNull(shownDialog());
        idle(1);
    }

    private AlertDialog signIn() {
        // Fails unless the sign-in dialog is the one showing.
        assertTrue(shownDialog() instanceof AlertDialog);
        return (AlertDialog) shownDialog();
    }

    private String gameUrl() {
        // Reads the inner android.webkit.WebView, whose shadow records the URL that was loaded
        // last.
        WebView inner = (WebView) ((com.tencent.smtt.sdk.WebView) view(main, "root_web_view")).getView();
        return shadowOf(inner).getLastLoadedUrl();
    }

    @Test
    public void signInLoadsGameUrlAndHidesBackground() {
        signIn().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The positive button signs in with a guest_ id, and the game page is loaded with user_id,
        // cp_token and v=1.2 in its query.
        assertTrue(gameUrl().matches("http://localhost:8080/game/index\\.html\\?user_id=guest_\\w+&cp_token=[\\w-]+&v=1\\.2"));
        assertEquals(View.VISIBLE, view(main, "gameBg").getVisibility());
        idle(2000);
        // The background is hidden 2000 ms after the game page loads.
        assertEquals(View.GONE, view(main, "gameBg").getVisibility());
    }

    @Test
    public void cancelShowsLoginButtonWhoseTapSignsInAgain() {
        signIn().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        View button = view(main, "gameLoginBtn");
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // After tapping the login button, the sign-in dialog comes back after the same 1500 ms
        // wait.
        idle(1500);
        signIn().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void logoutReloadsAndSignsInAgainAndSwitchReloadsAsNewUser() {
        signIn().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        String first = gameUrl();
        ((com.tencent.smtt.sdk.WebView) view(main, "root_web_view")).loadUrl("about:blank");
        User.getInstance().logout(main);
        idle(1500);
        // After logout the same user's URL is loaded again and the sign-in dialog shows once more.
        assertEquals(first, gameUrl());
        signIn();

        Platform.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("u 2", "t2"));
        idle(0);
        // The space in the user id "u 2" is encoded as + in the query.
        assertEquals("http://localhost:8080/game/index.html?user_id=u+2&cp_token=t2&v=1.2", gameUrl());
    }
}
