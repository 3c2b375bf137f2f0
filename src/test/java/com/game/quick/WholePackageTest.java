/*
 * Checks the web client that the page switches on by handing Version.setVersions a JSON map from
 * file path to version string. A local HttpServer plays the game host and counts each body it
 * sends. request() passes the client a hand-made WebResourceRequest and reads the bytes back, with
 * null meaning the client let the request through. The test shows that only GET requests for
 * listed paths are answered from ResManager.resPath, with the query string ignored. An empty
 * version serves only an already kept file at the path itself. A named version reads from, or
 * downloads into, a folder of that name and then reuses the saved copy.
 */
package com.game.quick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.game.ui.VersionWebClient;
import com.game.version.ResManager;
import com.game.version.VersionCompare;
import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** After the page's Version.setVersions, listed GET requests are served from kept copies. */
public class WholePackageTest extends AppTestBase {

    /**
     * Created inside the test, on an ephemeral port, and stopped after each test.
     */
    private HttpServer server;
    /**
     * Counts the 200 responses the server has sent, so it shows how many files the client really
     * fetched.
     */
    private final AtomicInteger downloads = new AtomicInteger();
    private WebView webView;

    @After
    public void stopServer() {
        server.stop(0);
    }

    private byte[] request(final String method, final String path) throws Exception {
        // The URL points at the local server's actual port, so any download the client makes
        // reaches the handler below.
        final Uri url = Uri.parse("http://localhost:" + server.getAddress().getPort() + path);
        WebResourceResponse response = webView.getWebViewClient().shouldInterceptRequest(webView, new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            // No request headers are given; the client only sees URL and method.
            public Map<String, String> getRequestHeaders() { return null; }
        });
        // A null response means the client did not intercept, and the WebView would load the URL
        // normally.
        return response == null ? null : response.getData().readAllBytes();
    }

    @Test
    public void listedFilesServedFromKeptOrDownloadedCopies() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Any path ending in c.png is answered 404 with no body (-1); every other path gets
            // 200 and the 4-byte body "new!".
            boolean missing = exchange.getRequestURI().getPath().endsWith("c.png");
            exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : 4);
            if (!missing) {
                downloads.incrementAndGet();
                exchange.getResponseBody().write("new!".getBytes());
            }
            exchange.close();
        });
        server.start();
        SETTINGS.put("isWriteFile", "0");
        MainActivity main = start();
        view(shownDialog(), "agree").performClick();
        webView = view(main, "root_web_view");
        // The page's "Version" object is the JavaScript interface registered on the wrapped
        // android.webkit.WebView, and it is called here as the page would call it.
        VersionCompare version = (VersionCompare) shadowOf((android.webkit.WebView) webView.getView()).getJavascriptInterface("Version");
        version.setVersions("{\"game/img/a.png\":\"\",\"game/img/b.png\":\"v2\",\"game/img/c.png\":\"\",\"game/game.js\":\"\"}");
        idle(0);
        // After setVersions the WebViewClient has been replaced by a VersionWebClient.
        assertTrue(webView.getWebViewClient() instanceof VersionWebClient);

        File kept = new File(ResManager.resPath, "game/img/a.png");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), "kept".getBytes());
        // a.png has an empty version, so the file kept at resPath/game/img/a.png is served, and
        // the ?t=1 query does not stop the match.
        assertArrayEquals("kept".getBytes(), request("GET", "/game/img/a.png?t=1"));
        // Only GET is intercepted, even for a listed path with a kept file.
        assertNull(request("POST", "/game/img/a.png"));
        assertNull(request("GET", "/game/img/unlisted.png"));
        // game.js is listed with an empty version but has no kept file, so it is neither served
        // nor downloaded, as the download count of 1 below confirms.
        assertNull(request("GET", "/game/game.js"));

        // b.png has version v2 and no saved copy, so it is fetched from the server and stored
        // under resPath/v2/game/img/b.png.
        assertArrayEquals("new!".getBytes(), request("GET", "/game/img/b.png"));
        assertTrue(new File(ResManager.resPath, "v2/game/img/b.png").isFile());
        // The second request reads the saved v2 copy, which is why the download count stays at 1.
        assertArrayEquals("new!".getBytes(), request("GET", "/game/img/b.png"));
        assertEquals(1, downloads.get());

        // c.png has an empty version, no kept file, and the server would answer 404 anyway, so the
        // client lets it through.
        assertNull(request("GET", "/game/img/c.png"));
    }
}
