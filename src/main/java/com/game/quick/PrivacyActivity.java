/*
 * Shows one web page full-screen. It reads a URL and a title from the launching intent, puts the
 * title in a header text view and loads the URL in a WebView with JavaScript, DOM storage and
 * database storage enabled. Tapping the back image finishes the activity. Links clicked inside the
 * page load in the same WebView, and load errors are only logged.
 */
package com.game.quick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.utils.ResourcesUtil;
import com.game.utils.UrlUtils;

public class PrivacyActivity extends Activity {

    private Context mContext;

    private ImageView backImageView;
    private TextView textView;
    private WebView webView;

    private String urlStr;
    private String titleStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is used only to resolve resource ids by name through
        // ResourcesUtil; the views themselves come from this activity's layout.
        mContext = getApplicationContext();
        setContentView(ResourcesUtil.getLayoutId(mContext, "privacy_activity"));

        backImageView = findViewById(ResourcesUtil.getViewId(mContext, "fanhui"));
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        textView = findViewById(ResourcesUtil.getViewId(mContext, "privacy_text"));
        webView = findViewById(ResourcesUtil.getViewId(mContext, "yinsi_content"));

        Intent intent = getIntent();
        // These extra keys must match the ones ZYPrivacyDialog puts into its intents ("url" and
        // "title_str").
        urlStr = intent.getStringExtra("url");
        titleStr = intent.getStringExtra("title_str");

        textView.setText(titleStr);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Mixed-content mode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP subresources.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // 打印错误日志，查看是否有资源加载失败的问题
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // WebResourceError.getDescription exists only from API 23, hence the version
                    // guard.
                    Log.e("WEBVIEW", "Error loading page: " + error.getDescription());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every clicked link inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });
        urlStr = UrlUtils.fixUrlEntities(urlStr);
        // Only the logged copy has "https" replaced by "sttps"; the URL that is loaded is
        // unchanged.
        Log.i("PrivacyActivity", urlStr.replace("https","sttps"));
        webView.loadUrl(urlStr);
    }
}
