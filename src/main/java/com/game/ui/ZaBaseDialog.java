/*
 * Base class for the game's dialogs. It resolves a named style, a layout and view ids at runtime
 * through ResourcesUtil, so subclasses supply only a layout name through getLayoutName and look up
 * views by string id. Each dialog is made non-cancelable after its layout is set, and
 * buildWebSetting offers a shared WebView configuration.
 */
package com.game.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.game.utils.ResourcesUtil;

/**
 * 对话框基类
 */
public abstract class ZaBaseDialog extends Dialog {

	public ZaBaseDialog(Context context) {
		// Every dialog built with this constructor uses the "public_dialog" style.
		this(context, ResourcesUtil.getStyleId(context, "public_dialog"));
	}

	public ZaBaseDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getLayoutName runs here, after the subclass constructor has finished, so subclass fields
		// such as mContext are already set.
		setContentView(ResourcesUtil.getLayoutId(getContext(), getLayoutName()));
		this.setCancelable(false);

	}

	protected <T extends View> T findViewById(String idString) {
		return findViewById(ResourcesUtil.getViewId(getContext(), idString));
	}

	protected void buildWebSetting(WebSettings settings) {
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		// Cached content is used whenever present, even if stale, and the network only when
		// nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		// Page text is drawn at 80% of the normal size.
		settings.setTextZoom(80);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setAllowContentAccess(true);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowFileAccessFromFileURLs(true);
		}
		// Images load automatically only on KitKat and later.
		settings.setLoadsImagesAutomatically(!(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT));
	}

	protected abstract String getLayoutName();

}
