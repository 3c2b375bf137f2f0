/*
 * Non-cancelable consent dialog from the "privacy_v" layout that turns the privacy-policy and
 * user-agreement titles inside its text into coloured, clickable links. Each link reads a URL from
 * a string resource and opens PrivacyActivity with that URL and a title, using request code 11100.
 * The agree button closes the dialog and then calls clickAgreeBtn. The exit button calls
 * clickDisAgreeBtn and leaves the dialog shown.
 */
package com.game.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.quick.PrivacyActivity;
import com.game.utils.ResourcesUtil;

public class ZYPrivacyDialog extends ZaBaseDialog {

    private ClickListen clickListen;

    private Activity mContext;

    private String url;

    public ZYPrivacyDialog(Activity context, String url, ClickListen clickListen) {
        super(context);
        this.clickListen = clickListen;
        this.mContext = context;
        this.url = url;
    }

    @Override
    protected String getLayoutName() {
        ResourcesUtil.getStringId(mContext, "zy_app_orientation");
        return "privacy_v";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            return;
        }
        final TextView zyPrivacyContent = findViewById("yinsi_title");
        // The links are located by searching the layout's own text, so the title markers must
        // appear in that string resource.
        String originText = zyPrivacyContent.getText().toString();

        // Each key is an opening title bracket followed by the first character of a title; indexOf
        // finds only its first occurrence.
        String key = "\u300A\u9690";//《隐
        String key2 = "\u300A\u7528";//《用
        SpannableStringBuilder spanStr = new SpannableStringBuilder(originText);
        // If a key is absent, its index is -1, and the setSpan calls below throw for a negative
        // start, so the text must contain both titles.
        int index = originText.indexOf(key);
        int index2 = originText.indexOf(key2);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.e("ZYPrivacyDialog", "-----点击隐私政策");
                // The URL is read from the "privacy_url" resource at click time, not when the
                // dialog is built.
                String url = mContext.getString(ResourcesUtil.getStringId(mContext, "privacy_url"));
                Intent intent = new Intent(mContext, PrivacyActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title_str", "隐私政策");
                // mContext is the host Activity, so the result comes back to it with code 11100;
                // both links share this code.
                mContext.startActivityForResult(intent, 11100);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };

        // 链接文字含书名号，共 6 个字符
        spanStr.setSpan(clickableSpan, index, index + 6, 0);

        // textSpan colours the whole text. privacyTitleSpan and userTitleSpan, both sky_blue, are
        // added after it so the titles take their colour.
        ForegroundColorSpan textSpan = new ForegroundColorSpan(mContext.getResources().getColor(ResourcesUtil.getColorId(mContext, "text_333333")));
        ForegroundColorSpan privacyTitleSpan = new ForegroundColorSpan(mContext.getResources().getColor(ResourcesUtil.getColorId(mContext, "sky_blue")));
        ForegroundColorSpan userTitleSpan = new ForegroundColorSpan(mContext.getResources().getColor(ResourcesUtil.getColorId(mContext, "sky_blue")));

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.e("ZYPrivacyDialog", "-----用户协议");
                String url = mContext.getString(ResourcesUtil.getStringId(mContext, "yonghu_privacy_url"));
                Intent intent = new Intent(mContext, PrivacyActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title_str", "用户协议");
                mContext.startActivityForResult(intent, 11100);
            }
        };

        // Same six-character rule as the privacy link: a title found at index 20 covers characters
        // 20 to 25.
        spanStr.setSpan(clickableSpan2, index2, index2 + 6, 0);

        spanStr.setSpan(textSpan, 0, originText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(privacyTitleSpan, index, index + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(userTitleSpan, index2, index2 + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        zyPrivacyContent.setText(spanStr);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        zyPrivacyContent.setMovementMethod(LinkMovementMethod.getInstance());

        Button cancelButton = findViewById("exit");
        Button sureButton = findViewById("agree");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagreeing only notifies the listener; the dialog stays open for the listener
                // to handle.
                if (clickListen != null) {
                    clickListen.clickDisAgreeBtn();
                }
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListen != null) {
                    // The dialog is cancelled before the callback runs, so the listener sees it
                    // already closed.
                    cancel();
                    clickListen.clickAgreeBtn();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

}
