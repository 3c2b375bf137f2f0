/*
 * Non-cancelable exit confirmation dialog built from the "exit_dialog" layout that reports the
 * user's choice through a ClickListen. The cancel button closes the dialog and then calls
 * clickDisAgreeBtn. The confirm button calls clickAgreeBtn and leaves the dialog open, so the
 * listener decides what happens next.
 */
package com.game.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ZYExitDialog extends ZaBaseDialog {

    private ClickListen clickListen;

    private Activity mContext;
    private String url;

    public ZYExitDialog(Activity context, String url, ClickListen clickListen) {
        super(context);
        this.clickListen = clickListen;
        this.mContext = context;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            return;
        }
        Button cancelButton = findViewById("zy_cancel");
        Button sureButton = findViewById("zy_sure");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, neither button does anything, and because the base class makes
                // the dialog non-cancelable it then stays on screen.
                if (clickListen != null) {
                    cancel();
                    clickListen.clickDisAgreeBtn();
                }
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListen != null) {
                    clickListen.clickAgreeBtn();
                }
            }
        });
    }

    @Override
    protected String getLayoutName() {
        return "exit_dialog";
    }
}
