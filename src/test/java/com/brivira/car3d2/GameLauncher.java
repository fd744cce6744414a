package com.brivira.car3d2;

import android.content.DialogInterface;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game under Robolectric and plays the commands of -Dcommands="..." or of the file
 * -Dcommands.file=F, separated by ';' or new lines, printing one status line after each:
 *   down X Y | up X Y | tap X Y        touches at 800x480 points
 *   keydown K | keyup K | key K        key codes (19 up, 20 down, 21 left, 22 right, 66 enter, 4 back)
 *   tilt V | frames N                  accelerometer tilt; N frames of 50 ms
 *   positive | negative | item N       the showing dialog's buttons or list item
 *   type TEXT                          text into the showing dialog's field
 *   browse URL | download LINK         open the browser; start the download service
 *   installed PKG [GAMEID GAMEPKG]     the system's PACKAGE_ADDED broadcast
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
   @Test
   public void run() throws Exception {
      String commands = System.getProperty("commands", "frames 1");
      String file = System.getProperty("commands.file");
      if(file != null) {
         commands = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
      }
      for(String line : execute(commands)) {
         System.out.println(line);
      }
   }

   public static List<String> execute(String commands) {
      GameHarness game = new GameHarness().start();
      List<String> lines = new ArrayList<String>();
      for(String command : commands.split("[;\n]")) {
         String[] words = command.trim().split("\\s+");
         if(words[0].length() == 0) {
            continue;
         }
         String verb = words[0];
         if(verb.equals("down")) {
            game.touchDown(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
         } else if(verb.equals("up")) {
            game.touchUp(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
         } else if(verb.equals("tap")) {
            game.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
         } else if(verb.equals("keydown")) {
            game.keyDown(Integer.parseInt(words[1]));
         } else if(verb.equals("keyup")) {
            game.keyUp(Integer.parseInt(words[1]));
         } else if(verb.equals("key")) {
            game.press(Integer.parseInt(words[1]));
         } else if(verb.equals("tilt")) {
            game.tilt(Float.parseFloat(words[1]));
         } else if(verb.equals("frames")) {
            game.frames(Integer.parseInt(words[1]));
         } else if(verb.equals("positive")) {
            game.button(DialogInterface.BUTTON_POSITIVE);
         } else if(verb.equals("negative")) {
            game.button(DialogInterface.BUTTON_NEGATIVE);
         } else if(verb.equals("item")) {
            game.item(Integer.parseInt(words[1]));
         } else if(verb.equals("type")) {
            game.type(command.trim().substring(5));
         } else if(verb.equals("browse")) {
            game.browse(words[1]);
         } else if(verb.equals("download")) {
            game.download(words[1]);
         } else if(verb.equals("installed")) {
            game.installed(words[1], words.length > 3 ? words[2] : null, words.length > 3 ? words[3] : null);
         } else {
            throw new IllegalArgumentException("unknown command: " + command);
         }
         lines.add(command.trim() + " -> " + game.status());
      }
      return lines;
   }
}
