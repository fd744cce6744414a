/*
 * Robolectric tests of the package-added receivers, delivered as to the receivers the manifest
 * registers. They check that stat_install_num in the dk_platform preferences counts only a package
 * with a stored download_ entry. They also check that a game id and package given as extras show
 * up in a.reports, while an empty id does not.
 */
package com.bridetra.platform.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.bridetra.platform.single.gameplus.g.a;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiversTest {
	Context context;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		prefs = context.getSharedPreferences("dk_platform", Context.MODE_PRIVATE);
		// Marks com.example.game as downloaded, so its install is the only one the counter should
		// count.
		prefs.edit().putLong("download_com.example.game", 42L).commit();
		a.reports.clear();
	}

	private void added(String pkg, String gameId, String gamePkg) {
		Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED);
		if (pkg != null) {
			intent.setData(Uri.parse("package:" + pkg));
		}
		if (gameId != null) {
			intent.putExtra("gp_game_id", gameId).putExtra("gp_game_pkg", gamePkg);
		}
		// the system's delivery of its broadcast to the receivers that the manifest registers
		for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)) {
			receiver.onReceive(context, intent);
		}
	}

	@Test
	public void countsOnlyPackagesTheSdkDownloaded() {
		added("com.example.game", null, null);
		assertEquals(1, prefs.getInt("stat_install_num", 0));
		added("com.example.other", null, null);
		assertEquals(1, prefs.getInt("stat_install_num", 0));
		// An intent with no package data must leave the count unchanged.
		added(null, null, null);
		assertEquals(1, prefs.getInt("stat_install_num", 0));
	}

	@Test
	public void reportsAGameInstallWithItsExtras() {
		added("com.example.other", "301", "com.example.other");
		assertEquals("com.example.other", a.reports.get("301"));
		added("com.example.other", "", "");
		assertFalse(a.reports.containsKey(""));
	}
}
