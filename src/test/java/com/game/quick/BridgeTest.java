/*
 * Tests the JavaScript bridge that the page gets under the name "android". open() starts the app
 * with isWriteFile set to 0, taps agree on the consent dialog and takes the bridge object from the
 * shadow of the inner WebView. call() invokes a bridge method by reflection and then runs pending
 * main-looper work. lastReport reads what the channel SDK logged under the tag gcsguc. The tests
 * cover pay arguments, role reports that start only after onPageFinished, and opening URLs in a
 * browser.
 */
package com.game.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The page's bridge "android" and the script injected when the page finishes. */
public class BridgeTest extends AppTestBase {

    private WebView inner;
    private Object bridge;

    private void open() {
        SETTINGS.put("isWriteFile", "0");
        MainActivity main = start();
        view(shownDialog(), "agree").performClick();
        // The root view is a com.tencent.smtt.sdk.WebView wrapper. getView gives the
        // android.webkit.WebView inside it, and that WebView's shadow holds the registered
        // interfaces.
        inner = (WebView) ((com.tencent.smtt.sdk.WebView) view(main, "root_web_view")).getView();
        bridge = shadowOf(inner).getJavascriptInterface("android");
    }

    private void call(String method, String... args) throws Exception {
        // Every argument is a String, so the method is looked up by name with that many String
        // parameters. A wrong count throws NoSuchMethodException.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        bridge.getClass().getMethod(method, types).invoke(bridge, (Object[]) args);
        // idle(0) runs whatever the bridge posted to the main thread, so its effects are visible
        // to the asserts that follow.
        idle(0);
    }

    private void pageFinished() {
        // Calls the page-finished callback directly, the way a finished page load would.
        shadowOf(inner).getWebViewClient().onPageFinished(inner, "http://localhost:8080/game/index.html");
    }

    /** What the channel SDK's stand-in was last handed. */
    private static String lastReport() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("gcsguc");
        // Gives "" when nothing has been logged, so assertEquals("", lastReport()) checks that no
        // report was made.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void payHandsOrderAndRoleToPayment() throws Exception {
        open();
        call("pay", "gem", "0.5", "o1", "r1", "hero", "s1", "9");
        // callback=null because zy_callback_url isn't set in this test, and created may be any
        // number.
        assertTrue(lastReport(), lastReport().matches("pay order=o1 goods=gem amount=0.5 goodsId=1 callback=null server=s1 created=\\d+"));
    }

    @Test
    public void payPassesCallbackUrlAndEightArgumentServerNameOrCreateTime() throws Exception {
        SETTINGS.put("zy_callback_url", "http://localhost:8080/cb");
        // With hasServename set to 1, the test expects the eighth argument to be used as the
        // server name.
        SETTINGS.put("hasServename", "1");
        open();
        call("pay", "gem", "6.8", "o2", "r1", "hero", "s1", "9", "Server One");
        assertTrue(lastReport(), lastReport().matches(".* goodsId=6 callback=http://localhost:8080/cb server=Server One created=\\d+"));
        // The settings change between two pay calls, so the test expects them to be read at each
        // call, not only once at start.
        SETTINGS.put("hasServename", "0");
        SETTINGS.put("hasCreateTime", "1");
        call("pay", "gem", "6", "o3", "r1", "hero", "s1", "9", "1700000000");
        // With hasCreateTime set to 1, the eighth argument becomes the creation time and the
        // server stays at the sixth argument.
        assertTrue(lastReport(), lastReport().endsWith("server=s1 created=1700000000"));
    }

    @Test
    public void sendMessageReportsRoleOnlyAfterPageFinished() throws Exception {
        open();
        String createRole = "{\"identify\":\"g2460\",\"data\":{\"action\":\"create_role\",\"srvid\":\"7\",\"sname\":\"S7\","
            + "\"rolelevel\":\"1\",\"rolename\":\"hero\",\"cproleid\":\"r9\"}}";
        call("sendMessage", createRole);
        // Before onPageFinished, a role message produces no report, so the log is still empty.
        assertEquals("", lastReport());

        pageFinished();
        // onPageFinished injects a script that calls android.sendMessage.
        assertTrue(shadowOf(inner).getLastEvaluatedJavascript().contains("android.sendMessage"));
        call("sendMessage", createRole);
        assertEquals("role server=S7 name=hero id=r9 level=1 created=true", lastReport());
        call("sendMessage", createRole.replace("create_role", "level_up"));
        // level_up reports the same role with created=false.
        assertTrue(lastReport().endsWith("created=false"));
        call("pay", "gem", "1", "o4", "r9", "hero", "7", "2");
        // This pay gives server id 7 and is reported with S7, the server name from the earlier
        // role report.
        assertTrue(lastReport(), lastReport().contains(" server=S7 "));
    }

    @Test
    public void openUrlOpensBrowser() throws Exception {
        open();
        call("openUrl", "http://localhost:8080/news");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost:8080/news", intent.getDataString());

        pageFinished();
        call("sendMessage", "{\"identify\":\"openUrl\",\"data\":{\"url\":\"http://localhost:8080/a\"}}");
        // Once the page has finished, the openUrl identify in sendMessage opens the browser the
        // same way the direct openUrl call does.
        assertEquals("http://localhost:8080/a", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
