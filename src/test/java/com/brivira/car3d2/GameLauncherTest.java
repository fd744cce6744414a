package com.brivira.car3d2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameLauncherTest {
   @Test
   public void typedCommandsPlayARoundToItsEnd() {
      List<String> lines = GameLauncher.execute("tap 600 130; key 66; key 66; frames 3; key 66; frames 1500");
      assertTrue(lines.get(0), lines.get(0).contains("page=10"));
      assertTrue(lines.get(3), lines.get(3).contains("phase=2") && lines.get(3).contains("state=1"));
      assertTrue(lines.get(5), lines.get(5).contains("state=2 stage=1 rank=1"));
   }

   @Test
   public void typedCommandsReachTheBrowserTheDownloadServiceAndTheReceivers() {
      List<String> lines = GameLauncher.execute("browse http://127.0.0.1/; installed com.example.game 301 com.example.game; download ftp://127.0.0.1/game.apk");
      assertEquals(3, lines.size());
      assertEquals("com.example.game", com.bridetra.platform.single.gameplus.g.a.reports.get("301"));
      assertTrue(lines.get(2), lines.get(2).contains("toast=[下载地址无效"));
   }
}
