/*
 * Keeps link navigation inside the same WebView and shows the owner's progress bar when a page
 * starts loading; BrowserChromeClient hides it at full progress.
 */
package com.branovex.plugin;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowserWebViewClient extends WebViewClient {
	final EgameBrowserActivity owner;

	BrowserWebViewClient(EgameBrowserActivity activity) {
		owner = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps each followed link in this WebView.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		owner.progressBar.setVisibility(View.VISIBLE);
	}
}
