/*
 * Tests the consent dialog's two links, the privacy page they open and its back arrow, the exit
 * dialog shown on the back key, and the pay dialog's WebView. Each test fills SETTINGS before
 * start(), because start() builds the activities that read them.
 */
package com.game.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.ui.ZYPayDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The privacy links and page, the exit dialog and the pay dialog. */
public class DialogsTest extends AppTestBase {

    @Test
    public void privacyLinksOpenPrivacyPageWhoseBackArrowClosesIt() {
        // The escaped &amp; must reach the WebView as a plain &, which the loaded-URL assert below
        // checks.
        SETTINGS.put("privacy_url", "http://localhost:8080/privacy.html?a=1&amp;b=2");
        MainActivity main = start();
        TextView title = view(shownDialog(), "yinsi_title");
        Spanned text = (Spanned) title.getText();
        // The test expects the spans in text order: the first link is 《隐私政策》 and the second is
        // 《用户协议》.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());

        links[1].onClick(title);
        // The agreement link starts an activity whose url extra is the agreement page.
        assertEquals("http://localhost:8080/agreement.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        links[0].onClick(title);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric doesn't launch started intents, so the page is built from the intent by
        // hand.
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        assertEquals("隐私政策", ((TextView) view(page, "privacy_text")).getText().toString());
        assertEquals("http://localhost:8080/privacy.html?a=1&b=2", shadowOf((WebView) view(page, "yinsi_content")).getLastLoadedUrl());
        view(page, "fanhui").performClick();
        // The back arrow finishes the privacy page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void backKeyShowsExitDialogWhoseCancelClosesIt() {
        SETTINGS.put("isDachen", "1");
        SETTINGS.put("isWriteFile", "0");
        MainActivity main = start();
        // onKeyDown returns true, so the back key is consumed.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog exit = shownDialog();
        assertNotNull(view(exit, "zy_sure"));
        view(exit, "zy_cancel").performClick();
        assertFalse(exit.isShowing());
        // Cancel only dismisses the dialog and leaves the activity running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void payDialogShowsItsPage() {
        MainActivity main = start();
        // The dialog is built directly with a page URL, without going through any pay flow.
        new ZYPayDialog(main, "http://localhost:8080/pay.html").show();
        assertEquals("http://localhost:8080/pay.html", shadowOf((WebView) view(shownDialog(), "pay_Webview")).getLastLoadedUrl());
    }
}
