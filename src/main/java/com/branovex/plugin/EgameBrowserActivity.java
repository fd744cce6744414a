/*
 * Shows a web page inside the app. onCreate reads the "url" extra and closes at once when it is
 * null or empty. Otherwise it sets up the WebView with JavaScript on and zoom controls off,
 * attaches client, download and chrome handlers that each receive this activity, and loads the
 * page. The Back key steps through the WebView history and closes the activity when there is no
 * earlier page. Tapping the stop image also closes it.
 */
package com.branovex.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * In-app browser that loads the URL passed in the "url" extra.
 */
public class EgameBrowserActivity extends Activity implements View.OnClickListener{
	WebView webView = null;
	final Activity hostActivity = this;
	ProgressBar progressBar;
	private ImageView stopButton;
	String url= "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String tempUrl = intent.getStringExtra("url");
		if(TextUtils.isEmpty(tempUrl)){
			finish();
		}else{
			url = tempUrl;
			// The layout and view ids are looked up by name with getIdentifier, so these exact
			// resource names must exist in the host package. An unknown name gives id 0, and
			// findViewById then finds no view.
			setContentView(getResources().getIdentifier("egame_browser", "layout", getPackageName()));
			webView  = (WebView)findViewById(getResources().getIdentifier("am_webview1", "id", getPackageName()));
			stopButton = (ImageView)findViewById(getResources().getIdentifier("egame_iv_stop", "id", getPackageName()));
			stopButton.setOnClickListener(this);
			webView.getSettings().setBlockNetworkImage(false);
			WebSettings webSettings = this.webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			webSettings.setBuiltInZoomControls(false);
			
			progressBar = (ProgressBar)findViewById(getResources().getIdentifier("WebViewProgress", "id", getPackageName()));
			progressBar.setMax(100);
			
			webView.setWebViewClient(new BrowserWebViewClient(this));
			
			webView.setDownloadListener(new BrowserDownloadListener(this));
			
			webView.setWebChromeClient(new BrowserChromeClient(this));
			
			webView.loadUrl(url);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()){
				progressBar.setVisibility(View.VISIBLE);
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == stopButton) {
			finish();
		}
		
	}
}
