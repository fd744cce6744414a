/*
 * Draws the game's 2D menu pages on a GL surface and turns touches and keys into navigation, car
 * and track choices, settings changes, shop actions and race launches. The static pageState picks
 * the page. drawFrame reads it to choose a background, the button rows in pageButtonNames and a
 * page overlay. onTouchDown hit-tests coordinates into selectedButton, pendingLevelJump or
 * pendingCarChoice, and onTouchUp, onArrowKey, onKeyCarSwitch and onKeyLevelSwitch act on those
 * values and clear them. loadBestTime is the step that moves TrackConfig.level or
 * TrackConfig.freeTrack, and launchLevel hands control to the race session once TrackConfig and
 * GameState are filled in. loadResources must run with a live GL10 before drawFrame, because it
 * creates the textures, sprites and car models that drawFrame reads.
 */
package com.brivira.car3d2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.brivira.car3d2.engine.Prefs;
import com.brivira.car3d2.engine.ScreenSize;
import com.brivira.car3d2.engine.audio.MusicPlayer;
import com.brivira.car3d2.engine.audio.SoundEffects;
import com.brivira.car3d2.engine.text.Font;
import com.brivira.car3d2.engine.text.FontRenderer;
import com.brivira.car3d2.level.TrackConfig;
import com.brivira.car3d2.model.CarModel;
import com.brivira.car3d2.model.CarModelLoader;
import com.brivira.car3d2.session.GameView;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The menu screen renderer. Almost all navigation state is static, so the static helpers, the
 * dialog listeners and other classes can read and change it without holding the instance. Textures
 * and animation timers are per instance and are created in loadResources.
 */
public final class CarGameRenderer extends ScreenSize {
   /**
    * Price of the selected car in display units, shown with a ten-thousand-coin suffix. Several
    * places set it from the car index 0..6; car 2, for example, gives 228, which stands for the
    * 2280000 coins charged in onTouchUp.
    */
   public static int carPrice;
   /**
    * Set by the constructor, so the most recently built renderer is the shared one.
    */
   public static CarGameRenderer instance;
   /**
    * Used by the static helpers that need a Context. The constructor sets it, and every onTouchUp
    * replaces it with the context that call receives.
    */
   private static Context appContext;
   public static String targetName;
   public static int levelIndex;
   private static CarModel[] carModels;
   static boolean exitDialogShown;
   /**
    * Horizontal offset of the large car picture on page 4. A car switch sets it to -800 or 800,
    * and drawFrame moves it 100 per frame until it settles at -10, so the new car slides in from
    * the side it came from.
    */
   public static int carScrollOffset = -10;
   private static int spareCount;
   private static int spareIndex;
   static float timeAccum;
   static int spareMode;
   /**
    * Copied lazily from GameView.gameState2 on the first touch-up that finds it null.
    */
   private static GameState gameState;
   static int carLoadIndex;
   static int spareLevel;
   /**
    * Best-result text for the current level or track, rebuilt by loadBestTime and drawn on pages 2
    * and 10.
    */
   private static String bestTimeText;
   public static int spareSetting;
   static int arraySize;
   private static int defaultCount;
   public static int[] rowCounts;
   /**
    * Index of the button under the finger. onTouchDown sets it, onTouchUp dispatches on it,
    * setPage resets it to -1, and drawFrame raises a negative value to 0 on page 1. Values depend
    * on the page; on page 1, 8 means the shop and 5 the quit button.
    */
   public static int selectedButton;
   public static int spareTick;
   /**
    * Row drawn with its pressed "_01" sprite while the finger is down; onTouchUp resets it to -1.
    */
   static int touchedButton;
   static int screenScale;
   /**
    * Shop selection: -1 for none, 0..3 for the four items, 100 for the coin purchase row.
    */
   public static int shopItemIndex;
   public static String lastText;
   /**
    * Current page number. It starts at 1, and setPage is the usual way to change it.
    */
   public static int pageState;
   /**
    * purchaseOrUnlock forwards to Billing when this is zero or positive and only shows a wait
    * message when it is negative.
    */
   public static int purchaseState;
   public static String pendingNote;
   public static String speedBoostName;
   public static String missileName;
   public static String doubleMissileName;
   public static String mineName;
   public static String buyCoinName;
   static String tipBoost;
   static String tipMissile;
   static String tipDoubleMissile;
   static String tipMine;
   static String tipCoin;
   static int boostPrice;
   static int missilePrice;
   static int doubleMissilePrice;
   static int minePrice;
   static Boolean defaultFlag;
   /**
    * Set when a purchase or low-coin dialog opens, so repeated taps do not stack dialogs. This
    * class never clears it.
    */
   public static boolean purchaseDialogShown;
   /**
    * Last Prefs key that loadBestTime built for a best result.
    */
   static String bestKey;
   /**
    * Sprite names of the button rows for each page, indexed by pageState. An empty string means no
    * button in that row, and pages at or beyond the array length (55 and 88) draw no rows.
    * refreshSettingLabels rewrites the rows of pages 6 and 14 in place.
    */
   private static String[][] pageButtonNames;
   static int[] levelScores;
   static float[] levelFactors;
   private static Texture[] iconTextures;
   private Texture backgroundTexture;
   private Texture[] lightTextures;
   private Texture menuTexture;
   private Texture gameTexture;
   private Texture racingTexture;
   private Texture lockTexture;
   private Texture spinnerTexture;
   /**
    * Slot 1..4 of the four-slot level or track strip tapped on touch-down. The next touch-up or
    * key handler turns it into a target index and resets it to 0.
    */
   public int pendingLevelJump;
   /**
    * One-based car index from a tap on a badge on page 4. Zero means no pending choice; the
    * handlers select car pendingCarChoice - 1 and reset it.
    */
   public int pendingCarChoice;
   /**
    * Becomes 10 while drawFrame shows a mode button pressed on page 7. drawLevelPage then uses the
    * mode it is passed for every slot instead of the per-level modes. onBackPressed resets it to
    * 0.
    */
   int touchState;
   /**
    * Bounce offsets of the right and left arrows on page 4. Each step moves the arrow 5 px and
    * alternates between 1 and 2 every 500 ms.
    */
   int rightScrollOffset;
   int leftScrollOffset;
   /**
    * Time of the last logo frame change on page 1; compared against logoDelay.
    */
   long logoTime;
   long leftArrowTime;
   long rightArrowTime;
   private Texture carTexture;
   /**
    * Next logo animation frame to show, 0..7. A value above 6 holds the last frame.
    */
   int logoFrame;
   /**
    * Start time of the redeem request. redeemCode compares the elapsed time with timeoutMs to
    * choose which failure toast to show.
    */
   long requestStartTime;
   HttpClient httpClient;
   HttpGet httpGet;
   /**
    * Milliseconds between logo frames: 150 while animating and 1500 while the last frame is held.
    */
   int logoDelay = 150;
   int frameDelay = 150;
   /**
    * Used both as the HTTP connect and socket timeout in redeemCode and as the elapsed-time limit
    * that switches its failure message to the timeout one.
    */
   int timeoutMs = 8000;
   String payUrl = "http://pay.example/androidpay/payCode.jsp";
   private ProgressDialog progressDialog = null;
   private String statusText = "";
   int shopRow = 0;
   int shopColumn = 0;
   int shopPage = 0;
   int shopTotal = 0;
   /**
    * Quantity chosen in the shop. Picking an item resets it to 10 (0 for the coin row), and the
    * minus and plus buttons keep it within 0..50.
    */
   int itemCount = 10;
   boolean shopBusy = false;
   /**
    * Unit price of the selected shop item, refreshed by drawFrame on page 88 from the item price
    * statics.
    */
   int itemPrice = 0;
   /**
    * Twenty-two display names indexed by level or track index 0..21. drawLevelPage and the page
    * titles read them, so every index shown in the strip must stay below 22.
    */
   String[] itemNames = new String[]{"冰天雪地", "灰飞烟灭", "喜马拉雅", "幽谷秘道", "沙漠风暴", "西疆草原", "玉龙山脉", "天寒地冻", "疾风林海", "迷踪仙境", "浩野狂奔", "落日余晖", "乐活小渠", "狭路相逢", "东非裂谷", "迷踪镜像", "极地穿梭", "驰骋江源", "火龙山岗", "世外桃源", "异域风光", "云端漫步"};
   String currentItemName = "";
   int menuRow = 0;
   int menuColumn = 0;
   private int redeemState = 0;
   /**
    * Cleared after each navigation step. Page 4 compares it to decide whether a pending left or
    * right switch applies.
    */
   private String pendingKey = "";

   static {
      // The static block gives every shared field its starting value. Some fields are assigned
      // twice, and the later value is the one that holds; spareSetting, for example, ends at 1.
      spareCount = 0;
      spareIndex = 0;
      timeAccum = 0.0F;
      spareMode = 0;
      gameState = null;
      carLoadIndex = 0;
      spareLevel = 0;
      bestTimeText = null;
      spareSetting = 0;
      arraySize = 0;
      defaultCount = 0;
      rowCounts = new int[2];
      selectedButton = 0;
      spareTick = 0;
      touchedButton = -1;
      screenScale = 64;
      shopItemIndex = -1;
      lastText = "";
      pageState = 1;
      purchaseState = 0;
      pendingNote = "";
      speedBoostName = "极速飞驰";
      missileName = "烈火飞弹";
      doubleMissileName = "双雷飞弹";
      mineName = "暗影地雷";
      buyCoinName = "购买金币";
      tipBoost = "瞬间提速.";
      tipMissile = "发射一枚飞弹,使对手减速.";
      tipDoubleMissile = "发射两枚飞弹,使对手减速.";
      tipMine = "向后释放地雷,使对手停滞.";
      tipCoin = "6元钱可购得150万金币.";
      boostPrice = 50000;
      missilePrice = 60000;
      doubleMissilePrice = 60000;
      minePrice = 20000;
      defaultFlag = true;
      purchaseDialogShown = false;
      bestKey = null;
      defaultCount = 5;
      spareCount = 0;
      spareIndex = 0;
      timeAccum = 0.0F;
      spareSetting = 1;
      // Row layout per page. Page 1 holds the seven main-menu sprites, page 7 the three race modes
      // plus back in row 4, and pages 6 and 14 hold blank rows that refreshSettingLabels fills
      // before they are shown.
      pageButtonNames = new String[][]{new String[0], {"start", "ui_set", "ui_mall", "ui_about", "ui_help", "ui_quit", "ui_duihuan"}, {"", "", "", "free", "back"}, new String[0], {"", "", "", "", "back"}, {"", "", "", ""}, {"", "", "", ""}, {"ui_standard_mode", "ui_after_the_model", "ui_survival_mode", "", "back"}, {"", "", "", ""}, {"", "", "", ""}, {"", "", "", "free", "."}, {"", "", "", ""}, {"", "", "", ""}, {"", "", "", ""}, {"", "", "", ""}};
      // levelScores, levelFactors and iconTextures all take this size, 20.
      arraySize = 20;
      levelScores = new int[20];
      levelFactors = new float[arraySize];
      iconTextures = new Texture[arraySize];
   }

   /**
    * Building a renderer publishes it through instance and appContext. The static helpers that
    * show toasts or read resources need this to have happened first.
    */
   public CarGameRenderer(Context context) {
      instance = this;
      appContext = context;
   }

   /**
    * Switches the app from the menus to a race. It stops menu music, sets GameState.state to 4,
    * stores the race mode and sets GameView.gamePhase to 2. Callers fill TrackConfig.car,
    * TrackConfig.difficulty and GameState.trackFile first, since this method sets none of them.
    */
   public static void launchLevel(int mode) {
      MusicPlayer.stop();
      GameState.state = 4;
      GameState.raceMode = mode;
      GameView.gamePhase = 2;
   }

   /**
    * Draws the four-slot strip of track thumbnails around the current entry, the big preview, the
    * current entry's star rating and a numbered caption under each slot. The current slot's place
    * depends on the index. At 0 it is the first slot and at 1 the second. At 20 or lastIndex - 1
    * it is the fourth, and at 21 or lastIndex the strip shows the four entries before it. Any
    * other index is the third slot. Slots at or beyond unlocked get a small lock and no stars.
    */
   private void drawLevelPage(int level, int lastIndex, int mode, int unlocked, GL10 gl) {
      int[] stars = new int[4];
      int[] slots = new int[4];
      // The score keys use 0 in level mode (gameMode 0) and 1 otherwise.
      int modeFlag;
      if(TrackConfig.gameMode == 0) {
         modeFlag = 0;
      } else {
         modeFlag = 1;
      }

      // Clamps the index to 20, so on page 10 level 21 is drawn with the same strip as level 20.
      int shown;
      if(level > 20) {
         shown = 20;
      } else {
         shown = level;
      }

      // The big preview sprite comes from the track id of the current entry, not from the level
      // index itself.
      int bigTrack = TrackConfig.levelTracks[shown];
      sprites.draw("sd" + bigTrack + "_big", 300, 10);
      int gameMode = TrackConfig.gameMode;
      // Current entry at slot 0 with the next three to its right. slots[] remembers which index
      // each slot shows for the captions.
      if(shown == 0) {
         String first = "sd" + TrackConfig.levelTracks[shown + 1] + "_b";
         sprites.draw(first, 205, 275);
         int firstIndex = shown + 1;
         int firstMode;
         // With mode 0 and no pressed mode button, each slot uses its own level's mode from
         // TrackConfig.levelModes. Otherwise every slot uses the mode passed in; page 2 passes
         // TrackConfig.raceMode.
         if(mode == 0 && this.touchState != 10) {
            firstMode = TrackConfig.levelModes[firstIndex];
         } else {
            firstMode = mode;
         }

         stars[1] = starRating(firstMode, Prefs.getInt("score" + firstIndex + "_" + modeFlag + "_" + gameMode + "_" + firstMode, 0));
         slots[1] = firstIndex;
         // A locked slot gets -1 stars, so it never shows a star sprite and reads as unrated.
         if(firstIndex >= unlocked) {
            sprites.draw("lock_small", 290, 309);
            stars[1] = -1;
         }

         String second = "sd" + TrackConfig.levelTracks[shown + 2] + "_b";
         sprites.draw(second, 360, 275);
         int secondIndex = shown + 2;
         int secondMode;
         if(mode == 0 && this.touchState != 10) {
            secondMode = TrackConfig.levelModes[secondIndex];
         } else {
            secondMode = mode;
         }

         stars[2] = starRating(secondMode, Prefs.getInt("score" + secondIndex + "_" + modeFlag + "_" + gameMode + "_" + secondMode, 0));
         slots[2] = secondIndex;
         if(secondIndex >= unlocked) {
            sprites.draw("lock_small", 445, 309);
            stars[2] = -1;
         }

         String third = "sd" + TrackConfig.levelTracks[shown + 3] + "_b";
         sprites.draw(third, 515, 275);
         int thirdIndex = shown + 3;
         int thirdMode;
         if(mode == 0 && this.touchState != 10) {
            thirdMode = TrackConfig.levelModes[thirdIndex];
         } else {
            thirdMode = mode;
         }

         stars[3] = starRating(thirdMode, Prefs.getInt("score" + thirdIndex + "_" + modeFlag + "_" + gameMode + "_" + thirdMode, 0));
         slots[3] = thirdIndex;
         if(thirdIndex >= unlocked) {
            sprites.draw("lock_small", 600, 309);
            stars[3] = -1;
         }

         // The current entry uses the "_a" thumbnail and the neighbours use "_b".
         String current = "sd" + TrackConfig.levelTracks[shown] + "_a";
         sprites.draw(current, 50, 275);
         // The mode parameter itself is replaced here, so the current slot's score key uses the
         // level's own mode.
         if(mode == 0 && this.touchState != 10) {
            mode = TrackConfig.levelModes[shown];
         }

         // Score key layout is score<index>_<modeFlag>_<gameMode>_<mode>, with 0 as the default
         // when nothing is stored, which starRating maps to 0 stars.
         stars[0] = starRating(mode, Prefs.getInt("score" + shown + "_" + modeFlag + "_" + gameMode + "_" + mode, 0));
         slots[0] = shown;
         // Only the current entry's rating is drawn, at the top right of the preview.
         if(stars[0] >= 0) {
            sprites.draw("star_" + stars[0], 450, 5);
         }

         // Captions are one-based: the slot showing index 4 reads "5." followed by that name, and
         // slot n sits at x = 115 + 160n.
         for(int slot = 0; slot < 4; ++slot) {
            FontRenderer.drawText(gl, slots[slot] + 1 + "." + this.itemNames[slots[slot]], slot * 160 + 115, 380, 23, 34);
         }
         return;
      }

      // Current entry at slot 1, with index 0 before it and the next two after it.
      if(shown == 1) {
         String first = "sd" + TrackConfig.levelTracks[shown - 1] + "_b";
         sprites.draw(first, 50, 275);
         int firstIndex = shown - 1;
         int firstMode;
         if(mode == 0 && this.touchState != 10) {
            firstMode = TrackConfig.levelModes[firstIndex];
         } else {
            firstMode = mode;
         }

         stars[0] = starRating(firstMode, Prefs.getInt("score" + firstIndex + "_" + modeFlag + "_" + gameMode + "_" + firstMode, 0));
         slots[0] = firstIndex;
         if(firstIndex >= unlocked) {
            sprites.draw("lock_small", 135, 309);
            stars[0] = -1;
         }

         String second = "sd" + TrackConfig.levelTracks[shown + 1] + "_b";
         sprites.draw(second, 360, 275);
         int secondIndex = shown + 1;
         int secondMode;
         if(mode == 0 && this.touchState != 10) {
            secondMode = TrackConfig.levelModes[secondIndex];
         } else {
            secondMode = mode;
         }

         stars[2] = starRating(secondMode, Prefs.getInt("score" + secondIndex + "_" + modeFlag + "_" + gameMode + "_" + secondMode, 0));
         slots[2] = secondIndex;
         if(secondIndex >= unlocked) {
            sprites.draw("lock_small", 445, 309);
            stars[2] = -1;
         }

         String third = "sd" + TrackConfig.levelTracks[shown + 2] + "_b";
         sprites.draw(third, 515, 275);
         int thirdIndex = shown + 2;
         int thirdMode;
         if(mode == 0 && this.touchState != 10) {
            thirdMode = TrackConfig.levelModes[thirdIndex];
         } else {
            thirdMode = mode;
         }

         stars[3] = starRating(thirdMode, Prefs.getInt("score" + thirdIndex + "_" + modeFlag + "_" + gameMode + "_" + thirdMode, 0));
         slots[3] = thirdIndex;
         if(thirdIndex >= unlocked) {
            sprites.draw("lock_small", 600, 309);
            stars[3] = -1;
         }

         String current = "sd" + TrackConfig.levelTracks[shown] + "_a";
         sprites.draw(current, 205, 275);
         if(mode == 0 && this.touchState != 10) {
            mode = TrackConfig.levelModes[shown];
         }

         stars[1] = starRating(mode, Prefs.getInt("score" + shown + "_" + modeFlag + "_" + gameMode + "_" + mode, 0));
         slots[1] = shown;
         // For the current slot the lock test uses the clamped index itself against unlocked.
         if(shown >= unlocked) {
            sprites.draw("lock_small", 290, 309);
            stars[1] = -1;
         }

         if(stars[1] >= 0) {
            sprites.draw("star_" + stars[1], 450, 5);
         }

         for(int slot = 0; slot < 4; ++slot) {
            FontRenderer.drawText(gl, slots[slot] + 1 + "." + this.itemNames[slots[slot]], slot * 160 + 115, 380, 23, 34);
         }
      } else if(shown != 20 && shown != lastIndex - 1) {
         // Middle case: current entry at slot 2, two entries before it and one after.
         if(shown != 21 && shown != lastIndex) {
            String first = "sd" + TrackConfig.levelTracks[shown - 2] + "_b";
            sprites.draw(first, 50, 275);
            int firstIndex = shown - 2;
            int firstMode;
            if(mode == 0 && this.touchState != 10) {
               firstMode = TrackConfig.levelModes[firstIndex];
            } else {
               firstMode = mode;
            }

            stars[0] = starRating(firstMode, Prefs.getInt("score" + firstIndex + "_" + modeFlag + "_" + gameMode + "_" + firstMode, 0));
            slots[0] = firstIndex;
            if(firstIndex >= unlocked) {
               sprites.draw("lock_small", 135, 309);
               stars[0] = -1;
            }

            String second = "sd" + TrackConfig.levelTracks[shown - 1] + "_b";
            sprites.draw(second, 205, 275);
            int secondIndex = shown - 1;
            int secondMode;
            if(mode == 0 && this.touchState != 10) {
               secondMode = TrackConfig.levelModes[secondIndex];
            } else {
               secondMode = mode;
            }

            stars[1] = starRating(secondMode, Prefs.getInt("score" + secondIndex + "_" + modeFlag + "_" + gameMode + "_" + secondMode, 0));
            slots[1] = secondIndex;
            if(secondIndex >= unlocked) {
               sprites.draw("lock_small", 300, 309);
               stars[1] = -1;
            }

            String third = "sd" + TrackConfig.levelTracks[shown + 1] + "_b";
            sprites.draw(third, 515, 275);
            int thirdIndex = shown + 1;
            int thirdMode;
            if(mode == 0 && this.touchState != 10) {
               thirdMode = TrackConfig.levelModes[thirdIndex];
            } else {
               thirdMode = mode;
            }

            stars[3] = starRating(thirdMode, Prefs.getInt("score" + thirdIndex + "_" + modeFlag + "_" + gameMode + "_" + thirdMode, 0));
            slots[3] = thirdIndex;
            if(thirdIndex >= unlocked) {
               sprites.draw("lock_small", 600, 309);
               stars[3] = -1;
            }

            String current = "sd" + TrackConfig.levelTracks[shown] + "_a";
            sprites.draw(current, 360, 275);
            if(mode == 0 && this.touchState != 10) {
               mode = TrackConfig.levelModes[shown];
            }

            stars[2] = starRating(mode, Prefs.getInt("score" + shown + "_" + modeFlag + "_" + gameMode + "_" + mode, 0));
            slots[2] = shown;
            if(shown >= unlocked) {
               sprites.draw("lock_small", 445, 309);
               stars[2] = -1;
            }

            if(stars[2] >= 0) {
               sprites.draw("star_" + stars[2], 450, 5);
            }

            for(int slot = 0; slot < 4; ++slot) {
               FontRenderer.drawText(gl, slots[slot] + 1 + "." + this.itemNames[slots[slot]], slot * 160 + 115, 380, 23, 34);
            }
         } else {
            // Index 21 or lastIndex: the strip shows the four entries before it. Entry shown - 1
            // takes the last slot with a "_b" thumbnail, so no thumbnail is marked current. On
            // page 2 (lastIndex 7), track 7 shows tracks 3..6.
            String first = "sd" + TrackConfig.levelTracks[shown - 4] + "_b";
            sprites.draw(first, 50, 275);
            int firstIndex = shown - 4;
            int firstMode;
            if(mode == 0 && this.touchState != 10) {
               firstMode = TrackConfig.levelModes[firstIndex];
            } else {
               firstMode = mode;
            }

            stars[0] = starRating(firstMode, Prefs.getInt("score" + firstIndex + "_" + modeFlag + "_" + gameMode + "_" + firstMode, 0));
            slots[0] = firstIndex;
            if(firstIndex >= unlocked) {
               sprites.draw("lock_small", 135, 309);
               stars[0] = -1;
            }

            String second = "sd" + TrackConfig.levelTracks[shown - 3] + "_b";
            sprites.draw(second, 205, 275);
            int secondIndex = shown - 3;
            int secondMode;
            if(mode == 0 && this.touchState != 10) {
               secondMode = TrackConfig.levelModes[secondIndex];
            } else {
               secondMode = mode;
            }

            stars[1] = starRating(secondMode, Prefs.getInt("score" + secondIndex + "_" + modeFlag + "_" + gameMode + "_" + secondMode, 0));
            slots[1] = secondIndex;
            if(secondIndex >= unlocked) {
               sprites.draw("lock_small", 300, 309);
               stars[1] = -1;
            }

            String third = "sd" + TrackConfig.levelTracks[shown - 2] + "_b";
            sprites.draw(third, 360, 275);
            int thirdIndex = shown - 2;
            int thirdMode;
            if(mode == 0 && this.touchState != 10) {
               thirdMode = TrackConfig.levelModes[thirdIndex];
            } else {
               thirdMode = mode;
            }

            stars[2] = starRating(thirdMode, Prefs.getInt("score" + thirdIndex + "_" + modeFlag + "_" + gameMode + "_" + thirdMode, 0));
            slots[2] = thirdIndex;
            if(thirdIndex >= unlocked) {
               sprites.draw("lock_small", 455, 309);
               stars[2] = -1;
            }

            // Only this layout uses "_b" for its last slot, since the index it was given is not
            // itself displayed.
            String current = "sd" + TrackConfig.levelTracks[shown - 1] + "_b";
            sprites.draw(current, 515, 275);
            // After the decrement, the rating, caption and lock test below all refer to the entry
            // one before the requested index.
            --shown;
            if(mode == 0 && this.touchState != 10) {
               mode = TrackConfig.levelModes[shown];
            }

            stars[3] = starRating(mode, Prefs.getInt("score" + shown + "_" + modeFlag + "_" + gameMode + "_" + mode, 0));
            slots[3] = shown;
            if(shown >= unlocked) {
               sprites.draw("lock_small", 610, 309);
               stars[3] = -1;
            }

            if(stars[3] >= 0) {
               sprites.draw("star_" + stars[3], 450, 5);
            }

            for(int slot = 0; slot < 4; ++slot) {
               FontRenderer.drawText(gl, slots[slot] + 1 + "." + this.itemNames[slots[slot]], slot * 160 + 115, 380, 23, 34);
            }
         }
      } else {
         // Index 20 or lastIndex - 1: the current entry takes the last slot and the three before
         // it fill slots 0..2. With level 21 on page 10 this shows 17..20.
         String first = "sd" + TrackConfig.levelTracks[shown - 3] + "_b";
         sprites.draw(first, 50, 275);
         int firstIndex = shown - 3;
         int firstMode;
         if(mode == 0 && this.touchState != 10) {
            firstMode = TrackConfig.levelModes[firstIndex];
         } else {
            firstMode = mode;
         }

         stars[0] = starRating(firstMode, Prefs.getInt("score" + firstIndex + "_" + modeFlag + "_" + gameMode + "_" + firstMode, 0));
         slots[0] = firstIndex;
         // Here the lock tests use the unclamped level minus an offset, so level 21 tests 18, 19,
         // 20 and 21 against unlocked.
         if(level - 3 >= unlocked) {
            sprites.draw("lock_small", 135, 309);
            stars[0] = -1;
         }

         String second = "sd" + TrackConfig.levelTracks[shown - 2] + "_b";
         sprites.draw(second, 205, 275);
         int secondIndex = shown - 2;
         int secondMode;
         if(mode == 0 && this.touchState != 10) {
            secondMode = TrackConfig.levelModes[secondIndex];
         } else {
            secondMode = mode;
         }

         stars[1] = starRating(secondMode, Prefs.getInt("score" + secondIndex + "_" + modeFlag + "_" + gameMode + "_" + secondMode, 0));
         slots[1] = secondIndex;
         if(level - 2 >= unlocked) {
            sprites.draw("lock_small", 300, 309);
            stars[1] = -1;
         }

         String third = "sd" + TrackConfig.levelTracks[shown - 1] + "_b";
         sprites.draw(third, 360, 275);
         int thirdIndex = shown - 1;
         int thirdMode;
         if(mode == 0 && this.touchState != 10) {
            thirdMode = TrackConfig.levelModes[thirdIndex];
         } else {
            thirdMode = mode;
         }

         stars[2] = starRating(thirdMode, Prefs.getInt("score" + thirdIndex + "_" + modeFlag + "_" + gameMode + "_" + thirdMode, 0));
         slots[2] = thirdIndex;
         if(level - 1 >= unlocked) {
            sprites.draw("lock_small", 455, 309);
            stars[2] = -1;
         }

         String current = "sd" + TrackConfig.levelTracks[shown] + "_a";
         sprites.draw(current, 515, 275);
         if(mode == 0 && this.touchState != 10) {
            mode = TrackConfig.levelModes[shown];
         }

         stars[3] = starRating(mode, Prefs.getInt("score" + shown + "_" + modeFlag + "_" + gameMode + "_" + mode, 0));
         slots[3] = shown;
         if(level >= unlocked) {
            sprites.draw("lock_small", 610, 309);
            stars[3] = -1;
         }

         if(stars[3] >= 0) {
            sprites.draw("star_" + stars[3], 450, 5);
         }

         for(int slot = 0; slot < 4; ++slot) {
            FontRenderer.drawText(gl, slots[slot] + 1 + "." + this.itemNames[slots[slot]], slot * 160 + 115, 380, 23, 34);
         }
      }

   }

   /**
    * Draws a non-negative integer as one sprite per decimal digit, 14 px apart, with each sprite
    * named prefix plus digit. drawNumber(305, x, y, "m") draws m3, m0 and m5 at x, x+14 and x+28.
    * An empty prefix uses the plain "0".."9" sprites.
    */
   public static void drawNumber(int value, int x, int y, String prefix) {
      // Negative values are drawn as 0. This covers a money value read with the -1 default.
      int shown = value < 0 ? 0 : value;
      char[] digits = String.valueOf(shown).toCharArray();

      for(int index = 0; index < digits.length; ++index) {
         sprites.draw(prefix + digits[index], index * 14 + x, y);
      }

   }

   /**
    * Shows the non-cancelable quit confirmation once. exitDialogShown stays true after the first
    * call, so later calls show nothing unless another class resets it.
    */
   public static void showExitDialog(Context context) {
      if(!exitDialogShown) {
         exitDialogShown = true;
         new AlertDialog.Builder(context).setTitle("退出游戏？").setMessage("确认要立即退出游戏吗？").setPositiveButton("确定", new ExitConfirmListener(context)).setNegativeButton("取消", new ExitCancelListener()).setCancelable(false).create().show();
      }

   }

   /**
    * Forwards to Billing.instance.purchase when purchaseState is zero or positive. A negative
    * purchaseState means a purchase is still running, so only a wait message is shown.
    */
   public static void purchaseOrUnlock(Context context, int itemId, String source, int count, int total) {
      if(purchaseState == 0) {
         Billing.instance.purchase(itemId, source, count, total);
      } else if(purchaseState > 0) {
         Billing.instance.purchase(itemId, source, count, total);
      } else {
         showMessage(context, "请等待购买成功.");
      }

   }

   /**
    * Chooses between two non-cancelable dialogs by comparing the stored coins with price. With too
    * few coins it offers a coin purchase through BuyCoinsListener with source "startgame".
    * Otherwise it asks to confirm, and BuyCarConfirmListener receives the price and the Prefs key
    * of the car. For example, 300000 coins against a 1280000 price gives the low-coin dialog.
    */
   private static void showPurchaseDialog(Context context, int price, String itemName, String carKey) {
      int playerCoins = Prefs.getInt("money", -1);
      // The stored balance is read with -1 as its default, so a player with no saved balance
      // counts as having less than any non-negative price.
      if(playerCoins < price) {
         String message = "抱歉，您目前的金币不足，\n此道具需要" + price + "金币，暂时无法使用该道具，是否立即充值购买道具?  ";
         if(!purchaseDialogShown) {
            purchaseDialogShown = true;
            new AlertDialog.Builder(context).setTitle("金币不足").setMessage(message).setNegativeButton("继续游戏", new ContinueGameListener()).setPositiveButton("购买金币", new BuyCoinsListener(context, itemName, "startgame", price, playerCoins)).setOnKeyListener(new CoinDialogKeyListener()).setCancelable(false).show();
         }
      } else {
         String message = "购买" + itemName + "需要" + price + "金币";
         if(!purchaseDialogShown) {
            purchaseDialogShown = true;
            new AlertDialog.Builder(context).setTitle("购买赛车").setMessage(message).setNegativeButton("返回", new BuyCarCancelListener()).setPositiveButton("确定购买", new BuyCarConfirmListener(price, carKey, context)).setOnKeyListener(new BuyCarKeyListener()).setCancelable(false).show();
         }
      }

   }

   /**
    * Shows a one-button, non-cancelable notice; MessageOkListener handles the button.
    */
   public static void showMessage(Context context, String message) {
      new AlertDialog.Builder(context).setTitle("提示").setMessage(message).setPositiveButton("确定", new MessageOkListener()).setCancelable(false).show();
   }

   // Marks the dialog as still showing so the button press does not dismiss it.
   private static void forceDialogShowing(DialogInterface dialog) {
      try {
         // Reads the private field mShowing declared by the dialog class's direct superclass. If
         // the lookup or the write throws, the stack trace is printed and the dialog closes as
         // usual.
         Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
         showingField.setAccessible(true);
         showingField.set(dialog, true);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Redeems a code with a blocking HTTP GET, so the calling thread waits until the response
    * arrives or a timeout fires. The response is JSON with a "paycode" array: item 0 is a reward
    * name, item 1 a coin count, item 3 the reward type, and item 2 is read but not used. Each
    * recognised type adds the coins and keeps the input dialog open through forceDialogShowing.
    * Both unlocking types also set both unlock counts to 1000 and call
    * Billing.instance.onFullUnlock.
    */
   static void redeemCode(CarGameRenderer renderer, String code, Context context, DialogInterface dialog) {
      renderer.httpClient = new DefaultHttpClient();
      renderer.httpClient.getParams().setParameter("http.connection.timeout", renderer.timeoutMs);
      renderer.httpClient.getParams().setParameter("http.socket.timeout", renderer.timeoutMs);
      // Recorded before the request so the catch and finally blocks can tell a timeout from a
      // quick failure.
      renderer.requestStartTime = System.currentTimeMillis();
      try {
         // The code is URL-encoded as UTF-8 so spaces and non-ASCII characters reach the server
         // intact; the other query values are used as they are.
         renderer.httpGet = new HttpGet(renderer.payUrl + "?appid=" + LogActivity.appId + "&gameid=" + LogActivity.gameId + "&paycode=" + URLEncoder.encode(code, "UTF-8") + "&gamename=car3d2");
         HttpEntity entity = renderer.httpClient.execute(renderer.httpGet).getEntity();
         if(entity != null) {
            String body = EntityUtils.toString(entity);
            try {
               // Any JSON problem, a missing "paycode" key or a short array throws into the inner
               // catch, which shows the redeem-error toast.
               JSONArray payCode = new JSONObject(body).getJSONArray("paycode");
               // An empty array matches no branch, so no toast is shown and nothing changes.
               if(payCode.length() > 0) {
                  String rewardName = payCode.getString(0);
                  // The coin count arrives as a string. A non-numeric value throws
                  // NumberFormatException, which the inner catch handles like any other bad
                  // response.
                  int coins = Integer.parseInt(payCode.getString(1));
                  payCode.getString(2);
                  String rewardType = payCode.getString(3);
                  // Reward type "cash" adds the coins to the stored balance, which starts from the
                  // saved value and falls back to -1 when nothing is stored.
                  if(rewardType.equals("cash")) {
                     Prefs.putInt("money", Prefs.getInt("money", -1) + coins);
                     // Keeps the input dialog on screen after the positive button so the success
                     // toast appears over it.
                     forceDialogShowing(dialog);
                     Toast.makeText(context, "\u606d\u559c\u60a8,\u60a8\u5df2\u6210\u529f\u5151\u6362" + coins + "\u91d1\u5e01", Toast.LENGTH_SHORT).show();
                  } else if(rewardType.equals("game_jh")) {
                     Prefs.putInt("unlockedtracks", 1000);
                     Prefs.putInt("unlockedsolotracks", 1000);
                     TrackConfig.unlockedLevels = 1000;
                     TrackConfig.unlockedFreeTracks = 1000;
                     Prefs.putInt("money", Prefs.getInt("money", -1) + coins);
                     forceDialogShowing(dialog);
                     Billing.instance.onFullUnlock();
                     Toast.makeText(context, "\u606d\u559c\u60a8,\u60a8\u5df2\u6210\u529f\u5151\u6362" + rewardName, Toast.LENGTH_SHORT).show();
                  } else if(rewardType.equals("game_jh_cash")) {
                     Prefs.putInt("unlockedtracks", 1000);
                     Prefs.putInt("unlockedsolotracks", 1000);
                     TrackConfig.unlockedLevels = 1000;
                     TrackConfig.unlockedFreeTracks = 1000;
                     Prefs.putInt("money", Prefs.getInt("money", -1) + coins);
                     Billing.instance.onFullUnlock();
                     Toast.makeText(context, "\u606d\u559c\u60a8,\u60a8\u5df2\u6210\u529f\u5151\u6362\u5168\u90e8\u8d5b\u9053\u89e3\u9501\u9053\u5177.", Toast.LENGTH_SHORT).show();
                     forceDialogShowing(dialog);
                  } else {
                     Toast.makeText(context, "\u5151\u6362\u7801\u65e0\u6548,\u8bf7\u91cd\u65b0\u8f93\u5165\u5151\u6362\u7801.", Toast.LENGTH_SHORT).show();
                  }
               }
            } catch (Exception e) {
               Toast.makeText(context, "\u5151\u6362\u8bbf\u95ee\u51fa\u9519,\u8bf7\u7a0d\u5019\u518d\u8bd5\u6216\u4e0e\u5ba2\u670d\u8054\u7cfb.", Toast.LENGTH_SHORT).show();
               e.printStackTrace();
            }
         }
      } catch (Exception e) {
         // A failure before timeoutMs has passed gets the connection-failure toast. A later
         // failure leaves the message to the finally block, so a slow failure shows only the
         // timeout toast.
         if(System.currentTimeMillis() - renderer.requestStartTime < renderer.timeoutMs) {
            Toast.makeText(context, "\u8fde\u63a5\u5151\u6362\u670d\u52a1\u5668\u5931\u8d25,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u6216\u7a0d\u5019\u518d\u8bd5.", Toast.LENGTH_SHORT).show();
         }
         e.printStackTrace();
         return;
      } finally {
         // The finally block runs after success and failure alike, so any request that took at
         // least timeoutMs shows the timeout toast.
         if(System.currentTimeMillis() - renderer.requestStartTime >= renderer.timeoutMs) {
            Toast.makeText(context, " \u8fde\u63a5\u670d\u52a1\u5668\u8d85\u65f6,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u6216\u7a0d\u5019\u518d\u8bd5.", Toast.LENGTH_SHORT).show();
         }
         // Shutting down the connection manager frees the client's connections on every path,
         // including the early return in the catch block.
         renderer.httpClient.getConnectionManager().shutdown();
      }

   }

   /**
    * Draws a string one sprite per character, 12 px apart, naming each sprite prefix plus the
    * character. "2.9" with an empty prefix draws the sprites "2", "." and "9".
    */
   static void drawText(String text, int x, int y, String prefix) {
      char[] chars = text.toCharArray();

      for(int index = 0; index < chars.length; ++index) {
         sprites.draw(prefix + chars[index], index * 12 + x, y);
      }

   }

   /**
    * Starts play with the selected car. It first sets carPrice for indices 0..6. An unowned car
    * only gets a toast. In free mode (gameMode 1) it loads the track's best result and opens the
    * track page. In level mode (gameMode 0) it copies the level's mode, track, car and difficulty
    * into TrackConfig and launches the race.
    */
   public static void startSelectedCar() {
      int car = GameState.selectedCar;
      // Ownership is the stored "car<index>" value. Zero, a negative value or no value (the -1
      // default) all count as not owned.
      int owned = Prefs.getInt("car" + car, -1);
      if(car == 0) {
         carPrice = 30;
      }

      if(car == 1) {
         carPrice = 128;
      }

      if(car == 2) {
         carPrice = 228;
      }

      if(car == 3) {
         carPrice = 518;
      }

      if(car == 4) {
         carPrice = 888;
      }

      if(car == 5) {
         carPrice = 1288;
      }

      if(car == 6) {
         carPrice = 1888;
      }

      // carPrice is set before the ownership test, so it also changes when the car turns out to be
      // locked.
      if(owned <= 0) {
         Toast.makeText(appContext, "赛车尚未解锁！", Toast.LENGTH_SHORT).show();
      } else if(TrackConfig.gameMode == 1) {
         loadBestTime(TrackConfig.freeTrack);
         setPage(2);
      } else if(TrackConfig.gameMode == 0) {
         TrackConfig.raceMode = TrackConfig.levelModes[TrackConfig.level];
         TrackConfig.freeTrack = TrackConfig.levelTracks[TrackConfig.level];
         TrackConfig.car = TrackConfig.levelCars[TrackConfig.level];
         // The harder difficulty table is used only while the stored "level_0" value equals
         // 1000121. Any other value, including the default 0, uses the normal table.
         if(Prefs.getInt("level_0", 0) != 1000121) {
            TrackConfig.difficulty = TrackConfig.levelDifficulty[TrackConfig.level];
         } else {
            TrackConfig.difficulty = TrackConfig.levelDifficultyHard[TrackConfig.level];
         }

         GameState.trackFile = TrackConfig.trackFiles[TrackConfig.levelTracks[TrackConfig.level]];
         launchLevel(TrackConfig.raceMode);
      }

   }

   /**
    * Applies one settings button and saves the new value to Prefs. On page 6, button 2 cycles the
    * control mode 0, 1, 2, 0, button 0 opens the sound page 14, button 1 flips the cockpit view
    * and button 3 flips lowEnd. On page 14, buttons 0, 1 and 2 toggle sound, music and vibration.
    * onTouchUp performs the same steps inline.
    */
   public static void handleSettingsClick(int page, int button) {
      if(page == 6) {
         if(button == 2) {
            // Modulo 3 keeps the mode in 0..2, which refreshSettingLabels shows as three different
            // labels.
            GameState.controlMode = (GameState.controlMode + 1) % 3;
            Prefs.putInt("controlMode", GameState.controlMode);
         } else if(button == 0) {
            setPage(14);
         } else if(button == 1) {
            GameState.cockpitView = !GameState.cockpitView;
            Prefs.putBoolean("cockpitView", GameState.cockpitView);
         } else if(button == 3) {
            if(lowEnd) {
               lowEnd = false;
            } else {
               lowEnd = true;
            }

            Prefs.putBoolean("lowEnd", lowEnd);
         }

         // Refreshing after every change keeps the drawn button sprites in step with the new state
         // on the next frame.
         refreshSettingLabels();
      } else if(page == 14) {
         if(button == 2) {
            Prefs.vibrate = !Prefs.vibrate;
            Prefs.putBoolean("vibrate", Prefs.vibrate);
         } else if(button == 0) {
            if(SoundEffects.isMuted()) {
               SoundEffects.unmute();
            } else {
               SoundEffects.mute();
            }

            // Saves the state read back after the toggle, so the stored flag matches what
            // SoundEffects now reports.
            Prefs.putBoolean("soundOn", !SoundEffects.isMuted());
         } else if(button == 1) {
            // Turning music on restarts the looping menu track at once; turning it off stops
            // playback before saving the flag.
            if(MusicPlayer.enabled) {
               MusicPlayer.enabled = false;
               MusicPlayer.stop();
            } else {
               MusicPlayer.enabled = true;
               MusicPlayer.play("car3d_music.mp3", true);
            }

            Prefs.putBoolean("musicOn", MusicPlayer.enabled);
         }

         refreshSettingLabels();
      }

   }

   /**
    * Turns a stored score into 0..3 stars with thresholds per mode. Mode 0 gives 3 stars at 65000
    * or more, 2 at 60000..64999 and 1 for any other positive score. Mode 1 uses 60000 and 55000 in
    * the same way. Mode 2 gives 3 stars at 11000 or more, 2 at 8000..10999 and 1 for any other
    * positive score. A score of 0 or less gives 0 stars in modes 0..2, and any other mode always
    * gets 0.
    */
   private static int starRating(int mode, int score) {
      int rating = 3;
      // For a mode other than 0 this expression yields 0, and mode 1 overwrites it on the next
      // line. Example: mode 0 with 62000 gives 2.
      int standardRating = mode == 0 ? score >= 65000 ? 3 : score >= 60000 && score < 65000 ? 2 : score <= 0 ? 0 : 1 : 0;
      if(mode == 1) {
         standardRating = score >= 60000 ? 3 : score >= 55000 && score < 60000 ? 2 : score <= 0 ? 0 : 1;
      }

      // Mode 2 keeps the initial 3 unless the score is below 11000; 9000 gives 2 and 500 gives 1.
      if(mode == 2) {
         if(score < 11000) {
            rating = score >= 8000 && score < 11000 ? 2 : score <= 0 ? 0 : 1;
         }
      } else {
         rating = standardRating;
      }

      return rating;
   }

   /**
    * Gates the start of the current level. A level above 1 at or beyond TrackConfig.unlockedLevels
    * asks Billing to purchase item 1000 with source "gamejh". Otherwise the current level's car is
    * selected and the car page 4 opens, unless the second gate below applies.
    */
   public static void onStartLevel() {
      // Only levels 0 and 1 can reach the second gate, since any higher level at or beyond the
      // unlocked count is caught here first.
      if(TrackConfig.level > 1 && TrackConfig.level >= TrackConfig.unlockedLevels) {
         Billing.instance.purchase(1000, "gamejh", 0, 0);
      } else {
         int unlockedLevel = Prefs.getInt("sdunlock", -1);
         // The "sdunlock" value defaults to -1, so with nothing stored, level 0 or 1 at or beyond
         // the unlocked count shows the unlock prompt.
         if(TrackConfig.level > unlockedLevel && TrackConfig.level >= TrackConfig.unlockedLevels) {
            Billing.instance.showUnlockPrompt();
         } else {
            GameState.selectedCar = TrackConfig.levelCars[TrackConfig.level];
            setPage(4);
         }
      }

   }

   /**
    * Returns true only when ConnectivityManager reports an active network that is connected. A
    * null network or any exception reading it gives false.
    */
   public static boolean isNetworkAvailable(Context context) {
      boolean available = false;
      try {
         NetworkInfo activeNetwork = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
         // getActiveNetworkInfo returns null when there is no default network, which this check
         // treats as offline.
         if(activeNetwork != null && activeNetwork.isConnected()) {
            return true;
         }

         available = false;
      } catch (Exception e) {
         // treated as offline
      }

      return available;
   }

   /**
    * Called when play resumes after a pause. It restarts the looping menu track from the beginning
    * if music is enabled, clears GameState.paused and then notifies GameState.resumeListener, if
    * any.
    */
   public static void stopMusicAndResume() {
      // Stopping first keeps two playbacks from overlapping when music is already playing.
      MusicPlayer.stop();
      if(MusicPlayer.enabled) {
         MusicPlayer.play("car3d_music.mp3", true);
      }

      GameState.paused = false;
      if(GameState.resumeListener != null) {
         GameState.resumeListener.onResume();
      }

   }

   /**
    * Moves the selection to index and rebuilds bestTimeText from the saved best result. In level
    * mode it sets TrackConfig.level and takes the race mode from that level. In free mode it sets
    * only TrackConfig.freeTrack and keeps the current race mode. Callers range-check index; this
    * method does not.
    */
   public static void loadBestTime(int index) {
      int modeFlag = 0;
      // The key flag here is 1 in level mode and 0 in free mode.
      if(TrackConfig.gameMode == 0) {
         TrackConfig.level = index;
         TrackConfig.raceMode = TrackConfig.levelModes[TrackConfig.level];
         modeFlag = 1;
      } else {
         TrackConfig.freeTrack = index;
      }

      // The key is mBest_<index>_<flag>_<gameMode>_<raceMode>, also kept in bestKey; -1 is
      // returned when nothing has been saved under it.
      int best = Prefs.getInt(bestKey = "mBest_" + (TrackConfig.gameMode == 0 ? TrackConfig.level : TrackConfig.freeTrack) + "_" + modeFlag + "_" + TrackConfig.gameMode + "_" + TrackConfig.raceMode, -1);
      bestTimeText = "";
      // -1 means no saved result, so the not-finished text is shown instead of a number.
      if(best == -1) {
         bestTimeText = bestTimeText + "未完成";
      } else if(TrackConfig.raceMode == 2) {
         bestTimeText = bestTimeText + best;
      } else {
         // Other modes show value / 60 and value % 60, each padded to two digits: 125 becomes
         // 02:05 and 605 becomes 10:05.
         if(best / 60 < 10) {
            bestTimeText = bestTimeText + "0";
         }

         bestTimeText = bestTimeText + best / 60;
         bestTimeText = bestTimeText + ":";
         if(best % 60 < 10) {
            bestTimeText = bestTimeText + "0";
         }

         bestTimeText = bestTimeText + best % 60;
      }

   }

   /**
    * Zeroes GameState.waitCounter and sets GameState.state to 1.
    */
   public static void resetWaitState() {
      GameState.waitCounter = 0;
      GameState.state = 1;
   }

   /**
    * Every page change clears the highlighted button so a touch on the old page cannot carry over.
    */
   public static void setPage(int page) {
      selectedButton = -1;
      // The settings pages need their labels rebuilt from the current state before they are drawn.
      if(page == 6 || page == 14) {
         refreshSettingLabels();
      }

      // Writing only on change means a call with the current page still clears the selection and
      // refreshes labels without touching pageState.
      if(page != pageState) {
         pageState = page;
      }

   }

   /**
    * Rewrites the sprite names in rows of pages 6 and 14 to match the control mode, view, sound,
    * music, vibration and lowEnd flags. Every name written here needs an entry in the description
    * map that drawFrame builds for these pages, or the text lookup there fails.
    */
   private static void refreshSettingLabels() {
      pageButtonNames[6][0] = "ui_sound";
      if(GameState.controlMode == 0) {
         pageButtonNames[6][2] = "ui_gravity_induction";
      } else if(GameState.controlMode == 1) {
         pageButtonNames[6][2] = "ui_touch";
      } else {
         pageButtonNames[6][2] = "ui_keyboard";
      }

      if(GameState.cockpitView) {
         pageButtonNames[6][1] = "ui_view_front";
      } else {
         pageButtonNames[6][1] = "ui_view_behind";
      }

      if(SoundEffects.isMuted()) {
         pageButtonNames[14][0] = "ui_sound_close";
      } else {
         pageButtonNames[14][0] = "ui_sound_open";
      }

      if(MusicPlayer.enabled) {
         pageButtonNames[14][1] = "ui_music_open";
      } else {
         pageButtonNames[14][1] = "ui_music_close";
      }

      if(Prefs.vibrate) {
         pageButtonNames[14][2] = "ui_vibration_open";
      } else {
         pageButtonNames[14][2] = "ui_vibration_close";
      }

      if(lowEnd) {
         pageButtonNames[6][3] = "ui_display_general";
      } else {
         pageButtonNames[6][3] = "ui_display_best";
      }

   }

   /**
    * Draws the coin panel and the stored balance; a missing balance reads -1 and is drawn as 0.
    */
   private static void drawMoney() {
      sprites.draw("money02", 170, 418);
      drawNumber(Prefs.getInt("money", -1), 440, 437, "m");
   }

   /**
    * Back navigation. Page 1 exits the game, the track page 2 returns to car selection, and the
    * car page 4 returns to mode selection (free mode) or the level page (level mode). Pages 7 and
    * 5 return to page 1 and page 14 to page 6. Any other page, and page 6 in control mode 2, goes
    * to page 1.
    */
   public final void onBackPressed() {
      // Page 6 with control mode 2 always jumps straight to page 1, skipping the mapping below.
      if(pageState != 6 || GameState.controlMode != 2) {
         if(pageState == 1) {
            Prefs.exitGame();
         } else if(pageState == 2) {
            setPage(4);
         } else if(pageState == 4) {
            Log.w("Car3dSd.mode", "" + TrackConfig.gameMode);
            if(TrackConfig.gameMode == 1) {
               setPage(7);
            } else if(TrackConfig.gameMode == 0) {
               setPage(10);
            }
         } else if(pageState == 2) {
            setPage(4);
         } else if(pageState == 7 || pageState == 5) {
            setPage(1);
         } else if(pageState == 14) {
            setPage(6);
         } else {
            setPage(1);
         }
      } else {
         setPage(1);
      }

      // Clearing touchState here stops the strip on pages 2 and 10 from using a pressed mode
      // button left over from page 7.
      this.touchState = 0;
   }

   /**
    * Hit-tests a touch in screen coordinates against every area the current page uses. The tests
    * run in order and the last match wins. On page 10, a touch at (700, 450) first sets 7 and then
    * 3, so the bottom-right overlap starts the level. Most areas only set selectedButton,
    * pendingLevelJump or pendingCarChoice for onTouchUp to act on.
    */
   public final void onTouchDown(float x, float y, Context context) {
      // Starting from -1 means a touch outside every area selects nothing.
      selectedButton = -1;
      if(pageState == 1 && x < 800.0F && x > 570.0F && y > 110.0F && y < 160.0F) {
         selectedButton = 0;
         touchedButton = 0;
      }

      if(pageState == 1 && x < 800.0F && x > 570.0F && y > 180.0F && y < 250.0F) {
         selectedButton = 1;
         touchedButton = 1;
      }

      if(pageState == 1 && x < 800.0F && x > 570.0F && y > 260.0F && y < 330.0F) {
         selectedButton = 2;
         touchedButton = 2;
      }

      if(pageState == 1 && x < 800.0F && x > 570.0F && y > 350.0F && y < 420.0F) {
         selectedButton = 8;
         touchedButton = 3;
      }

      // Small areas along the top edge of page 1 select 3 and 4; onTouchUp opens page 5 for 3 and
      // page 55 for 4.
      if(pageState == 1 && x < 650.0F && x >= 560.0F && y < 60.0F) {
         selectedButton = 3;
      }

      if(pageState == 1 && x > 700.0F && y < 60.0F) {
         selectedButton = 4;
      }

      // The bottom-left corner selects 5 on every page. Later page tests replace it, and onTouchUp
      // only treats 5 as the quit button on page 1.
      if(x < 210.0F && y > 410.0F) {
         selectedButton = 5;
      }

      // On the level and track pages the bottom-left corner is the back button, value 7.
      if((pageState == 10 || pageState == 2) && x < 210.0F && x > 10.0F && y > 400.0F) {
         selectedButton = 7;
      }

      if(pageState == 4 && x < 836.0F && x > 580.0F && y > 400.0F) {
         selectedButton = 3;
      }

      // Bottom-right back area on several pages. On pages 10 and 2 the test at 1060 then
      // overwrites the value with 3.
      if((pageState == 10 || pageState == 5 || pageState == 7 || pageState == 2 || pageState == 55) && x < 790.0F && x > 640.0F && y > 420.0F) {
         selectedButton = 7;
      }

      if((pageState == 6 || pageState == 14) && x < 200.0F && y > 400.0F) {
         selectedButton = 7;
      }

      if(pageState == 88 && x < 200.0F && y > 430.0F) {
         selectedButton = 7;
      }

      // Start button of the level and track pages; onTouchUp then runs the unlock gate and starts
      // the race.
      if((pageState == 10 || pageState == 2) && x < 800.0F && x > 620.0F && y > 420.0F) {
         selectedButton = 3;
      }

      if(pageState == 4 && x < 200.0F && y > 400.0F) {
         selectedButton = 7;
      }

      // The three columns of page 7 select race modes 0, 1 and 2 and set a status label. onTouchUp
      // copies the index into TrackConfig.raceMode.
      if(pageState == 7 && x < 290.0F && y > 0.0F && y < 390.0F) {
         selectedButton = 0;
         touchedButton = 0;
         this.statusText = "标准模式";
      }

      if(pageState == 7 && x < 520.0F && x > 295.0F && y > 0.0F && y < 390.0F) {
         selectedButton = 1;
         touchedButton = 1;
         this.statusText = "追赶模式";
      }

      if(pageState == 7 && x > 525.0F && y > 0.0F && y < 390.0F) {
         selectedButton = 2;
         touchedButton = 2;
         this.statusText = "生存模式";
      }

      if(pageState == 6 && x < 360.0F && x > 70.0F && y > 110.0F && y < 180.0F) {
         selectedButton = 0;
      }

      if(pageState == 6 && x < 360.0F && x > 70.0F && y > 200.0F && y < 260.0F) {
         selectedButton = 1;
      }

      if(pageState == 6 && x < 360.0F && x > 70.0F && y > 270.0F && y < 320.0F) {
         selectedButton = 2;
      }

      if(pageState == 6 && x < 360.0F && x > 70.0F && y > 350.0F && y < 410.0F) {
         selectedButton = 3;
      }

      if(pageState == 14 && x < 360.0F && x > 70.0F && y > 110.0F && y < 180.0F) {
         selectedButton = 0;
      }

      if(pageState == 14 && x < 360.0F && x > 70.0F && y > 200.0F && y < 260.0F) {
         selectedButton = 1;
      }

      if(pageState == 14 && x < 360.0F && x > 70.0F && y > 270.0F && y < 320.0F) {
         selectedButton = 2;
      }

      // The help page acts on touch-down: the lower-left area opens Car3DTeachActivity at once,
      // with targetName set to "tech".
      if(pageState == 55 && x < 290.0F && x > 10.0F && y > 440.0F) {
         Intent intent = new Intent();
         intent.setClass(context, Car3DTeachActivity.class);
         targetName = "tech";
         context.startActivity(intent);
      }

      // The four thumbnails of the strip on pages 10 and 2 record slots 1..4, left to right.
      if((pageState == 10 || pageState == 2) && x < 218.0F && x > 128.0F && y > 300.0F && y < 400.0F) {
         this.pendingLevelJump = 1;
      }

      if((pageState == 10 || pageState == 2) && x < 399.0F && x > 260.0F && y > 300.0F && y < 400.0F) {
         this.pendingLevelJump = 2;
      }

      if((pageState == 10 || pageState == 2) && x < 540.0F && x > 410.0F && y > 300.0F && y < 400.0F) {
         this.pendingLevelJump = 3;
      }

      if((pageState == 10 || pageState == 2) && x < 670.0F && x > 550.0F && y > 300.0F && y < 400.0F) {
         this.pendingLevelJump = 4;
      }

      // The badge row shows a window of three cars whose first index depends on the selected car.
      // Cars 0 and 1 start at 0, car 2 at 1, car 3 at 2, car 4 at 3, and cars 5 and 6 at 4. The
      // tapped badge is stored as first index + column + 1, so with car 3 selected the middle
      // badge gives 4, which means car 3.
      if(pageState == 4 && x < 426.0F && x > 250.0F && y > 20.0F && y < 129.0F) {
         // Any selected value outside 2..6 uses the window that starts at car 0.
         if(GameState.selectedCar != 0 && GameState.selectedCar != 1) {
            if(GameState.selectedCar == 2) {
               this.pendingCarChoice = 2;
            } else if(GameState.selectedCar == 3) {
               this.pendingCarChoice = 3;
            } else if(GameState.selectedCar == 4) {
               this.pendingCarChoice = 4;
            } else if(GameState.selectedCar != 5 && GameState.selectedCar != 6) {
               this.pendingCarChoice = 1;
            } else {
               this.pendingCarChoice = 5;
            }
         } else {
            this.pendingCarChoice = 1;
         }
      }

      if(pageState == 4 && x < 632.0F && x > 430.0F && y > 20.0F && y < 129.0F) {
         if(GameState.selectedCar != 0 && GameState.selectedCar != 1) {
            if(GameState.selectedCar == 2) {
               this.pendingCarChoice = 3;
            } else if(GameState.selectedCar == 3) {
               this.pendingCarChoice = 4;
            } else if(GameState.selectedCar == 4) {
               this.pendingCarChoice = 5;
            } else if(GameState.selectedCar != 5 && GameState.selectedCar != 6) {
               this.pendingCarChoice = 2;
            } else {
               this.pendingCarChoice = 6;
            }
         } else {
            this.pendingCarChoice = 2;
         }
      }

      if(pageState == 4 && x < 770.0F && x > 632.0F && y > 20.0F && y < 129.0F) {
         if(GameState.selectedCar != 0 && GameState.selectedCar != 1) {
            if(GameState.selectedCar == 2) {
               this.pendingCarChoice = 4;
            } else if(GameState.selectedCar == 3) {
               this.pendingCarChoice = 5;
            } else if(GameState.selectedCar == 4) {
               this.pendingCarChoice = 6;
            } else if(GameState.selectedCar != 5 && GameState.selectedCar != 6) {
               this.pendingCarChoice = 3;
            } else {
               this.pendingCarChoice = 7;
            }
         } else {
            this.pendingCarChoice = 3;
         }
      }

   }

   /**
    * Key handler for the track page in free mode. Left and right move through tracks 0..7 and wrap
    * at both ends. A pending strip tap is then turned into a target track, and action 1 runs the
    * same unlock gate and race start as the start button on page 2.
    */
   public final void onArrowKey(int action, int keyCode) {
      int clamped = 21;
      int track = TrackConfig.freeTrack;
      // Left from track 0 sets the local track to 8 and loads 7. The later steps in this method
      // use that local value.
      if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
         if(track <= 0) {
            track = 8;
         }

         loadBestTime(track - 1);
         this.pendingKey = "";
      } else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
         // Right from track 7 or above sets the local track to -1 and loads 0.
         if(track >= 7) {
            track = -1;
         }

         loadBestTime(track + 1);
         this.pendingKey = "";
      }

      // Slot arithmetic matches the strip layout in drawLevelPage. When the tapped slot lies past
      // the current position, the target is slot - 1; with track 0, slot 3 loads track 2.
      // Otherwise the end layouts for tracks 7 and 6 both give slot + 2, so slot 1 loads track 3.
      // All other tracks, whose current slot is the third, give slot - 3 + track.
      if(this.pendingLevelJump > 0) {
         int position = track + 1;
         if(position < this.pendingLevelJump) {
            loadBestTime(this.pendingLevelJump - position + track);
         }

         // Tapping the slot that already shows the current entry matches no case below and changes
         // nothing.
         if(position >= this.pendingLevelJump) {
            if(track == 7) {
               loadBestTime(this.pendingLevelJump - 5 + track);
            } else if(track == 6) {
               loadBestTime(this.pendingLevelJump - 4 + track);
            } else {
               // Example: track 4 with slot 1 gives 2, the first of the thumbnails 2, 3, 4 and 5.
               int target = this.pendingLevelJump - 3 + track;
               if(this.pendingLevelJump > 3) {
                  if(target <= 21) {
                     clamped = target;
                  }

                  loadBestTime(clamped);
               } else {
                  clamped = target;
               }

               // Slots 1 and 2 clamp the target at 0. Slot 4 keeps clamped at 21 unless the target
               // is 21 or less.
               if(this.pendingLevelJump < 3) {
                  loadBestTime(clamped < 0 ? 0 : clamped);
               }
            }
         }

         this.pendingLevelJump = 0;
      }

      // Same gate as the level page, but with the free-track unlock count and the
      // "sdunlock<raceMode>" key.
      if(action == 1) {
         if(TrackConfig.freeTrack > 1 && TrackConfig.freeTrack >= TrackConfig.unlockedFreeTracks) {
            Billing.instance.purchase(1000, "gamejh", 0, 0);
         } else if(track > Prefs.getInt("sdunlock" + TrackConfig.raceMode, -1) && TrackConfig.freeTrack >= TrackConfig.unlockedFreeTracks) {
            Billing.instance.showUnlockPrompt();
         } else {
            // Free races use the selected car and a fixed difficulty of 1.05, and take the track
            // file from the free-track table.
            TrackConfig.car = GameState.selectedCar;
            TrackConfig.difficulty = 1.05D;
            GameState.trackFile = TrackConfig.freeTrackFiles[TrackConfig.freeTrack];
            launchLevel(TrackConfig.raceMode);
         }
      }

   }

   /**
    * Draws one menu frame. It reloads the track preview texture when marked, advances the shared
    * timers, draws the page background and the button rows from pageButtonNames, then draws the
    * page's own overlay: help, shop, about, level list, track list or car details. Everything
    * drawn here was registered in loadResources, and the car stats come from carModels.
    */
   @Override
   public final void drawFrame(GL10 gl) {
      // A texture id of -1 marks the preview as stale. loadResources sets the mark, and the
      // current level's track preview is loaded on the next frame.
      if(this.carTexture.textureIds[0] == -1) {
         this.carTexture.textureIds[0] = ScreenSize.loadTexture(TrackConfig.trackPreviews[TrackConfig.levelTracks[TrackConfig.level]]);
      }

      currentGl = gl;
      // Reset on every frame.
      screenScale = 320;
      updateTiming();
      // The accumulator advances by twice the frame delta and wraps at 65536, so it never grows
      // without bound.
      timeAccum = (timeAccum + 2.0F * frameDelta) % 65536.0F;
      gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
      prepareViewport(gl);
      prepareOverlay(gl);
      // The start page plays logo frames 0..6 with 150 ms between changes. Once the frame counter
      // passes 6, the last frame is held with a 1500 ms delay, and the next change restarts the
      // sequence.
      if(pageState == 1) {
         this.backgroundTexture.draw(gl, 0, 0);
         if(this.logoFrame > 6) {
            this.logoDelay = 1500;
            sprites.draw("logo_start_6", 0, 0);
         } else {
            this.logoDelay = 150;
            sprites.draw("logo_start_" + this.logoFrame, 0, 0);
         }

         // When the delay has passed the frame advances; a counter above 6 wraps to 0 first, so
         // the sequence restarts after the hold.
         if(System.currentTimeMillis() - this.logoTime >= this.logoDelay) {
            this.logoTime = System.currentTimeMillis();
            if(this.logoFrame > 6) {
               this.logoFrame = 0;
            }

            sprites.draw("logo_start_" + this.logoFrame, 0, 0);
            ++this.logoFrame;
         }
      } else if(pageState != 55 && pageState != 88 && pageState != 6 && pageState != 7 && pageState != 5 && pageState != 14) {
         if(pageState == 4) {
            this.racingTexture.draw(gl, 0, 0);
         } else {
            this.gameTexture.draw(gl, 0, 0);
         }
      } else {
         this.menuTexture.draw(gl, 0, 0);
      }

      // Draws up to eight button rows for the page, 65 px apart starting at y = 160. Pages outside
      // the table and rows with null or empty names are skipped.
      for(int row = 0; row < 8; ++row) {
         // The length checks cover pages 55 and 88, which lie beyond the table, and pages whose
         // row arrays are shorter than eight.
         if(pageState < pageButtonNames.length && row < pageButtonNames[pageState].length && pageButtonNames[pageState][row] != null && !pageButtonNames[pageState][row].equals("")) {
            String name = pageButtonNames[pageState][row];
            int rowY = row * 65 + 160;
            // 1 when this row is the selected one. It is passed to the font renderer for text
            // buttons.
            int highlighted = selectedButton == row ? 1 : 0;
            // Page 1 places rows 0, 3, 4, 5 and 6 at fixed positions with their own highlight
            // arrows; other rows fall back to the name, with "_01" when pressed.
            if(pageState == 1) {
               // A negative selection becomes 0 so the start page always shows a highlighted row.
               // onTouchUp reads the same field.
               if(selectedButton < 0) {
                  selectedButton = 0;
               }

               if(row == 6) {
                  sprites.draw("ui_duihuan", 450, -10);
                  if(row == selectedButton) {
                     sprites.draw("up_02", 500, 40);
                  }
               } else if(row == 3) {
                  sprites.draw("ui_about", 550, -10);
                  if(row == selectedButton) {
                     sprites.draw("up_02", 600, 40);
                  }
               } else if(row == 4) {
                  sprites.draw("ui_help", 650, -10);
                  if(row == selectedButton) {
                     sprites.draw("up_02", 700, 40);
                  }
               } else if(row == 5) {
                  // Row 5 uses its pressed sprite only while touchedButton points at it.
                  if(touchedButton == row) {
                     sprites.draw("ui_quit_01", -112, 410);
                  } else {
                     sprites.draw("ui_quit", -112, 410);
                  }

                  if(row == selectedButton) {
                     sprites.draw("s_downn", 112, 388);
                  }
               } else if(row == 0) {
                  sprites.draw("start", 350, rowY - 60);
                  if(row == selectedButton) {
                     sprites.draw("s_right", 570, rowY - 40);
                  }
               } else {
                  if(touchedButton == row) {
                     name = name + "_01";
                  }

                  sprites.draw(name, 350, rowY - 60);
                  if(row == selectedButton) {
                     sprites.draw("s_right", 570, rowY - 40);
                  }
               }
            } else if(pageState != 6 && pageState != 14) {
               // Page 7 draws the three mode panels 266 px apart. Drawing a pressed panel also
               // sets touchState to 10, which drawLevelPage reads later.
               if(pageState == 7) {
                  if(row == 4) {
                     sprites.draw("back", 610, 410);
                  } else {
                     if(touchedButton == row) {
                        // Set during drawing, not on input, so it takes effect only after a frame
                        // has shown the pressed panel.
                        this.touchState = 10;
                        name = name + "_01";
                     }

                     sprites.draw(name, row * 266 - 123, -20);
                  }
               } else if((pageState == 10 || pageState == 2) && row == 3) {
                  sprites.draw("ui_choose", 610, 410);
               } else if((pageState == 10 || pageState == 2) && row == 4) {
                  sprites.draw("back", -10, 410);
               } else if(pageState != 4) {
                  FontRenderer.drawText(gl, name, 650, rowY, 32, highlighted);
               }
            } else {
               // Settings pages 6 and 14 draw a title, each row's sprite, and a text description
               // looked up by the same sprite name.
               sprites.draw("setting_title", -92, -20);
               // The description map is rebuilt on every frame. It needs a key for every label
               // refreshSettingLabels can write, since the lookup below indexes the result without
               // a null check.
               Map<String, String[]> descriptions = new HashMap<>();
               descriptions.put("ui_sound", new String[]{"声音与振动的相关设置"});
               descriptions.put("ui_view_front", new String[]{"调整游戏中的的视角在前方"});
               descriptions.put("ui_view_behind", new String[]{"调整游戏中的的视角在后方"});
               descriptions.put("ui_gravity_induction", new String[]{"通过左右晃动手机来控制赛车方向"});
               descriptions.put("ui_keyboard", new String[]{"通过键盘按键来控制赛车方向 "});
               descriptions.put("ui_touch", new String[]{"通过点击左右屏幕位置 来控制赛车方向"});
               descriptions.put("ui_display_general", new String[]{"设置图像质量为低，提高游戏运行性能"});
               descriptions.put("ui_display_best", new String[]{"设置图像质量为高，达到最佳体验效果"});
               descriptions.put("ui_sound_close", new String[]{"设置游戏声音[关]"});
               descriptions.put("ui_sound_open", new String[]{"设置游戏声音[开]"});
               descriptions.put("ui_music_close", new String[]{"设置游戏背景音乐[关]"});
               descriptions.put("ui_music_open", new String[]{"设置游戏背景音乐[开]"});
               descriptions.put("ui_vibration_close", new String[]{"设置游戏振动[关]"});
               descriptions.put("ui_vibration_open", new String[]{"设置游戏振动[开]"});
               // The arrow marks the row whose index equals GameView.listIndex on page 6 or
               // GameView.sectionIndex on page 14.
               if(row == GameView.listIndex && pageState == 6) {
                  sprites.draw("s_right", -9, row * 65 + 185 - 45);
               }

               if(row == GameView.sectionIndex && pageState == 14) {
                  sprites.draw("s_right", -9, row * 65 + 185 - 45);
               }

               sprites.draw(name, -60, row * 65 + 160 - 40);
               // The text sits 20 px below the row's sprite position, taken from the first entry
               // of the description array.
               FontRenderer.drawText(gl, descriptions.get(name)[0], 320, row * 65 + 160 - 20, 25, 34);
               if(row == 0) {
                  sprites.draw("back", 20, 410);
               }
            }
         }
      }

      // Page-specific overlays; page 1 has none beyond the rows above.
      if(pageState != 1) {
         if(pageState == 55) {
            if(this.carTexture.textureIds[0] == -1) {
               this.carTexture.textureIds[0] = ScreenSize.loadTexture(TrackConfig.trackPreviews[TrackConfig.levelTracks[TrackConfig.level]]);
            }

            sprites.draw("help_title", -92, -20);
            sprites.draw("text_help", -112, 130);
            sprites.draw("back", 610, 410);
            sprites.draw("ui_teach", 40, 410);
         } else if(pageState == 88) {
            sprites.draw("shop_title", -92, -20);
            // Only the selected item writes itemPrice, so the price stays at the last selected
            // item's value while nothing is selected.
            if(shopItemIndex == 0) {
               sprites.draw("ui_boostico_01", -60, 110);
               this.itemPrice = boostPrice;
               this.currentItemName = speedBoostName;
            } else {
               sprites.draw("item0", -60, 110);
            }

            if(shopItemIndex == 1) {
               sprites.draw("ui_missico_01", -60, 170);
               this.itemPrice = missilePrice;
               this.currentItemName = missileName;
            } else {
               sprites.draw("item1", -60, 170);
            }

            if(shopItemIndex == 2) {
               sprites.draw("ui_miss2ico_01", -60, 230);
               this.itemPrice = doubleMissilePrice;
               this.currentItemName = doubleMissileName;
            } else {
               sprites.draw("item2", -60, 230);
            }

            if(shopItemIndex == 3) {
               sprites.draw("ui_minesico_01", -60, 290);
               this.itemPrice = minePrice;
               this.currentItemName = mineName;
            } else {
               sprites.draw("item3", -60, 290);
            }

            if(shopItemIndex == 100) {
               sprites.draw("ui_money_01", -60, 350);
               this.currentItemName = buyCoinName;
            } else {
               sprites.draw("buyMoney", -60, 350);
            }

            // Counts are drawn in brackets beside each item row, 60 px apart.
            FontRenderer.drawText(gl, "(" + Prefs.getInt("boost_num", 0) + ")", 205, 130, 29, 34);
            FontRenderer.drawText(gl, "(" + Prefs.getInt("miss_num", 0) + ")", 205, 190, 29, 34);
            FontRenderer.drawText(gl, "(" + Prefs.getInt("miss2_num", 0) + ")", 205, 250, 29, 34);
            FontRenderer.drawText(gl, "(" + Prefs.getInt("mines_num", 0) + ")", 205, 310, 29, 34);
            sprites.draw("text_1", 180, 110);
            sprites.draw("text_2", 180, 165);
            sprites.draw("text_3", 180, 225);
            sprites.draw("text_4", 180, 290);
            sprites.draw("text_5", 180, 355);
            sprites.draw("five_cash", 620, 110);
            sprites.draw("six_cash", 620, 170);
            sprites.draw("six_cash", 620, 230);
            sprites.draw("two_cash", 620, 290);
            // Items 0..3 open a quantity panel with minus and plus arrows and a total of itemCount
            // × itemPrice; ten boosts at 50000 show 500000. The coin row (100) has no panel.
            if(shopItemIndex >= 0 && shopItemIndex < 4) {
               int item = shopItemIndex;
               int price = this.itemPrice;
               sprites.draw("s_buy", 180, 100);
               sprites.draw("item" + item, 320, 120);
               sprites.draw("ui_shuliang", 290, 185);
               sprites.draw("s_left", 400, 185);
               drawNumber(this.itemCount, 440, 185, "sm");
               sprites.draw("s_right", 500, 185);
               sprites.draw("ui_zongjia", 290, 235);
               // The total is computed each frame, so it follows the quantity at once; drawNumber
               // draws a negative product as 0.
               drawNumber(this.itemCount * price, 400, 240, "m");
               sprites.draw("ui_sure", 280, 280);
               sprites.draw("ui_return", 480, 280);
            }

            sprites.draw("back", 30, 410);
            drawMoney();
         } else if(pageState == 5) {
            sprites.draw("text_about", 40, 120);
            PackageManager packageManager = appContext.getPackageManager();
            String versionName = "";
            // If the package cannot be found, the trace is printed and the version line stays
            // empty.
            try {
               versionName = packageManager.getPackageInfo(appContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
               e.printStackTrace();
            }

            String gameType = appContext.getString(R.string.GameType);
            String phone = appContext.getString(R.string.phone);
            sprites.draw("about_title", -92, -20);
            FontRenderer.drawText(gl, versionName, 150, 160, 23, 34);
            FontRenderer.drawText(gl, gameType, 150, 230, 23, 34);
            FontRenderer.drawText(gl, phone, 150, 265, 23, 34);
            sprites.draw("back", 610, 410);
         } else if(pageState == 10) {
            RewardTable rewards = new RewardTable();
            drawMoney();
            if(this.carTexture.textureIds[0] == -1) {
               this.carTexture.textureIds[0] = ScreenSize.loadTexture(TrackConfig.trackPreviews[TrackConfig.levelTracks[TrackConfig.level]]);
            }

            int level = TrackConfig.level;
            int unlockedLevels = TrackConfig.unlockedLevels;
            int unlockedLevel = Prefs.getInt("sdunlock", -1);
            // Unlock is judged only against TrackConfig.unlockedLevels here; the "sdunlock" value
            // read above is used in the condition below.
            this.drawLevelPage(level, 21, 0, unlockedLevels, gl);
            sprites.draw("sd_beijing", -122, 10);
            // The title index is clamped to 20 just as drawLevelPage clamps its strip.
            if(level == 21) {
               level = 20;
            }

            FontRenderer.drawText(gl, this.itemNames[level], 80, 30, 29, 34);
            // The left arrow appears for any level above 0.
            if(TrackConfig.level > 0) {
               sprites.draw("left1", 15, 310);
            }

            // The right arrow needs a later level to exist and either more than 500 ms on the page
            // or a level at or past the last unlocked one.
            if((pageElapsed > 500L || TrackConfig.level >= TrackConfig.unlockedLevels - 1) && TrackConfig.level < TrackConfig.levelCount - 1) {
               sprites.draw("right1", 700, 310);
            }

            if(TrackConfig.level >= TrackConfig.unlockedLevels || level > unlockedLevel) {
               long elapsed = pageElapsed;
            }

            FontRenderer.drawText(gl, "最好成绩:", 30, 110, 29, 34);
            FontRenderer.drawText(gl, bestTimeText, 150, 110, 29, 34);
            // Each mode reads its own reward column at row level + 1: columns 1..3 for placings in
            // mode 0, column 10 for mode 1 and column 0 for mode 2.
            if(TrackConfig.levelModes[TrackConfig.level] == 0) {
               FontRenderer.drawText(gl, "标准赛", 40, 80, 29, 34);
               FontRenderer.drawText(gl, "获得前 " + TrackConfig.levelGoals[TrackConfig.level], 140, 80, 29, 34);
               sprites.draw("sdm_no1", 20, 150);
               FontRenderer.drawText(gl, "奖", 120, 158, 22, 34);
               // Row level + 1 is used because the rewards table starts its levels at row 1.
               drawNumber(rewards.table[level + 1][1], 140, 150, "sdm_");
               FontRenderer.drawText(gl, "金币", 235, 158, 22, 34);
               sprites.draw("sdm_no2", 20, 180);
               FontRenderer.drawText(gl, "奖", 120, 187, 22, 34);
               drawNumber(rewards.table[level + 1][2], 140, 180, "sdm_");
               FontRenderer.drawText(gl, "金币", 220, 187, 22, 34);
               sprites.draw("sdm_no3", 20, 210);
               FontRenderer.drawText(gl, "奖", 120, 217, 22, 34);
               drawNumber(rewards.table[level + 1][3], 140, 210, "sdm_");
               FontRenderer.drawText(gl, "金币", 220, 217, 22, 34);
            } else if(TrackConfig.levelModes[TrackConfig.level] == 1) {
               FontRenderer.drawText(gl, "追赶赛", 40, 70, 29, 34);
               // The mode 1 goal is stored in tens of metres, so a goal of 30 is shown as 300M.
               FontRenderer.drawText(gl, "超过对手" + TrackConfig.levelGoals[TrackConfig.level] * 10 + "M", 40, 170, 29, 34);
               sprites.draw("sdm_jl", 3, 140);
               drawNumber(rewards.table[level + 1][10], 100, 140, "sdm_");
            } else if(TrackConfig.levelModes[TrackConfig.level] == 2) {
               FontRenderer.drawText(gl, "生存赛", 40, 70, 29, 34);
               sprites.draw("sdm_jl", 0, 200);
               drawNumber(rewards.table[level + 1][0], 100, 200, "sdm_");
               String distance = "" + TrackConfig.levelGoals[TrackConfig.level] + "M";
               FontRenderer.drawText(gl, "无损行驶", 30, 140, 29, 34);
               FontRenderer.drawText(gl, distance, 30, 170, 29, 34);
            }
         } else if(pageState == 2) {
            drawMoney();
            if(this.carTexture.textureIds[0] == -1) {
               this.carTexture.textureIds[0] = ScreenSize.loadTexture(TrackConfig.trackPreviews[TrackConfig.freeTrack]);
            }

            int track = TrackConfig.freeTrack;
            int unlockedTracks = TrackConfig.unlockedFreeTracks;
            levelIndex = track;
            int unlockedTrack = Prefs.getInt("sdunlock" + TrackConfig.raceMode, -1);
            // Passing TrackConfig.raceMode makes every slot's score key and stars use that one
            // mode.
            this.drawLevelPage(track, 7, TrackConfig.raceMode, unlockedTracks, gl);
            sprites.draw("sd_beijing", -120, 10);
            FontRenderer.drawText(gl, this.itemNames[track], 80, 30, 29, 34);
            if(TrackConfig.freeTrack > 0) {
               sprites.draw("left1", 15, 310);
            }

            // The right arrow follows the same rule as page 10, with the free-track count and
            // unlock value.
            if((pageElapsed > 500L || TrackConfig.freeTrack >= TrackConfig.unlockedFreeTracks - 1) && TrackConfig.freeTrack < TrackConfig.freeTrackCount - 1) {
               sprites.draw("right1", 700, 310);
            }

            // The large lock appears only after 500 ms on the page, and only when the track is
            // beyond the unlocked count or above its "sdunlock<raceMode>" value.
            if((TrackConfig.freeTrack >= TrackConfig.unlockedFreeTracks || track > unlockedTrack) && pageElapsed > 500L) {
               sprites.drawAtDefault("lock");
            }

            FontRenderer.drawText(gl, "最好成绩:", 30, 110, 29, 34);
            FontRenderer.drawText(gl, bestTimeText, 150, 110, 29, 34);
            if(TrackConfig.raceMode == 0) {
               FontRenderer.drawText(gl, "标准赛", 40, 80, 29, 34);
               // The standard-mode goal comes from the level table at TrackConfig.level, while
               // mode 1 shows a fixed 300M.
               FontRenderer.drawText(gl, "获得前 " + TrackConfig.levelGoals[TrackConfig.level], 140, 80, 29, 34);
            } else if(TrackConfig.raceMode == 1) {
               FontRenderer.drawText(gl, "追赶赛", 40, 70, 29, 34);
               FontRenderer.drawText(gl, "超过对手 " + 300 + "M", 40, 170, 29, 34);
            } else if(TrackConfig.raceMode == 2) {
               FontRenderer.drawText(gl, "生存赛", 40, 70, 29, 34);
               FontRenderer.drawText(gl, "保持不损毁", 40, 150, 29, 34);
            }
         } else if(pageState == 4) {
            sprites.draw("money03", -30, 40);
            FontRenderer.drawText(gl, "现有金币:", 10, 60, 23, 35);
            drawNumber(Prefs.getInt("money", -1), 105, 53, "m");
            if(TrackConfig.raceMode == 0) {
               this.statusText = "标准模式";
            }

            if(TrackConfig.raceMode == 1) {
               this.statusText = "追赶模式";
            }

            if(TrackConfig.raceMode == 2) {
               this.statusText = "生存模式";
            }

            prepareOverlay(gl);
            int car = GameState.selectedCar;
            String carImage = "car0" + car;
            // The picture is drawn at the current offset before the offset moves, so the slide is
            // visible from its starting point.
            sprites.draw(carImage, carScrollOffset + 290, 147);
            // A slide from -800 steps up by 100 until the sum passes -10 and snaps to -10: -800,
            // -700, … -100, then 0 becomes -10. At -10 this step runs again, and the result 90
            // snaps back to -10.
            if(carScrollOffset < 250 && (carScrollOffset += 100) > -10) {
               carScrollOffset = -10;
            }

            // A slide from 800 steps down to 200 by 100s. The rule above then lifts 200 to 300 and
            // snaps it to -10.
            if(carScrollOffset > 250 && (carScrollOffset -= 100) < -10) {
               carScrollOffset = -10;
            }

            sprites.draw("chebiao_back", 270, 20);
            int lastCar;
            int position;
            int firstCar;
            // The window start and end match the badge hit areas in onTouchDown. Each window holds
            // three cars: 0..2, 1..3, 2..4, 3..5 or 4..6.
            if(GameState.selectedCar != 1 && GameState.selectedCar != 0) {
               if(GameState.selectedCar == 2) {
                  lastCar = 4;
                  position = 0;
                  firstCar = 1;
               } else if(GameState.selectedCar == 3) {
                  lastCar = 5;
                  position = 0;
                  firstCar = 2;
               } else if(GameState.selectedCar == 4) {
                  lastCar = 6;
                  position = 0;
                  firstCar = 3;
               } else if(GameState.selectedCar != 5 && GameState.selectedCar != 6) {
                  lastCar = 3;
                  position = 0;
                  firstCar = 0;
               } else {
                  lastCar = 7;
                  position = 0;
                  firstCar = 4;
               }
            } else {
               lastCar = 3;
               position = 0;
               firstCar = 0;
            }

            // Draws each badge in the window, 150 px apart starting at x = 250.
            while(firstCar < lastCar) {
               // The selected car uses its "car_a" badge and the others their "car_b" badge.
               String badge = car == firstCar ? "car_a_0" + firstCar : "car_b_0" + firstCar;
               if(position > 3) {
                  position = 0;
               }

               sprites.draw(badge, position * 150 + 250, 20);
               int badgeOwned = Prefs.getInt("car" + firstCar, -1);
               int selectedOwned = Prefs.getInt("car" + car, -1);
               // A stored value below 0 marks the badge's car as locked. The large lock shows only
               // after 500 ms and only when the selected car is locked too.
               if(badgeOwned < 0) {
                  sprites.draw("lock_small", position * 150 + 340, 50);
                  if(selectedOwned < 0 && pageElapsed > 500L) {
                     sprites.draw("lock", 400, 290);
                  }
               }

               // The bottom-right button shows the shop sprite for a locked selection and the
               // choose sprite otherwise; it is redrawn once per badge.
               if(selectedOwned < 0) {
                  sprites.draw("ui_shop", 580, 410);
               } else {
                  sprites.draw("ui_choose", 580, 410);
               }

               ++firstCar;
               ++position;
            }

            // Arrows appear only where another car exists, below 0 and above 6 there is none.
            if(GameState.selectedCar > 0) {
               sprites.draw("left", 260, 55);
               sprites.draw("left1", 250 - this.leftScrollOffset * 5, 200);
            }

            if(GameState.selectedCar < 6) {
               sprites.draw("right", 710, 50);
               sprites.draw("right1", this.rightScrollOffset * 5 + 700, 200);
            }

            // Every 500 ms the arrow offset steps. From 0 it goes 1, 2, 1, 2, so the arrow shifts
            // by 5 px each half second.
            if(System.currentTimeMillis() - this.leftArrowTime >= 500L && GameState.selectedCar > 0) {
               this.leftArrowTime = System.currentTimeMillis();
               sprites.draw("left1", 250 - this.leftScrollOffset * 5, 200);
               // An offset above 1 steps down and an offset of 1 or less steps up, which keeps it
               // moving between 1 and 2.
               if(this.leftScrollOffset > 1) {
                  --this.leftScrollOffset;
               } else if(this.leftScrollOffset <= 1) {
                  ++this.leftScrollOffset;
               }
            }

            if(System.currentTimeMillis() - this.rightArrowTime >= 500L && GameState.selectedCar < 6) {
               this.rightArrowTime = System.currentTimeMillis();
               sprites.draw("right1", this.rightScrollOffset * 5 + 700, 200);
               if(this.rightScrollOffset > 1) {
                  --this.rightScrollOffset;
               } else if(this.rightScrollOffset <= 1) {
                  ++this.rightScrollOffset;
               }
            }

            // Speed bar length comes from stats[3]: (int)(15 × s × 14 - 20). With s = 1.0 this is
            // 190, and 190 / 50 gives 3.
            int topSpeed = (int)(15.0F * carModels[GameState.selectedCar].stats[3] * 14.0F - 20.0F);
            sprites.draw("maximum_speed", 10, 160);
            // The number shown comes from this fixed table by car index, not from the stats value
            // above.
            drawNumber((new int[]{220, 280, 320, 386, 442, 493, 553})[GameState.selectedCar], 128, 162, "");
            sprites.draw("km", 180, 162);
            // Each of the ten segments after bar index speedBars gets the empty sprite over the
            // full bar; with 3, segments 4..9 are empty.
            int speedBars = topSpeed / 50;
            for(int bar = 0; bar < 10; ++bar) {
               if(bar == 0) {
                  sprites.draw("acceleration_1", 20, 185);
               }

               int barX = bar * 14 + 112;
               // Segment x is 112 + 14 × bar, shifted 9 px left for the empty sprite.
               if(bar > speedBars) {
                  sprites.draw("acceleration_2", barX - 9, 185);
               }
            }

            // The seconds shown are a fixed string per car index, drawn through drawText.
            String[] accelerationTimes = new String[]{"8.1", "6.9", "6.1", "4.9", "2.9", "2.0", "1.0"};
            // Acceleration bar length: (int)(160 × stats[4]) × 8 / 50. With stats[4] = 0.5 this
            // gives 640 / 50 = 12, so no segment is empty.
            int acceleration = (int)(160.0F * carModels[GameState.selectedCar].stats[4]) * 8;
            String accelerationTime = accelerationTimes[GameState.selectedCar];
            sprites.draw("acceleration", 20, 215);
            drawText(accelerationTime, 140, 217, "");
            sprites.draw("s", 185, 218);
            String carLabel = "car_c_0" + GameState.selectedCar;
            // carPrice follows the selected car on every frame, so the price line is correct even
            // before onTouchUp sets it.
            if(GameState.selectedCar == 0) {
               carPrice = 30;
            } else if(GameState.selectedCar == 1) {
               carPrice = 128;
            } else if(GameState.selectedCar == 2) {
               carPrice = 228;
            } else if(GameState.selectedCar == 3) {
               carPrice = 518;
            } else if(GameState.selectedCar == 4) {
               carPrice = 888;
            } else if(GameState.selectedCar == 5) {
               carPrice = 1288;
            } else if(GameState.selectedCar == 6) {
               carPrice = 1888;
            }

            sprites.draw(carLabel, 0, 125);
            FontRenderer.drawText(gl, "价格:", 20, 338, 29, 34);
            FontRenderer.drawText(gl, carPrice + "万金币", 80, 338, 29, 35);
            this.spinnerTexture.draw(gl, -10, -10);
            // Same empty-segment rule as the speed bar, applied to the acceleration row at y =
            // 240.
            int accelerationBars = acceleration / 50;
            for(int bar = 0; bar < 10; ++bar) {
               if(bar == 0) {
                  sprites.draw("acceleration_1", 20, 240);
               }

               int barX = bar * 14 + 112;
               if(bar > accelerationBars) {
                  sprites.draw("acceleration_2", barX - 9, 240);
               }
            }

            // Handling is (int)(100 × stats[1]), shown as a number; 0.2 gives 20.
            int handling = (int)(100.0F * carModels[GameState.selectedCar].stats[1]);
            sprites.draw("control", 10, 270);
            drawNumber(handling, 105, 271, "");
            this.spinnerTexture.draw(gl, -10, -10);
            // Handling bars are handling / 3, so 20 gives 6 and segments 7..9 are empty.
            int handlingBars = handling / 3;
            for(int bar = 0; bar < 10; ++bar) {
               if(bar == 0) {
                  sprites.draw("acceleration_1", 20, 295);
               }

               int barX = bar * 14 + 112;
               if(bar > handlingBars) {
                  sprites.draw("acceleration_2", barX - 9, 295);
               }
            }

            // Drawn last so it lies over the stats area.
            sprites.draw("return01", 30, 410);
            return;
         }
      }

   }

   /**
    * Acts on the selection recorded by onTouchDown and on the lift position. It handles shop rows,
    * back and quit, the settings toggles, then the page-specific actions. On page 1 it opens the
    * page matching selectedButton or the redeem dialog instead. touchedButton is cleared first so
    * no pressed sprite outlives the touch.
    */
   public final void onTouchUp(float x, float y, Context context) {
      touchedButton = -1;
      // The context of this touch replaces appContext, which the static dialog helpers then use.
      appContext = context;
      // The shop's left column picks the row by y. Items reset the quantity to 10, and the coin
      // row sets index 100 with quantity 0.
      if(pageState == 88 && x >= 25.0F && x <= 250.0F) {
         if(y >= 95.0F && y <= 160.0F) {
            shopItemIndex = 0;
            lastText = speedBoostName;
            this.itemCount = 10;
            Log.w("s", "加速");
         }

         if(y >= 165.0F && y <= 225.0F) {
            shopItemIndex = 1;
            lastText = missileName;
            this.itemCount = 10;
            Log.w("s", "单导弹");
         }

         if(y >= 230.0F && y <= 290.0F) {
            shopItemIndex = 2;
            lastText = doubleMissileName;
            this.itemCount = 10;
            Log.w("s", "双导弹");
         }

         if(y >= 295.0F && y <= 360.0F) {
            shopItemIndex = 3;
            lastText = mineName;
            this.itemCount = 10;
            Log.w("s", "地雷");
         }

         // Selecting the coin row also makes the Billing call further below run on this touch-up.
         if(y >= 365.0F && y <= 425.0F) {
            shopItemIndex = 100;
            lastText = "金币";
            this.itemCount = 0;
            Log.w("s", "金币");
         }
      }

      // Copied once; later touches keep the first non-null value.
      if(gameState == null) {
         gameState = GameView.gameState2;
      }

      // Back runs first for any page, so the page-specific code below then works on the page that
      // onBackPressed selected.
      if(selectedButton == 7) {
         this.onBackPressed();
      }

      // The quit dialog opens only from page 1, even though onTouchDown can set 5 on any page.
      if(selectedButton == 5 && pageState == 1) {
         showExitDialog(context);
      }

      // Same settings logic as handleSettingsClick, with selectedButton as the button index.
      if(pageState == 6) {
         if(selectedButton == 2) {
            GameState.controlMode = (GameState.controlMode + 1) % 3;
            Prefs.putInt("controlMode", GameState.controlMode);
         } else if(selectedButton == 0) {
            setPage(14);
         } else if(selectedButton == 1) {
            GameState.cockpitView = !GameState.cockpitView;
            Prefs.putBoolean("cockpitView", GameState.cockpitView);
         } else if(selectedButton == 3) {
            if(lowEnd) {
               lowEnd = false;
            } else {
               lowEnd = true;
            }

            Prefs.putBoolean("lowEnd", lowEnd);
         }

         refreshSettingLabels();
      }

      // Sound page toggles; after them the else-if chain below is skipped for this touch.
      if(pageState == 14) {
         if(selectedButton == 2) {
            Prefs.vibrate = !Prefs.vibrate;
            Prefs.putBoolean("vibrate", Prefs.vibrate);
         } else if(selectedButton == 0) {
            if(SoundEffects.isMuted()) {
               SoundEffects.unmute();
            } else {
               SoundEffects.mute();
            }

            Prefs.putBoolean("soundOn", !SoundEffects.isMuted());
         } else if(selectedButton == 1) {
            if(MusicPlayer.enabled) {
               MusicPlayer.enabled = false;
               MusicPlayer.stop();
            } else {
               MusicPlayer.enabled = true;
               MusicPlayer.play("car3d_music.mp3", true);
            }

            Prefs.putBoolean("musicOn", MusicPlayer.enabled);
         }

         refreshSettingLabels();
      } else if(pageState != 1 && (pageState != 6 || !(x > 670.0F) || !(y < 150.0F))) {
         // Shop quantity controls: minus at x 365..435, plus at x 490..565, both in the row at y
         // 165..225. The count is then clamped, so 50 plus one stays 50 and 0 minus one stays 0.
         if(pageState == 88) {
            if(y >= 165.0F && y <= 225.0F) {
               if(x >= 365.0F && x <= 435.0F) {
                  --this.itemCount;
               }

               if(x >= 490.0F && x <= 565.0F) {
                  ++this.itemCount;
               }

               // Clamping runs after both buttons, so a single touch cannot leave the count
               // outside 0..50.
               if(this.itemCount < 0) {
                  this.itemCount = 0;
               }

               if(this.itemCount > 50) {
                  this.itemCount = 50;
               }
            }

            // Confirm and return buttons of the quantity panel, live only while an item 0..3 is
            // selected.
            if(shopItemIndex >= 0 && shopItemIndex < 4 && y >= 280.0F && y <= 350.0F) {
               if(x >= 300.0F && x <= 410.0F) {
                  // With a positive quantity resetWaitState runs; with zero a message asks for a
                  // quantity.
                  if(this.itemCount > 0) {
                     Context buyContext = appContext;
                     int price = this.itemPrice;
                     int count = this.itemCount;
                     String itemName = this.currentItemName;
                     int item = shopItemIndex;
                     int total = this.itemCount;
                     resetWaitState();
                  } else {
                     showMessage(context, "请输入购买数量.");
                  }
               }

               // Return clears the selection, which also closes the panel on the next frame.
               if(x >= 500.0F && x <= 600.0F) {
                  shopItemIndex = -1;
               }
            }

            // While the coin row stays selected, every touch-up on this page calls Billing with
            // item 100 and source "shop".
            if(shopItemIndex == 100) {
               Billing.instance.purchase(shopItemIndex, "shop", 0, 0);
            }
         } else if(pageState == 7) {
            Log.w("selectedButon7", "" + selectedButton);
            // selectedButton may be 7 here after back has already run, so the range test keeps
            // that from being taken as a mode.
            if(selectedButton >= 0 && selectedButton < 3) {
               TrackConfig.raceMode = selectedButton;
               setPage(4);
            }
         } else if(pageState == 4) {
            if((x >= 210.0F && x < 250.0F && y < 150.0F || this.pendingKey == "sc_right") && GameState.selectedCar > 0) {
               --GameState.selectedCar;
               this.pendingKey = "";
               carScrollOffset = -800;
            } else if((x > 750.0F && x < 820.0F && y < 150.0F || this.pendingKey == "sc_left") && GameState.selectedCar < 6) {
               ++GameState.selectedCar;
               this.pendingKey = "";
               carScrollOffset = 800;
            } else if(x >= 230.0F && x < 330.0F && y >= 200.0F && y < 300.0F && GameState.selectedCar > 0) {
               --GameState.selectedCar;
               this.pendingKey = "";
               carScrollOffset = -800;
            } else if(x > 700.0F && x < 820.0F && y >= 200.0F && y < 300.0F && GameState.selectedCar < 6) {
               ++GameState.selectedCar;
               this.pendingKey = "";
               carScrollOffset = 800;
            }

            // A badge tap jumps straight to car pendingCarChoice - 1, sliding from the left when
            // moving to a lower index and from the right for a higher one. Selected car 3 with
            // choice 2 (car 1) starts at -800.
            if(this.pendingCarChoice > 0) {
               if(GameState.selectedCar > this.pendingCarChoice - 1) {
                  carScrollOffset = -800;
               }

               if(GameState.selectedCar < this.pendingCarChoice - 1) {
                  carScrollOffset = 800;
               }

               GameState.selectedCar = this.pendingCarChoice - 1;
               this.pendingCarChoice = 0;
            } else if(selectedButton == 3) {
               int car = GameState.selectedCar;
               String carKey = "car" + car;
               int owned = Prefs.getInt(carKey, -1);
               String carName = "";
               int price;
               // price is the coin cost and carPrice the same value divided by 10000. Car 0 costs
               // 300000 coins, shown as 30.
               if(car == 0) {
                  carName = "宝马 Vision";
                  price = 300000;
                  carPrice = 30;
               } else {
                  price = 0;
               }

               if(car == 1) {
                  carName = "兰博基尼";
                  price = 1280000;
                  carPrice = 128;
               }

               if(car == 2) {
                  carName = "法拉利";
                  price = 2280000;
                  carPrice = 228;
               }

               if(car == 3) {
                  carName = "帕加尼";
                  price = 5180000;
                  carPrice = 518;
               }

               if(car == 4) {
                  carName = "布加迪";
                  price = 8880000;
                  carPrice = 888;
               }

               if(car == 5) {
                  carName = "捷豹";
                  price = 12880000;
                  carPrice = 1288;
               }

               if(car == 6) {
                  carName = "法拉利";
                  price = 18880000;
                  carPrice = 1888;
               }

               // Zero or less, including the -1 default, counts as not owned and opens the
               // purchase or low-coin dialog.
               if(owned <= 0) {
                  showPurchaseDialog(context, price, carName, carKey);
               } else if(TrackConfig.gameMode == 1) {
                  loadBestTime(TrackConfig.freeTrack);
                  setPage(2);
               } else if(TrackConfig.gameMode == 0) {
                  TrackConfig.raceMode = TrackConfig.levelModes[TrackConfig.level];
                  TrackConfig.freeTrack = TrackConfig.levelTracks[TrackConfig.level];
                  TrackConfig.car = TrackConfig.levelCars[TrackConfig.level];
                  // Same difficulty choice as startSelectedCar, keyed on the stored "level_0"
                  // value.
                  if(Prefs.getInt("level_0", 0) != 1000121) {
                     TrackConfig.difficulty = TrackConfig.levelDifficulty[TrackConfig.level];
                  } else {
                     TrackConfig.difficulty = TrackConfig.levelDifficultyHard[TrackConfig.level];
                  }

                  GameState.trackFile = TrackConfig.trackFiles[TrackConfig.levelTracks[TrackConfig.level]];
                  launchLevel(TrackConfig.raceMode);
               }
            }

            if(selectedButton == 7) {
               this.onBackPressed();
            }
         } else if(pageState == 10) {
            int level = TrackConfig.level;
            if(x < 110.0F && y > 300.0F && y < 400.0F && level > 0) {
               loadBestTime(level - 1);
               this.pendingKey = "";
            } else if(x > 720.0F && y > 300.0F && y < 400.0F && level < TrackConfig.levelCount - 1) {
               loadBestTime(level + 1);
               this.pendingKey = "";
            }

            // Same slot arithmetic as onArrowKey, but the end layouts are levels 21 and 20. Both
            // give slot + 16, so slot 1 selects 17, the first thumbnail of the 17..20 strip.
            if(this.pendingLevelJump > 0) {
               int position = level + 1;
               Log.w("ttsd", "" + position);
               if(position < this.pendingLevelJump) {
                  loadBestTime(this.pendingLevelJump - position + level);
               }

               // As on the track page, tapping the slot that is already current changes nothing.
               if(position >= this.pendingLevelJump) {
                  if(level == 21) {
                     loadBestTime(this.pendingLevelJump - 5 + level);
                  } else if(level == 20) {
                     loadBestTime(this.pendingLevelJump - 4 + level);
                  } else {
                     // Slot 4 clamps to 21; slots 1 and 2 clamp at 0. Level 10 with slot 4 gives
                     // 11.
                     int target = this.pendingLevelJump - 3 + level;
                     if(this.pendingLevelJump > 3) {
                        if(target > 21) {
                           target = 21;
                        }

                        loadBestTime(target);
                     }

                     if(this.pendingLevelJump < 3) {
                        loadBestTime(target < 0 ? 0 : target);
                     }
                  }
               }

               this.pendingLevelJump = 0;
            }

            // Same gate as onStartLevel: purchase for a locked level above 1, the unlock prompt
            // for a locked level 0 or 1 above "sdunlock", otherwise pick the level's car and open
            // page 4.
            if(selectedButton == 3) {
               if(level > 1 && level >= TrackConfig.unlockedLevels) {
                  Billing.instance.purchase(1000, "gamejh", 0, 0);
               } else if(level > Prefs.getInt("sdunlock", -1) && level >= TrackConfig.unlockedLevels) {
                  Billing.instance.showUnlockPrompt();
               } else {
                  GameState.selectedCar = TrackConfig.levelCars[TrackConfig.level];
                  setPage(4);
               }
            }

            if(selectedButton == 7) {
               this.onBackPressed();
            }
         } else if(pageState == 2) {
            int track = TrackConfig.freeTrack;
            if(x < 110.0F && y > 300.0F && y < 400.0F && track > 0) {
               loadBestTime(track - 1);
               this.pendingKey = "";
            } else if(x > 720.0F && y > 300.0F && y < 400.0F && track < TrackConfig.freeTrackCount - 1) {
               loadBestTime(track + 1);
               this.pendingKey = "";
            }

            // The slot-4 clamp here is 21, above the highest track index 7.
            if(this.pendingLevelJump > 0) {
               int position = track + 1;
               if(position < this.pendingLevelJump) {
                  loadBestTime(this.pendingLevelJump - position + track);
               }

               if(position >= this.pendingLevelJump) {
                  if(track == 7) {
                     loadBestTime(this.pendingLevelJump - 5 + track);
                  } else if(track == 6) {
                     loadBestTime(this.pendingLevelJump - 4 + track);
                  } else {
                     int target = this.pendingLevelJump - 3 + track;
                     if(this.pendingLevelJump > 3) {
                        if(target > 21) {
                           target = 21;
                        }

                        loadBestTime(target);
                     }

                     if(this.pendingLevelJump < 3) {
                        loadBestTime(target < 0 ? 0 : target);
                     }
                  }
               }

               this.pendingLevelJump = 0;
            }

            // Same start gate as onArrowKey action 1, using the local track index for the
            // "sdunlock" comparison.
            if(selectedButton == 3) {
               if(TrackConfig.freeTrack > 1 && TrackConfig.freeTrack >= TrackConfig.unlockedFreeTracks) {
                  Billing.instance.purchase(1000, "gamejh", 0, 0);
               } else if(track > Prefs.getInt("sdunlock" + TrackConfig.raceMode, -1) && TrackConfig.freeTrack >= TrackConfig.unlockedFreeTracks) {
                  Billing.instance.showUnlockPrompt();
               } else {
                  TrackConfig.car = GameState.selectedCar;
                  TrackConfig.difficulty = 1.05D;
                  GameState.trackFile = TrackConfig.freeTrackFiles[TrackConfig.freeTrack];
                  launchLevel(TrackConfig.raceMode);
               }

               // The music flag is saved again after every start tap, whatever the gate decided.
               Prefs.putBoolean("musicOn", MusicPlayer.enabled);
            }

            refreshSettingLabels();
         }
      } else if(x > 450.0F && x < 550.0F && y < 60.0F && pageState == 1) {
         this.showRedeemDialog(context);
      } else if(selectedButton == 3) {
         setPage(5);
      } else if(selectedButton == 2) {
         setPage(6);
      } else if(selectedButton == 4) {
         setPage(55);
      } else if(selectedButton == 8) {
         setPage(88);
      } else if(selectedButton == 1) {
         TrackConfig.gameMode = 1;
         setPage(7);
      } else if(selectedButton == 0) {
         TrackConfig.gameMode = 0;
         TrackConfig.level = 0;
         loadBestTime(0);
         setPage(10);
      }

   }

   /**
    * Key version of car switching. Unlike the touch arrows, left and right wrap around 0..6. It
    * then applies a pending badge choice or the confirm button exactly as onTouchUp does, with
    * appContext as the dialog context.
    */
   public final void onKeyCarSwitch(int keyCode) {
      if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
         --GameState.selectedCar;
         this.pendingKey = "";
         carScrollOffset = -800;
         // Left from car 0 wraps to 6; right from 6 wraps to 0.
         if(GameState.selectedCar < 0) {
            GameState.selectedCar = 6;
         }
      } else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
         ++GameState.selectedCar;
         this.pendingKey = "";
         carScrollOffset = 800;
         if(GameState.selectedCar > 6) {
            GameState.selectedCar = 0;
         }
      }

      // A pending badge choice overrides the key step just taken, with the slide direction chosen
      // from the comparison.
      if(this.pendingCarChoice > 0) {
         if(GameState.selectedCar > this.pendingCarChoice - 1) {
            carScrollOffset = -800;
         }

         if(GameState.selectedCar < this.pendingCarChoice - 1) {
            carScrollOffset = 800;
         }

         GameState.selectedCar = this.pendingCarChoice - 1;
         this.pendingCarChoice = 0;
      } else if(selectedButton == 3) {
         int car = GameState.selectedCar;
         String carKey = "car" + car;
         int owned = Prefs.getInt(carKey, -1);
         String carName = "";
         int price;
         if(car == 0) {
            carName = "宝马 Vision";
            price = 300000;
            carPrice = 30;
         } else {
            price = 0;
         }

         if(car == 1) {
            carName = "兰博基尼";
            price = 1280000;
            carPrice = 128;
         }

         if(car == 2) {
            carName = "法拉利";
            price = 2280000;
            carPrice = 228;
         }

         if(car == 3) {
            carName = "帕加尼";
            price = 5180000;
            carPrice = 518;
         }

         if(car == 4) {
            carName = "布加迪";
            price = 8880000;
            carPrice = 888;
         }

         if(car == 5) {
            carName = "捷豹";
            price = 12880000;
            carPrice = 1288;
         }

         if(car == 6) {
            carName = "法拉利";
            price = 18880000;
            carPrice = 1888;
         }

         // The dialog uses appContext, the context of the latest touch-up, because no context is
         // passed to this method.
         if(owned <= 0) {
            showPurchaseDialog(appContext, price, carName, carKey);
         } else if(TrackConfig.gameMode == 1) {
            loadBestTime(TrackConfig.freeTrack);
            setPage(2);
         } else if(TrackConfig.gameMode == 0) {
            TrackConfig.raceMode = TrackConfig.levelModes[TrackConfig.level];
            TrackConfig.freeTrack = TrackConfig.levelTracks[TrackConfig.level];
            TrackConfig.car = TrackConfig.levelCars[TrackConfig.level];
            if(Prefs.getInt("level_0", 0) != 1000121) {
               TrackConfig.difficulty = TrackConfig.levelDifficulty[TrackConfig.level];
            } else {
               TrackConfig.difficulty = TrackConfig.levelDifficultyHard[TrackConfig.level];
            }

            GameState.trackFile = TrackConfig.trackFiles[TrackConfig.levelTracks[TrackConfig.level]];
            launchLevel(TrackConfig.raceMode);
         }
      }

   }

   /**
    * Builds the code entry dialog with an EditText, a cancel button and a confirm button.
    * RedeemConfirmListener receives this renderer, the input field and the context.
    */
   public final void showRedeemDialog(Context context) {
      EditText codeInput = new EditText(context);
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle("金币或激活码兑换").setMessage("请输入您获得的正确凯华斯游戏兑换码并点击兑换即可获得相应的道具功能。\n(温馨提示:参加渠道活动、为游戏评5星、提出改进建议等都有可能获得凯华斯游戏兑换码，客服:010-12345678)").setIcon(android.R.drawable.ic_dialog_info).setView(codeInput).setNegativeButton("取消", new RedeemCancelListener(this));
      // The positive button is attached separately so its listener can reach codeInput when
      // pressed.
      builder.setPositiveButton("兑换", new RedeemConfirmListener(this, codeInput, context));
      builder.show();
   }

   /**
    * Sets the camera for the 3D scene behind the menus. glTranslatex takes 16.16 fixed-point
    * values, so 65536 is one unit.
    */
   @Override
   public final void setupCamera(GL10 gl) {
      super.setupCamera(gl);
      // -163840 and -131072 move the view by (0, -2.5, -2.0) units before the tilt.
      gl.glTranslatex(0, -163840, -131072);
      gl.glRotatef(-170.0F, 1.0F, 0.0F, 0.0F);
      // After the -170 degree tilt about X, this moves by about (-1.55, -1.70, 1.10) units.
      gl.glTranslatex(-101580, -111411, 72089);
   }

   /**
    * Key version of level navigation on page 10. Left stops at 0 and right stops at 21, with no
    * wrap. A pending strip tap and the start button then follow the same rules as the page 10
    * touch handler.
    */
   public final void onKeyLevelSwitch(int keyCode) {
      int level = TrackConfig.level;
      if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
         // At level 0 the local value becomes 1, so 0 is loaded again.
         if(level <= 0) {
            level = 1;
         }

         loadBestTime(level - 1);
         this.pendingKey = "";
      } else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
         // Above 20 the local value becomes 20, so right from 21 reloads 21.
         if(level > 20) {
            level = 20;
         }

         loadBestTime(level + 1);
         this.pendingKey = "";
      }

      // The strip arithmetic uses the local level after clamping, not the level just loaded.
      if(this.pendingLevelJump > 0) {
         int position = level + 1;
         Log.w("ttsd", "" + position);
         if(position < this.pendingLevelJump) {
            loadBestTime(this.pendingLevelJump - position + level);
         }

         if(position >= this.pendingLevelJump) {
            if(level == 21) {
               loadBestTime(this.pendingLevelJump - 5 + level);
            } else if(level == 20) {
               loadBestTime(this.pendingLevelJump - 4 + level);
            } else {
               int target = this.pendingLevelJump - 3 + level;
               if(this.pendingLevelJump > 3) {
                  if(target > 21) {
                     target = 21;
                  }

                  loadBestTime(target);
               }

               if(this.pendingLevelJump < 3) {
                  loadBestTime(target < 0 ? 0 : target);
               }
            }
         }

         this.pendingLevelJump = 0;
      }

      // The gate compares the local level, which can differ from TrackConfig.level after a clamp.
      if(selectedButton == 3) {
         if(level > 1 && level >= TrackConfig.unlockedLevels) {
            Billing.instance.purchase(1000, "gamejh", 0, 0);
         } else if(level > Prefs.getInt("sdunlock", -1) && level >= TrackConfig.unlockedLevels) {
            Billing.instance.showUnlockPrompt();
         } else {
            GameState.selectedCar = TrackConfig.levelCars[TrackConfig.level];
            setPage(4);
         }
      }

   }

   /**
    * Creates every texture, sprite and car model the menus draw, in a fixed order. It raises
    * Car3DActivity.loadProgress in steps from 1 through 57 and finally sets Car3DActivity.LOADED.
    * The fonts are set up only once, guarded by FontRenderer.loaded.
    */
   @Override
   public final void loadResources(GL10 gl) {
      // The flag keeps the font set from being built again when this method runs a second time.
      if(!FontRenderer.loaded) {
         FontRenderer.init(new Font("car3d_ziti0.ttf"), new Font("car3d_ziti.ttf"));
      }

      // The spinner texture is the car page overlay drawn at (-10, -10) in drawFrame.
      this.spinnerTexture = new Texture(gl, 8, 16, appContext.getResources().openRawResource(R.drawable.car3d_spbg), (byte)0);
      Texture logo = new Texture(gl, appContext.getResources().openRawResource(R.drawable.logo));
      Texture menuBackground = new Texture(gl, 800, 800, appContext.getResources().openRawResource(R.drawable.logo_3));
      Texture gameBackground = new Texture(gl, 800, 800, appContext.getResources().openRawResource(R.drawable.logo_3));
      Texture racingBackground = new Texture(gl, 800, 800, appContext.getResources().openRawResource(R.drawable.logo_2));
      // Each progress value follows a group of loads, so Car3DActivity can track the loading
      // steps.
      Car3DActivity.loadProgress = 1;
      this.lightTextures = new Texture[2];
      this.lightTextures[0] = new Texture(gl, 800, 800, appContext.getResources().openRawResource(R.drawable.light_1));
      this.lightTextures[1] = new Texture(gl, 800, 800, appContext.getResources().openRawResource(R.drawable.light_2));
      this.backgroundTexture = logo;
      this.menuTexture = menuBackground;
      this.gameTexture = gameBackground;
      this.racingTexture = racingBackground;
      Car3DActivity.loadProgress = 2;
      // The start picture is also registered as the sprite "fond".
      sprites.registerTexture("fond", this.backgroundTexture);
      sprites.register("right", R.drawable.car3d_you, 690, 60, 64, 64);
      sprites.register("left", R.drawable.car3d_zuo, 15, 60, 64, 64);
      sprites.register("right1", R.drawable.right_01, 690, 60, 100, 100);
      sprites.register("left1", R.drawable.left_01, 15, 60, 100, 100);
      Car3DActivity.loadProgress = 3;
      sprites.register("lock", R.drawable.err, 250, 120, 96, 96);
      sprites.register("back", R.drawable.return_b, 700, 210, 128, 64);
      sprites.register("return01", R.drawable.return01, 100, 100, 128, 64);
      Car3DActivity.loadProgress = 4;
      sprites.register("ui_choose", R.drawable.ui_choose, 100, 100, 128, 64);
      // The small lock reuses the same drawable as the large lock at 64 × 64.
      sprites.register("lock_small", R.drawable.err, 250, 120, 64, 64);
      sprites.register("star_0", R.drawable.star_0, 0, 0, 256, 64);
      Car3DActivity.loadProgress = 5;
      sprites.register("star_1", R.drawable.star_1, 0, 0, 256, 64);
      sprites.register("star_2", R.drawable.star_2, 0, 0, 256, 64);
      sprites.register("star_3", R.drawable.star_3, 0, 0, 256, 64);
      Car3DActivity.loadProgress = 6;
      // Big, "_a" and "_b" track thumbnails are registered for track ids 0..7. Ids 0 and 6 use the
      // same drawable, and drawLevelPage builds the names from TrackConfig.levelTracks.
      sprites.register("sd0_big", R.drawable.sd_l11_big, 100, 100, 512, 256);
      sprites.register("sd1_big", R.drawable.sd_l31_big, 100, 100, 512, 256);
      sprites.register("sd2_big", R.drawable.sd_l21_big, 100, 100, 512, 256);
      sprites.register("sd3_big", R.drawable.sd_l01_big, 100, 100, 512, 256);
      sprites.register("sd4_big", R.drawable.sd_l42_big, 100, 100, 512, 256);
      sprites.register("sd5_big", R.drawable.sd_l32_big, 100, 100, 512, 256);
      sprites.register("sd6_big", R.drawable.sd_l11_big, 100, 100, 512, 256);
      sprites.register("sd7_big", R.drawable.sd_l22_big, 100, 100, 512, 256);
      Car3DActivity.loadProgress = 7;
      sprites.register("sd0_a", R.drawable.sd_l11_a, 100, 100, 256, 128);
      sprites.register("sd1_a", R.drawable.sd_l31_a, 100, 100, 256, 128);
      sprites.register("sd2_a", R.drawable.sd_l21_a, 100, 100, 256, 128);
      sprites.register("sd3_a", R.drawable.sd_l01_a, 100, 100, 256, 128);
      sprites.register("sd4_a", R.drawable.sd_l42_a, 100, 100, 256, 128);
      sprites.register("sd5_a", R.drawable.sd_l32_a, 100, 100, 256, 128);
      sprites.register("sd6_a", R.drawable.sd_l11_a, 100, 100, 256, 128);
      sprites.register("sd7_a", R.drawable.sd_l22_a, 100, 100, 256, 128);
      Car3DActivity.loadProgress = 8;
      sprites.register("sd0_b", R.drawable.sd_l11_b, 100, 100, 256, 128);
      sprites.register("sd1_b", R.drawable.sd_l31_b, 100, 100, 256, 128);
      sprites.register("sd2_b", R.drawable.sd_l21_b, 100, 100, 256, 128);
      sprites.register("sd3_b", R.drawable.sd_l01_b, 100, 100, 256, 128);
      sprites.register("sd4_b", R.drawable.sd_l42_b, 100, 100, 256, 128);
      sprites.register("sd5_b", R.drawable.sd_l32_b, 100, 100, 256, 128);
      sprites.register("sd6_b", R.drawable.sd_l11_b, 100, 100, 256, 128);
      sprites.register("sd7_b", R.drawable.sd_l22_b, 100, 100, 256, 128);
      Car3DActivity.loadProgress = 10;
      sprites.register("car00", R.drawable.car01, 100, 100, 512, 256);
      sprites.register("car01", R.drawable.car02, 100, 100, 512, 256);
      sprites.register("car02", R.drawable.car03, 100, 100, 512, 256);
      sprites.register("car03", R.drawable.car04, 100, 100, 512, 256);
      sprites.register("car04", R.drawable.car05, 100, 100, 512, 256);
      sprites.register("car05", R.drawable.car06, 100, 100, 512, 256);
      sprites.register("car06", R.drawable.car07, 100, 100, 512, 256);
      Car3DActivity.loadProgress = 11;
      sprites.register("car_a_00", R.drawable.car_a_01, 100, 100, 256, 128);
      sprites.register("car_a_01", R.drawable.car_a_02, 100, 100, 256, 128);
      sprites.register("car_a_02", R.drawable.car_a_03, 100, 100, 256, 128);
      sprites.register("car_a_03", R.drawable.car_a_04, 100, 100, 256, 128);
      sprites.register("car_a_04", R.drawable.car_a_05, 100, 100, 256, 128);
      sprites.register("car_a_05", R.drawable.car_a_06, 100, 100, 256, 128);
      sprites.register("car_a_06", R.drawable.car_a_07, 100, 100, 256, 128);
      Car3DActivity.loadProgress = 12;
      sprites.register("car_b_00", R.drawable.car_b_01, 100, 100, 256, 128);
      sprites.register("car_b_01", R.drawable.car_b_02, 100, 100, 256, 128);
      sprites.register("car_b_02", R.drawable.car_b_03, 100, 100, 256, 128);
      sprites.register("car_b_03", R.drawable.car_b_04, 100, 100, 256, 128);
      sprites.register("car_b_04", R.drawable.car_b_05, 100, 100, 256, 128);
      sprites.register("car_b_05", R.drawable.car_b_06, 100, 100, 256, 128);
      sprites.register("car_b_06", R.drawable.car_b_07, 100, 100, 256, 128);
      Car3DActivity.loadProgress = 13;
      sprites.register("vcap_l", R.drawable.car3d_spbg_l, 100, 100, 16, 16);
      sprites.register("vcap_2", R.drawable.car3d_spbg_2, 100, 100, 16, 16);
      sprites.register("speed_2", R.drawable.car3d_speed_2, 100, 100, 168, 32);
      Car3DActivity.loadProgress = 14;
      sprites.register("start", R.drawable.ui_start, 100, 100, 512, 64);
      sprites.register("start_01", R.drawable.ui_start_02, 100, 100, 512, 64);
      sprites.register("start_02", R.drawable.ui_start_02, 100, 100, 512, 64);
      Car3DActivity.loadProgress = 15;
      sprites.register("free", R.drawable.ui_free_mode, 100, 100, 512, 64);
      sprites.register("free_01", R.drawable.ui_free_mode_01, 100, 100, 512, 64);
      sprites.register("ui_set", R.drawable.ui_set, 100, 100, 512, 64);
      sprites.register("ui_set_01", R.drawable.ui_set_01, 100, 100, 512, 64);
      sprites.register("ui_quit", R.drawable.ui_quit, 100, 100, 1024, 64);
      Car3DActivity.loadProgress = 16;
      sprites.register("ui_quit_01", R.drawable.ui_quit_01, 100, 100, 1024, 64);
      sprites.register("ui_mall", R.drawable.ui_mall, 100, 100, 512, 64);
      sprites.register("ui_mall_01", R.drawable.ui_mall_01, 100, 100, 512, 64);
      sprites.register("ui_help", R.drawable.ui_help, 100, 100, 128, 64);
      Car3DActivity.loadProgress = 17;
      sprites.register("ui_about", R.drawable.ui_about, 100, 100, 128, 64);
      sprites.register("ui_more", R.drawable.button_more, 450, 388, 126, 64);
      sprites.register("ui_teach", R.drawable.ui_teach, 450, 388, 128, 64);
      sprites.register("car_c_00", R.drawable.car_c_01, 100, 100, 256, 32);
      sprites.register("ui_duihuan", R.drawable.button_duihuan, 450, 388, 126, 64);
      Car3DActivity.loadProgress = 18;
      sprites.register("chebiao_back", R.drawable.chebiao_back, 100, 100, 512, 128);
      sprites.register("car_c_01", R.drawable.car_c_02, 100, 100, 256, 32);
      sprites.register("car_c_02", R.drawable.car_c_03, 100, 100, 256, 32);
      sprites.register("car_c_03", R.drawable.car_c_04, 100, 100, 256, 32);
      sprites.register("car_c_04", R.drawable.car_c_05, 100, 100, 256, 32);
      sprites.register("car_c_05", R.drawable.car_c_06, 100, 100, 256, 32);
      sprites.register("car_c_06", R.drawable.car_c_07, 100, 100, 256, 32);
      Car3DActivity.loadProgress = 19;
      sprites.register("two_cash", R.drawable.two_cash, 100, 100, 128, 64);
      sprites.register("three_cash", R.drawable.three_cash, 100, 100, 128, 64);
      sprites.register("five_cash", R.drawable.five_cash, 100, 100, 128, 64);
      sprites.register("six_cash", R.drawable.six_cash, 100, 100, 128, 64);
      sprites.register("shop_title", R.drawable.shop_title, 100, 100, 1024, 128);
      Car3DActivity.loadProgress = 20;
      sprites.register("text_about", R.drawable.text_about, 100, 100, 512, 256);
      sprites.register("text_1", R.drawable.text_1, 100, 100, 512, 64);
      sprites.register("text_2", R.drawable.text_2, 100, 100, 512, 64);
      Car3DActivity.loadProgress = 21;
      sprites.register("text_3", R.drawable.text_3, 100, 100, 512, 64);
      sprites.register("text_4", R.drawable.text_4, 100, 100, 512, 64);
      sprites.register("text_5", R.drawable.text_5, 100, 100, 512, 64);
      sprites.register("text_help", R.drawable.text_help, 100, 100, 1024, 256);
      Car3DActivity.loadProgress = 22;
      sprites.register("ui_after_the_model", R.drawable.ui_after_the_model, 100, 100, 512, 512);
      sprites.register("ui_after_the_model_01", R.drawable.ui_after_the_model_01, 100, 100, 512, 512);
      sprites.register("ui_standard_mode", R.drawable.ui_standard_mode, 100, 100, 512, 512);
      Car3DActivity.loadProgress = 23;
      sprites.register("ui_standard_mode_01", R.drawable.ui_standard_mode_01, 100, 100, 512, 512);
      sprites.register("ui_survival_mode", R.drawable.ui_survival_mode, 100, 100, 512, 512);
      sprites.register("ui_survival_mode_01", R.drawable.ui_survival_mode_01, 100, 100, 512, 512);
      Car3DActivity.loadProgress = 24;
      sprites.register("ui_sound", R.drawable.ui_sound, 100, 100, 512, 64);
      sprites.register("ui_view_front", R.drawable.ui_view_front, 100, 100, 512, 64);
      Car3DActivity.loadProgress = 25;
      sprites.register("ui_view_behind", R.drawable.ui_view_behind, 100, 100, 512, 64);
      sprites.register("ui_gravity_induction", R.drawable.ui_gravity_induction, 100, 100, 512, 64);
      sprites.register("ui_keyboard", R.drawable.ui_keyboard, 100, 100, 512, 64);
      Car3DActivity.loadProgress = 26;
      sprites.register("ui_touch", R.drawable.ui_touch, 100, 100, 512, 64);
      sprites.register("ui_display_general", R.drawable.ui_display_general, 100, 100, 512, 64);
      sprites.register("ui_display_best", R.drawable.ui_display_best, 100, 100, 512, 64);
      Car3DActivity.loadProgress = 27;
      sprites.register("ui_sound_close", R.drawable.ui_sound_close, 100, 100, 512, 64);
      sprites.register("ui_sound_open", R.drawable.ui_sound_open, 100, 100, 512, 64);
      sprites.register("ui_music_close", R.drawable.ui_music_close, 100, 100, 512, 64);
      Car3DActivity.loadProgress = 28;
      sprites.register("ui_music_open", R.drawable.ui_music_open, 100, 100, 512, 64);
      sprites.register("ui_vibration_close", R.drawable.ui_vibration_close, 100, 100, 512, 64);
      sprites.register("ui_vibration_open", R.drawable.ui_vibration_open, 100, 100, 512, 64);
      Car3DActivity.loadProgress = 29;
      sprites.register("sd_beijing", R.drawable.beijing, 100, 100, 512, 256);
      sprites.register("maximum_speed", R.drawable.maximum_speed, 100, 100, 128, 32);
      sprites.register("acceleration", R.drawable.acceleration, 100, 100, 128, 32);
      sprites.register("control", R.drawable.control, 100, 100, 128, 32);
      Car3DActivity.loadProgress = 30;
      sprites.register("acceleration_1", R.drawable.acceleration_1, 100, 100, 256, 32);
      sprites.register("acceleration_2", R.drawable.acceleration_2, 100, 100, 32, 32);
      sprites.registerImage("setting_title", R.drawable.setting_title, 1024, 128);
      sprites.registerImage("help_title", R.drawable.help_title, 1024, 128);
      Car3DActivity.loadProgress = 31;
      sprites.registerImage("about_title", R.drawable.about_title, 1024, 128);
      sprites.registerImage("light_0", R.drawable.light_1, 512, 512);
      sprites.registerImage("light_1", R.drawable.light_2, 512, 512);
      // Digit sprites with no prefix, plus ".", serve drawNumber and drawText with an empty
      // prefix. The "m", "s", "sm" and "sdm_" sets below serve the other prefixes.
      sprites.register("0", R.drawable.c0, 100, 100, 32, 32);
      Car3DActivity.loadProgress = 32;
      sprites.register("1", R.drawable.c1, 100, 100, 32, 32);
      sprites.register("2", R.drawable.c2, 100, 100, 32, 32);
      sprites.register("3", R.drawable.c3, 100, 100, 32, 32);
      Car3DActivity.loadProgress = 33;
      sprites.register("4", R.drawable.c4, 100, 100, 32, 32);
      sprites.register("5", R.drawable.c5, 100, 100, 32, 32);
      sprites.register("6", R.drawable.c6, 100, 100, 32, 32);
      Car3DActivity.loadProgress = 34;
      sprites.register("7", R.drawable.c7, 100, 100, 32, 32);
      sprites.register("8", R.drawable.c8, 100, 100, 32, 32);
      sprites.register("9", R.drawable.c9, 100, 100, 32, 32);
      Car3DActivity.loadProgress = 35;
      sprites.register(".", R.drawable.dot_03, 100, 100, 32, 32);
      sprites.register("s", R.drawable.s, 100, 100, 32, 32);
      sprites.register("km", R.drawable.km, 100, 100, 32, 32);
      Car3DActivity.loadProgress = 36;
      // The "m" digits draw coin amounts in drawMoney, the car page balance and the shop total.
      sprites.register("m0", R.drawable.m0, 100, 100, 32, 32);
      sprites.register("m1", R.drawable.m1, 100, 100, 32, 32);
      sprites.register("m2", R.drawable.m2, 100, 100, 32, 32);
      Car3DActivity.loadProgress = 37;
      sprites.register("m3", R.drawable.m3, 100, 100, 32, 32);
      sprites.register("m4", R.drawable.m4, 100, 100, 32, 32);
      sprites.register("m5", R.drawable.m5, 100, 100, 32, 32);
      Car3DActivity.loadProgress = 38;
      sprites.register("m6", R.drawable.m6, 100, 100, 32, 32);
      sprites.register("m7", R.drawable.m7, 100, 100, 32, 32);
      sprites.register("m8", R.drawable.m8, 100, 100, 32, 32);
      sprites.register("m9", R.drawable.m9, 100, 100, 32, 32);
      Car3DActivity.loadProgress = 39;
      sprites.register("s0", R.drawable.s0, 100, 100, 32, 32);
      sprites.register("s1", R.drawable.s1, 100, 100, 32, 32);
      sprites.register("s2", R.drawable.s2, 100, 100, 32, 32);
      Car3DActivity.loadProgress = 40;
      sprites.register("s3", R.drawable.s3, 100, 100, 32, 32);
      sprites.register("s4", R.drawable.s4, 100, 100, 32, 32);
      sprites.register("s5", R.drawable.s5, 100, 100, 32, 32);
      sprites.register("s6", R.drawable.s6, 100, 100, 32, 32);
      Car3DActivity.loadProgress = 41;
      sprites.register("s7", R.drawable.s7, 100, 100, 32, 32);
      sprites.register("s8", R.drawable.s8, 100, 100, 32, 32);
      sprites.register("s9", R.drawable.s9, 100, 100, 32, 32);
      Car3DActivity.loadProgress = 42;
      sprites.register("sm0", R.drawable.sm0, 100, 100, 32, 32);
      sprites.register("sm1", R.drawable.sm1, 100, 100, 32, 32);
      sprites.register("sm2", R.drawable.sm2, 100, 100, 32, 32);
      sprites.register("sm3", R.drawable.sm3, 100, 100, 32, 32);
      sprites.register("sm4", R.drawable.sm4, 100, 100, 32, 32);
      Car3DActivity.loadProgress = 43;
      sprites.register("sm5", R.drawable.sm5, 100, 100, 32, 32);
      sprites.register("sm6", R.drawable.sm6, 100, 100, 32, 32);
      sprites.register("sm7", R.drawable.sm7, 100, 100, 32, 32);
      sprites.register("sm8", R.drawable.sm8, 100, 100, 32, 32);
      sprites.register("sm9", R.drawable.sm9, 100, 100, 32, 32);
      Car3DActivity.loadProgress = 44;
      sprites.register("sdm_0", R.drawable.sdm_0, 100, 100, 32, 32);
      sprites.register("sdm_1", R.drawable.sdm_1, 100, 100, 32, 32);
      sprites.register("sdm_2", R.drawable.sdm_2, 100, 100, 32, 32);
      sprites.register("sdm_3", R.drawable.sdm_3, 100, 100, 32, 32);
      sprites.register("sdm_4", R.drawable.sdm_4, 100, 100, 32, 32);
      Car3DActivity.loadProgress = 45;
      sprites.register("sdm_5", R.drawable.sdm_5, 100, 100, 32, 32);
      sprites.register("sdm_6", R.drawable.sdm_6, 100, 100, 32, 32);
      sprites.register("sdm_7", R.drawable.sdm_7, 100, 100, 32, 32);
      sprites.register("sdm_8", R.drawable.sdm_8, 100, 100, 32, 32);
      sprites.register("sdm_9", R.drawable.sdm_9, 100, 100, 32, 32);
      Car3DActivity.loadProgress = 46;
      sprites.register("sdm_jl", R.drawable.sdm_jl, 100, 100, 128, 32);
      sprites.register("sdm_no1", R.drawable.sdm_no1, 100, 100, 128, 32);
      sprites.register("sdm_no2", R.drawable.sdm_no2, 100, 100, 128, 32);
      sprites.register("sdm_no3", R.drawable.sdm_no3, 100, 100, 128, 32);
      sprites.register("s_jia", R.drawable.s_jia, 100, 100, 32, 32);
      sprites.register("s_jian", R.drawable.s_jian, 100, 100, 32, 32);
      Car3DActivity.loadProgress = 47;
      sprites.register("s_buy", R.drawable.goumai_ui, 100, 100, 512, 256);
      sprites.register("s_left", R.drawable.left_02, 100, 100, 32, 32);
      sprites.register("s_right", R.drawable.right_02, 100, 100, 32, 32);
      sprites.register("s_downn", R.drawable.down_01, 100, 100, 32, 32);
      sprites.register("up_02", R.drawable.up_02, 100, 100, 32, 32);
      sprites.register("s_down", R.drawable.down_01, 100, 100, 32, 32);
      sprites.register("item0", R.drawable.ui_jisu, 100, 100, 512, 64);
      sprites.register("item1", R.drawable.ui_liehuo, 100, 100, 512, 64);
      Car3DActivity.loadProgress = 48;
      sprites.register("item2", R.drawable.ui_shuanglei, 100, 100, 512, 64);
      sprites.register("item3", R.drawable.ui_anying, 100, 100, 512, 64);
      sprites.register("buyMoney", R.drawable.ui_goumai, 100, 100, 512, 64);
      sprites.register("ui_return", R.drawable.ui_return, 100, 100, 128, 64);
      sprites.register("ui_shuliang", R.drawable.ui_shuliang, 100, 100, 128, 32);
      sprites.register("ui_zongjia", R.drawable.ui_zongjia, 100, 100, 128, 32);
      sprites.register("ui_sure", R.drawable.ui_sure, 100, 100, 128, 64);
      sprites.register("wan", R.drawable.wan, 100, 100, 32, 32);
      Car3DActivity.loadProgress = 49;
      sprites.register("reward01", R.drawable.reward01, 100, 100, 256, 128);
      sprites.register("reward02", R.drawable.reward02, 100, 100, 256, 128);
      sprites.register("reward03", R.drawable.reward03, 100, 100, 256, 128);
      sprites.register("money01", R.drawable.money01, 100, 100, 512, 64);
      sprites.register("money02", R.drawable.money02, 100, 100, 512, 64);
      sprites.register("money03", R.drawable.money03, 100, 100, 256, 64);
      sprites.register("s_money04", R.drawable.s_money04, 100, 100, 256, 64);
      Car3DActivity.loadProgress = 50;
      sprites.register("xian", R.drawable.xian, 100, 100, 1024, 256);
      sprites.register("best", R.drawable.best, 100, 100, 128, 32);
      sprites.register("afte_the_model", R.drawable.afte_the_model, 100, 100, 128, 32);
      sprites.register("standard_mode", R.drawable.standard_mode, 100, 100, 128, 32);
      sprites.register("survival_mode", R.drawable.survival_mode, 100, 100, 128, 32);
      Car3DActivity.loadProgress = 51;
      sprites.register("ui_shop", R.drawable.ui_shop, 100, 100, 126, 64);
      sprites.register("ui_money_01", R.drawable.ui_money_01, 100, 100, 512, 64);
      sprites.register("ui_boostico_01", R.drawable.ui_boostico_01, 100, 100, 512, 64);
      sprites.register("ui_minesico_01", R.drawable.ui_minesico_01, 100, 100, 512, 64);
      sprites.register("ui_missico_01", R.drawable.ui_missico_01, 100, 100, 512, 64);
      sprites.register("ui_miss2ico_01", R.drawable.ui_miss2ico_01, 100, 100, 512, 64);
      sprites.register("ui_set_logo", R.drawable.ui_set_02, 100, 100, 128, 64);
      Car3DActivity.loadProgress = 52;
      // Sprite names logo_start_0..6 map to drawables numbered 1..7; drawFrame uses the sprite
      // names.
      sprites.register("logo_start_0", R.drawable.logo_start_1, 100, 100, 512, 256);
      sprites.register("logo_start_1", R.drawable.logo_start_2, 100, 100, 512, 256);
      sprites.register("logo_start_2", R.drawable.logo_start_3, 100, 100, 512, 256);
      sprites.register("logo_start_3", R.drawable.logo_start_4, 100, 100, 512, 256);
      sprites.register("logo_start_4", R.drawable.logo_start_5, 100, 100, 512, 256);
      sprites.register("logo_start_5", R.drawable.logo_start_6, 100, 100, 512, 256);
      sprites.register("logo_start_6", R.drawable.logo_start_7, 100, 100, 512, 256);
      Car3DActivity.loadProgress = 53;
      // The lock texture comes from the registered "lock" sprite.
      this.lockTexture = sprites.getTexture("lock");
      // Created from track 0's preview and then marked stale, so drawFrame loads the current
      // level's preview on its first frame.
      this.carTexture = new Texture(gl, 220, 140, appContext.getResources().openRawResource(TrackConfig.trackPreviews[TrackConfig.levelTracks[0]]), (byte)0);
      // -1 is the marker the draw code checks before calling ScreenSize.loadTexture.
      this.carTexture.textureIds[0] = -1;
      Car3DActivity.loadProgress = 54;
      Car3DActivity.loadProgress = 55;
      // Restores the page through setPage. This clears any selection and refreshes the settings
      // labels if the app was on page 6 or 14, while pageState ends up at its previous value.
      int previousPage = pageState;
      pageState = 1;
      setPage(previousPage);
      Car3DActivity.loadProgress = 56;
      // Seven models, one per selectable car, indexed the same way as GameState.selectedCar.
      carModels = new CarModel[7];
      CarModelLoader.init(gl, appContext);
      Car3DActivity.loadProgress = 57;

      // Cars 0..4 load models 0..4, while cars 5 and 6 load models 7 and 8.
      for(carLoadIndex = 0; carLoadIndex < 7; ++carLoadIndex) {
         // The loop counter is the static carLoadIndex, so its value stays readable after the
         // loop, where it equals 7.
         if(carLoadIndex >= 5) {
            carModels[carLoadIndex] = CarModelLoader.load(carLoadIndex + 2);
         } else {
            carModels[carLoadIndex] = CarModelLoader.load(carLoadIndex);
         }
      }

      // Set only after every model has loaded.
      Car3DActivity.loadProgress = Car3DActivity.LOADED;
   }
}
