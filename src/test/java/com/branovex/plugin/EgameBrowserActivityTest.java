/*
 * Robolectric tests of the in-app browser activity, built with an optional url extra and checked
 * through its shadow WebView. They cover closing without a url, and loading the url while followed
 * links stay inside the WebView. They also cover Back stepping through history before closing, the
 * stop button, the progress bar's visibility, and passing downloads to the system.
 */
package com.branovex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class EgameBrowserActivityTest {
	private EgameBrowserActivity open(String url) {
		Intent intent = new Intent();
		// A null url leaves the extra out entirely, the case withoutUrlItCloses checks.
		if (url != null) {
			intent.putExtra("url", url);
		}
		return Robolectric.buildActivity(EgameBrowserActivity.class, intent).setup().get();
	}

	@Test
	public void withoutUrlItCloses() {
		assertTrue(open(null).isFinishing());
	}

	@Test
	public void loadsTheUrlAndFollowsLinksInside() {
		EgameBrowserActivity activity = open("http://127.0.0.1/games");
		ShadowWebView web = shadowOf(activity.webView);
		assertEquals("http://127.0.0.1/games", web.getLastLoadedUrl());
		// A true result together with the new last loaded url shows the client loads the link in
		// the same WebView.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "http://127.0.0.1/next"));
		assertEquals("http://127.0.0.1/next", web.getLastLoadedUrl());
	}

	@Test
	public void backGoesBackWhileItCanThenClosesAndOtherKeysPassOn() {
		EgameBrowserActivity activity = open("http://127.0.0.1/");
		ShadowWebView web = shadowOf(activity.webView);
		// A key other than Back returns false, so the system handles it.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		web.setCanGoBack(true);
		// With history, Back calls goBack once and keeps the activity open; without history, the
		// next Back finishes it.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		web.setCanGoBack(false);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void stopButtonCloses() {
		EgameBrowserActivity activity = open("http://127.0.0.1/");
		activity.findViewById(activity.getResources().getIdentifier("egame_iv_stop", "id", activity.getPackageName())).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void progressShowsWhileLoadingAndHidesAtTheEnd() {
		EgameBrowserActivity activity = open("http://127.0.0.1/");
		WebView view = activity.webView;
		// Hidden first, so the next check shows onPageStarted itself makes the bar visible.
		activity.progressBar.setVisibility(View.GONE);
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://127.0.0.1/", null);
		assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
		assertEquals(40, activity.progressBar.getProgress());
		assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
		assertEquals(View.GONE, activity.progressBar.getVisibility());
	}

	@Test
	public void aDownloadLinkGoesToTheSystem() {
		EgameBrowserActivity activity = open("http://127.0.0.1/");
		// An APK link is expected to leave the WebView as an ACTION_VIEW intent with the same url.
		shadowOf(activity.webView).getDownloadListener().onDownloadStart("http://127.0.0.1/game.apk", "", "", "application/vnd.android.package-archive", 10);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://127.0.0.1/game.apk", started.getDataString());
	}
}
