package com.brivira.car3d2.level;

import com.brivira.car3d2.R;

/**
 * The career's 22 levels over the 8 tracks, the free mode's tracks, and the player's choice.
 * Modes: 0 standard, 1 chase, 2 survival. Levels and free tracks below the unlock level are open.
 */
public final class TrackConfig {
   public static final int levelCount = 22;
   public static final int freeTrackCount = 8;

   public static int level;
   public static int freeTrack;
   public static int gameMode;
   public static int raceMode;
   public static int car;
   public static double difficulty = 1.0D;
   public static int unlockedLevels = 2;
   public static int unlockedFreeTracks = 2;

   public static final int[] levelTracks = {0, 1, 2, 3, 4, 5, 6, 7, 0, 1, 2, 3, 4, 5, 6, 7, 0, 1, 2, 3, 4, 5};
   public static final int[] levelModes = {0, 0, 1, 0, 2, 0, 1, 2, 0, 1, 0, 2, 0, 1, 2, 0, 1, 0, 2, 0, 1, 0};
   public static final int[] levelCars = {0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 5, 5, 6, 6};
   /** The field's pace against the top speed of the car it drives (GameState.fieldPace). */
   public static final double[] levelDifficulty = {0.80D, 0.82D, 0.84D, 0.85D, 0.86D, 0.87D, 0.88D, 0.89D, 0.90D, 0.91D, 0.92D, 0.93D, 0.94D, 0.95D, 0.96D, 0.97D, 0.98D, 0.99D, 1.00D, 1.01D, 1.02D, 1.03D};
   public static final double[] levelDifficultyHard = {0.90D, 0.92D, 0.94D, 0.95D, 0.96D, 0.97D, 0.98D, 0.99D, 1.00D, 1.01D, 1.02D, 1.03D, 1.04D, 1.05D, 1.06D, 1.07D, 1.08D, 1.09D, 1.10D, 1.11D, 1.12D, 1.13D};
   /** Standard: the rank to reach. Chase: the lead over the rival in tens of metres. Survival: metres to drive. */
   public static final int[] levelGoals = {3, 3, 5, 3, 1500, 2, 8, 2000, 2, 10, 2, 2500, 1, 12, 3000, 1, 15, 1, 3500, 1, 20, 1};
   /** The rank that opens the next level: the goal in standard rounds, any rank otherwise. */
   public static final int[] unlockRanks = {3, 3, 7, 3, 7, 2, 7, 7, 2, 7, 2, 7, 1, 7, 7, 1, 7, 1, 7, 1, 7, 1};
   /** The unlock level that winning a level or free track stores: the next one opens. */
   public static final int[] unlockIds = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23};
   public static final String[] trackFiles = {"track0.txt", "track1.txt", "track2.txt", "track3.txt", "track4.txt", "track5.txt", "track6.txt", "track7.txt"};
   public static final String[] freeTrackFiles = trackFiles;
   public static final int[] trackPreviews = {R.drawable.sd_l11_big, R.drawable.sd_l31_big, R.drawable.sd_l21_big, R.drawable.sd_l01_big, R.drawable.sd_l42_big, R.drawable.sd_l32_big, R.drawable.sd_l11_big, R.drawable.sd_l22_big};
}
