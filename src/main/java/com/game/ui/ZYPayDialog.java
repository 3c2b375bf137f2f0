/*
 * Non-cancelable dialog from the "pay_dialog" layout. Once the dialog is created, its view named
 * "pay_Webview" loads the URL given to the constructor.
 */
package com.game.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class ZYPayDialog extends ZaBaseDialog {

    private Activity mContext;

    private String url;

    public ZYPayDialog(Activity context, String url) {
        super(context);
        this.mContext = context;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            return;
        }
        WebView webView = findViewById("pay_Webview");

        // A missing view or a null URL leaves the dialog showing an empty page instead of failing.
        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void show() {
        super.show();
    }


    @Override
    protected String getLayoutName() {
        return "pay_dialog";
    }
}
