/*
 * Sends payment reports through SendThread to a local server and checks what ends up under the
 * "chargelist" setting. Paths starting with /ok get ErrorCode 0 and count as delivered, and any
 * other path gets ErrorCode 1 and counts as refused. Each test starts from a fresh PayManager
 * bound to a new activity, with both counters at zero.
 */
package com.jallatro.pay.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jallatro.pay.PayManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendThreadTest {
	HttpServer server;
	String base;
	Setting_DB db;
	/**
	 * Static, so setUp resets them to 0 before each test.
	 */
	static final AtomicInteger delivered = new AtomicInteger();
	static final AtomicInteger refused = new AtomicInteger();

	static final class ReportServer implements HttpHandler {
		public void handle(HttpExchange exchange) throws java.io.IOException {
			boolean ok = exchange.getRequestURI().getPath().startsWith("/ok");
			(ok ? delivered : refused).incrementAndGet();
			byte[] body = ("{\"ErrorCode\":\"" + (ok ? 0 : 1) + "\"}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new ReportServer());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Clears the singleton so that getInstance builds it again around this test's activity.
		PayManager.instance = null;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PayManager.getInstance(activity);
		db = new Setting_DB(activity);
		delivered.set(0);
		refused.set(0);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	static void waitFor(AtomicInteger counter, int count) throws InterruptedException {
		for (int i = 0; i < 500 && counter.get() < count; i++) {
			Thread.sleep(10);
		}
		// Waits 100 ms more once the count is reached or the 500 × 10 ms limit runs out. This lets
		// extra requests, or a save that follows the last answer, still show up before the
		// asserts.
		Thread.sleep(100);
	}

	@Test
	public void aReportTheServerTakesIsNotSaved() throws Exception {
		new SendThread().send(base + "/ok?status=2", true);
		waitFor(delivered, 1);
		assertEquals(1, delivered.get());
		assertEquals(null, db.readSetting("chargelist"));
	}

	@Test
	public void aRefusedReportIsTriedFourTimesThenSaved() throws Exception {
		new SendThread().send(base + "/fail?status=-1", true);
		waitFor(refused, 4);
		// The save comes after the fourth refusal, so the test polls for it for up to 1 s.
		for (int i = 0; i < 100 && db.readSetting("chargelist") == null; i++) {
			Thread.sleep(10);
		}
		assertEquals(4, refused.get());
		assertEquals(base + "/fail?status=-1", db.readSetting("chargelist"));
	}

	@Test
	public void theSavedQueueIsSentAndEmptied() throws Exception {
		db.saveSetting("chargelist", base + "/ok1;" + base + "/ok2;" + base + "/ok3");
		new SendThread().trySendSave();
		waitFor(delivered, 3);
		assertEquals(3, delivered.get());
		// The three URLs joined by ";" are each sent once, and the emptied queue reads as an empty
		// string, not null.
		assertEquals("", db.readSetting("chargelist"));
	}
}
