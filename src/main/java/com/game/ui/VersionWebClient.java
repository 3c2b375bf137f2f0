/*
 * Serves web requests from local or updated resources instead of the network while the main
 * instance's isIntercept flag is set. shouldInterceptRequest skips POST requests and hands the
 * rest to interceptRequest. That method maps the URL to a local path through Global, asks
 * VersionCompare which version applies, then reads the bytes from ResManager. A request it cannot
 * answer returns null and falls through to the default WebViewClient loading.
 */
package com.game.ui;

import android.net.Uri;
import android.util.Log;

import com.game.version.Global;
import com.game.version.ResManager;
import com.game.version.VersionCompare;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

public class VersionWebClient extends WebViewClient {

    /**
     * These headers are attached to every synthetic response, so pages may read the served files
     * from any origin.
     */
    private Map<String, String> responseHeaders = new HashMap<>();

    public VersionWebClient() {
        responseHeaders.put("Access-Control-Allow-Origin", "*");
        responseHeaders.put("Access-Control-Allow-Headers", "Content-Type");
    }

    private WebResourceResponse interceptRequest(WebResourceRequest request) {
        WebResourceResponse response = null;
        byte[] data;
        Uri uri = request.getUrl();

        String uriScheme = uri.getScheme();
        // Only http and https are intercepted; other schemes such as file or data load normally.
        if (!uriScheme.equals("http") && !uriScheme.equals("https")) {
            return null;
        }

        String localPath = Global.getPath(uri.toString());
        // Requests whose path contains "/game.js" always go to the normal loader.
        if (localPath.indexOf("/game.js") != -1) {
            return null;
        }
        if (localPath.isEmpty()) {
            return null;
        }
        String updateVersion = VersionCompare.getVersion(localPath);
        // "pass" means the resource is not intercepted. An empty version means the bundled copy is
        // tried first, and any other value goes straight to getWebRes with that version.
        if (updateVersion.equals("pass")) {
            return null;
        }
        data = null;
        if (updateVersion.equals("")) {
            data = ResManager.getRes("/" + localPath);
            Log.e("ResManager", "updateVersion.equals(\"\") : data length " + (data == null ? 0 : data.length));
        }
        if (data == null || data.length == 0) {
            // Also reached when the bundled lookup gave null or zero bytes, so the web copy serves
            // as the fallback.
            data = ResManager.getWebRes(uri.toString(), localPath, updateVersion);
        }
        if (data != null && data.length != 0) {
            // Every served file gets MIME type text/html, status 200 and the shared headers; an
            // empty result leaves response null.
            response = new WebResourceResponse("text/html", "UTF-8", 200,
                    "ok", responseHeaders, new ByteArrayInputStream(data));
        }
        return response;
    }

	@Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        String method = request.getMethod();

        if (Global.main.isIntercept && !method.equals("POST")) {
            WebResourceResponse response = interceptRequest(request);
            if (response != null )
            {
                return response;
            }
            return super.shouldInterceptRequest(webView, request);
        }

        return super.shouldInterceptRequest(webView, request);
    }
}
