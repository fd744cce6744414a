/*
 * Hands each WebView download to whatever app handles an ACTION_VIEW intent for its URL, instead
 * of downloading inside the page.
 */
package com.branovex.plugin;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

final class BrowserDownloadListener implements DownloadListener {
	final EgameBrowserActivity owner;

	BrowserDownloadListener(EgameBrowserActivity activity) {
		owner = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
