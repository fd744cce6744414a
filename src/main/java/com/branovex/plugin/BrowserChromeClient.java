/*
 * Drives the owner activity's progress bar from the WebView's load progress and hides it at 100;
 * BrowserWebViewClient shows it again when the next page starts.
 */
package com.branovex.plugin;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowserChromeClient extends WebChromeClient {
	final EgameBrowserActivity owner;

	BrowserChromeClient(EgameBrowserActivity activity) {
		owner = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		owner.progressBar.setProgress(newProgress);
		if (newProgress == 100) {
			owner.progressBar.setVisibility(View.GONE);
		}
	}
}
