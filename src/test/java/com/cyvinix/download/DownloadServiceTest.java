/*
 * Runs DownloadService under Robolectric against a local HTTP server that serves a 200000-byte
 * body at /game.apk. Each test starts the service with link, appId and apikey extras. It then
 * pumps the main looper while the download runs on other threads, and checks the notifications,
 * the install intent and the toasts. A shared latch holds back every response until a test or the
 * teardown releases it, so the service can be inspected before any bytes arrive.
 */
package com.cyvinix.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	/**
	 * Only its length matters: the handler writes it as 20 chunks of 10000 bytes, and the download
	 * test compares the saved file's length with it.
	 */
	static final byte[] BODY = new byte[200000];
	HttpServer server;
	final CountDownLatch answer = new CountDownLatch(1);

	class FileHandler implements HttpHandler {
		public void handle(HttpExchange exchange) throws java.io.IOException {
			try {
				// Blocks until the latch is counted down, so the test can check the first
				// notification while the download is still waiting.
				answer.await();
			} catch (InterruptedException e) {
				throw new java.io.IOException(e);
			}
			exchange.sendResponseHeaders(200, BODY.length);
			OutputStream out = exchange.getResponseBody();
			for (int i = 0; i < BODY.length; i += 10000) {
				out.write(BODY, i, 10000);
				out.flush();
			}
			out.close();
		}
	}

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", new FileHandler());
		server.start();
	}

	@After
	public void stopServer() {
		// Releases any handler still waiting on the latch before the server stops, so no exchange
		// is left blocked.
		answer.countDown();
		server.stop(0);
	}

	private DownloadService start(String link) {
		Intent intent = new Intent().putExtra("link", link).putExtra("appId", "7").putExtra("apikey", "k");
		return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
	}

	@Test
	public void downloadsShowsProgressAndInstalls() throws Exception {
		DownloadService service = start("http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk");
		File file = new File(service.saveDir, "game.apk");
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is posted while the response is still held back.
		assertEquals(1, shadowOf(manager).size());
		answer.countDown();
		boolean progressShown = false;
		Application app = RuntimeEnvironment.getApplication();
		Intent install = null;
		// Polls for at most 500 rounds of 10 ms, running queued main-looper tasks one at a time.
		// After each task it notes whether any notification has custom content views, and it stops
		// once an activity start appears.
		for (int i = 0; i < 500 && install == null; i++) {
			Thread.sleep(10);
			while (install == null && !shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
				for (Notification n : shadowOf(manager).getAllNotifications()) {
					progressShown |= n.contentView != null;
				}
				install = shadowOf(app).getNextStartedActivity();
			}
		}
		assertTrue(progressShown);
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(file.getAbsolutePath(), install.getData().getPath());
		assertEquals(BODY.length, file.length());
		// The notification is gone once the download has ended.
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void aLinkItCannotUseSaysWhy() {
		start("ftp://127.0.0.1/game.apk");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载地址无效"));
	}

	@Test
	public void aFailedDownloadSaysSo() throws Exception {
		// No handler is registered for this path, so the server answers with an error status
		// instead of the file.
		start("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.apk");
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("missing.apk下载时出现错误.", ShadowToast.getTextOfLatestToast());
	}
}
