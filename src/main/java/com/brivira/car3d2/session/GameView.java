/*
 * Turns d-pad keys, touches and tilt-sensor readings into changes of shared static game state, and
 * scores a finished race. The key and touch handlers branch mostly on `gamePhase`: 2 is the race
 * and its result screen, 3 is the menus driven by `CarGameRenderer`, and 5 sends touches to
 * `gameState2`. They then branch on `GameState.currentScreen()` or `CarGameRenderer.pageState`.
 * During a race, left and right keys set `GameState.steerOffset` and tilt sets
 * `GameState.steerAngle`. `finishRound` reads the result from `GameState`, updates unlock progress
 * and best records through `Prefs`, and fills the static message fields. The constructor must run
 * first, since touch scaling divides by the screen size it stores.
 */
package com.brivira.car3d2.session;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.brivira.car3d2.CarGameRenderer;
import com.brivira.car3d2.Billing;
import com.brivira.car3d2.GameState;
import com.brivira.car3d2.level.TrackConfig;
import com.brivira.car3d2.engine.Prefs;
import com.brivira.car3d2.engine.ScreenSize;

/**
 * 游戏视图类,负责处理游戏画面显示和用户交互
 */
public final class GameView extends GLSurfaceView
        implements SensorEventListener, SurfaceHolder.Callback {
    /**
     * `finishRound` sets this. It starts as the pass text, becomes the record text when a best is
     * beaten, and becomes the failure text when no goal was met.
     */
    public static String resultMessage; //游戏结果消息
    /**
     * `finishRound` builds this as a time in mm:ss, a rank or a score, depending on the race mode
     * and the result.
     */
    public static String scoreText; //分数文本
    public static int lastAction; //上次动作
    /**
     * This is written only at the end of `finishRound`, from the `score` value chosen there.
     */
    public static int seedValue; //种子值
    /**
     * Every key-down resets this to 0. Only left or right during the race screen sets it to the
     * current time.
     */
    public static long lastKeyTime = 0; //上次按键时间
    public static Context context; //游戏上下文
    /**
     * `finishRound` copies these from the `GameState` elapsed time at its start. The record logic
     * reads `GameState` directly.
     */
    public static int timeMinutes; //游戏时间(分钟)
    public static int timeSeconds; //游戏时间(秒)
    /**
     * This is rebuilt on every `finishRound` call from the track and the race mode. The `Log.w`
     * there prints it.
     */
    public static String bestKey; //最佳成绩键值

    /**
     * These hold the previous and latest folded tilt readings from `onSensorChanged`.
     * `tiltCurrent` keeps the unsmoothed value, so averaging never builds up across events.
     */
    private float tiltPrev; //前一次倾斜值
    private float tiltCurrent = 0; //当前倾斜值

    public static int carScrollOffset = 1;
    public static int listIndex = 0; //列表索引
    public static int sectionIndex = 0; //区块索引
    /**
     * This is the result-screen choice, which left and right wrap through 0..2. 0 returns to the
     * menus, 1 starts the next race and 2 retries, in the same order as the three touch buttons.
     */
    public static int modeIndex = 1; //模式索引
    /**
     * This moves only while `gamePhase` is 2 and the race screen (screen 1) is showing.
     */
    public static int rowIndex = 0; //行索引
    /**
     * This receives touch-up points in phase 5, and in phase 2 when the result screen is not
     * showing. It must be non-null before such a touch arrives.
     */
    public static GameState gameState2 = null; //游戏状态2对象

    /**
     * This receives touch down and touch up while `gamePhase` is 3, so it must be non-null
     * whenever a touch arrives in that phase.
     */
    public static CarGameRenderer renderer = null; //游戏渲染器
    public int menuSelection; //菜单选择
    /**
     * Key and touch routing branch on this. Choosing the menu or the next race on the result
     * screen sets it to 3, and so does releasing back there.
     */
    public static int gamePhase = 1; //游戏阶段
    /**
     * `finishRound` sets this to the unlock text when the mode-0 goal is met, and always in the
     * other mode. Nothing here clears it.
     */
    public static String unlockMessage = ""; //解锁消息

    /*
     * 处理游戏结束逻辑
     * 计算时间、分数并更新游戏状态
     */
    public final static void finishRound() {
        final String prefix = "best";
        // This becomes 1 only in mode 0 when the goal is met. It is part of `recordKey`, so
        // passing and failing runs on the same track keep separate records.
        int unlockFlag = 0;
        // This stays 0 unless a result branch below sets it to seconds or points. It feeds
        // `seedValue`.
        int score = 0;
        timeMinutes = GameState.elapsedMinutes;
        GameView.timeSeconds = GameState.elapsedSeconds;
        // In mode 0 the record key uses the level number; otherwise it uses the free-track index.
        final int trackIdx = TrackConfig.gameMode == 0 ? TrackConfig.level : TrackConfig.freeTrack;
        final int mode = TrackConfig.gameMode;
        final int cup = TrackConfig.raceMode;
        int track = -1;
        // In mode 0 this comes from `levelGoals`. It is a rank limit in race mode 0 but a score
        // threshold in race mode 2.
        int goalRank = 0;
        if (TrackConfig.gameMode == 0) {
            track = TrackConfig.levelTracks[TrackConfig.level];
            goalRank = TrackConfig.levelGoals[TrackConfig.level];
            // The result page is chosen before the outcome is known. The mode-1 branch sets its
            // page only after the unlock work.
            CarGameRenderer.setPage(10);
            // Race mode 0 passes at a rank at or below the goal, so goal 3 with rank 2 passes.
            // Mode 1 passes when `GameState.stage` is 3. Mode 2 passes when the score is above the
            // goal value, so goal 500 needs at least 501.
            if (TrackConfig.raceMode == 0 && GameState.rank <= goalRank
                    || TrackConfig.raceMode == 1 && GameState.stage == 3
                    || TrackConfig.raceMode == 2
                    && GameState.score > goalRank) {
                unlockMessage = "新解锁!";
                if (TrackConfig.gameMode == 0) {
                    int unlockedCount = Prefs.getInt("sdunlock", -1);
                    // A new level is unlocked only when four things hold: the stored unlock value
                    // is at most 22, this level is at or past the stored count, the level is below
                    // 22, and the rank meets this level's `unlockRanks` entry.
                    if (Prefs.getInt("unlockedtracks", -1) <= 22 && TrackConfig.level >= unlockedCount && TrackConfig.level < 22 && GameState.rank <= TrackConfig.unlockRanks[TrackConfig.level]) {
                        // The prompt message is sent at most once every 5000 ms. The unlock itself
                        // below happens either way.
                        if (System.currentTimeMillis() - GameState.lastPromptTime >= 5000L) {
                            GameState.lastPromptTime = System.currentTimeMillis();
                            GameState.promptHandler
                                    .sendEmptyMessage(0);
                        }
                        // The stored count defaults to -1, so the first unlock stores 0. If the
                        // count was 4 and level 4 is won, 5 is stored.
                        unlockedCount++;
                        Prefs.putInt("sdunlock",
                                unlockedCount);
                        Prefs.putInt(
                                "unlockedtracks",
                                TrackConfig.unlockIds[TrackConfig.level]);
                        // This mirrors the stored value in memory. The next-race checks in
                        // `onKeyDown` and `onTouchEvent` read this field instead of `Prefs`.
                        TrackConfig.unlockedLevels = TrackConfig.unlockIds[TrackConfig.level];
                    }
                    // This is set whenever the goal is met, even when the unlock condition above
                    // fails.
                    unlockFlag = 1;
                }
            }
        } else {
            // In mode 1 the best-record key uses `freeTrack`, and every cup needs first place.
            track = TrackConfig.freeTrack;
            if (TrackConfig.raceMode == 0) {
                goalRank = 1;
            } else if (TrackConfig.raceMode == 1) {
                goalRank = 1;
            } else if (TrackConfig.raceMode == 2) {
                goalRank = 1;
            }
            // In this mode the unlock text is set before the rank is compared with the goal.
            unlockMessage = "新解锁!";
            // Inside this else branch the mode is not 0. The explicit check limits the unlock to
            // mode 1.
            if (TrackConfig.gameMode == 1 && GameState.rank <= goalRank) {
                // Each race mode keeps its own count, so race mode 2 reads and writes "sdunlock2".
                String key = "sdunlock"
                        + TrackConfig.raceMode;
                int unlockedCount = Prefs.getInt(key, -1);
                // The solo unlock runs only when three things hold: the stored solo value is at
                // most 22, `freeTrack` is at least the stored count, and `freeTrack` is not above
                // 0.
                if (Prefs.getInt("unlockedsolotracks", -1) <= 22
                        && TrackConfig.freeTrack >= unlockedCount
                        && TrackConfig.freeTrack <= 0) {
                    if (System.currentTimeMillis() - GameState.lastPromptTime >= 5000L) {
                        GameState.lastPromptTime = System.currentTimeMillis();
                        GameState.promptHandler
                                .sendEmptyMessage(0);
                    }
                    unlockedCount++;
                    Prefs.putInt(key, unlockedCount);
                    Prefs.putInt(
                            "unlockedsolotracks",
                            TrackConfig.unlockIds[TrackConfig.freeTrack]);
                    // This mirrors the stored solo value for the next-race checks, the same way
                    // `unlockedLevels` does in mode 0.
                    TrackConfig.unlockedFreeTracks = TrackConfig.unlockIds[TrackConfig.freeTrack];
                }
            }
            CarGameRenderer.setPage(2);
        }
        // Level 3 passed in mode 0, race mode 0, gives the key "mBest_3_1_0_0". The same level
        // failed gives "mBest_3_0_0_0".
        final String recordKey = "mBest_" + trackIdx + "_" + unlockFlag + "_"
                + mode + "_" + cup;
        // `bestKey` is "best" + `track` + "m" + cup, so `track` 5 with cup 0 gives "best5m0".
        // Only `recordKey` is read back for the comparison, but both keys get the same new value.
        bestKey = prefix + track;
        final String suffix = "m";
        bestKey = bestKey + suffix;
        bestKey = bestKey + TrackConfig.raceMode;
        // This is the default outcome text. The record and failure branches below replace it.
        resultMessage = "恭喜过关!";
        Log.w("s1", bestKey);
        // -1 means no record is stored yet, so any finishing value counts as a new record.
        int best = Prefs.getInt(recordKey, -1);
        // In race mode 2 a higher score is better, and it is recorded whether or not the goal was
        // met. A stored 800 is replaced by 950 but not by 700.
        if (TrackConfig.raceMode == 2) {
            if (best == -1 || best < GameState.score) {
                resultMessage = "新纪录!";
                Prefs.putInt(bestKey, GameState.score);
                Prefs.putInt(recordKey, GameState.score);
            }
        } else {
            // In the timed modes a record is written only on success, and a lower total in seconds
            // is better. 1:05 is 65 seconds, which beats a stored 70.
            if (TrackConfig.raceMode == 0 && GameState.rank <= goalRank
                    || TrackConfig.raceMode == 1 && GameState.stage == 3) {
                if (best == -1
                        || GameState.elapsedMinutes * 60
                                + GameState.elapsedSeconds < best
                        ) {
                    resultMessage = "新纪录!";
                    Prefs.putInt(
                            bestKey,
                            GameState.elapsedMinutes * 60
                                    + GameState.elapsedSeconds);
                    Prefs.putInt(
                            recordKey,
                            GameState.elapsedMinutes * 60
                                    + GameState.elapsedSeconds);
                }
            }
        }
        // Minutes and seconds are zero-padded to two digits, so 3 minutes 7 seconds shows as "用时:
        // 03:07" and `score` becomes 187.
        if (TrackConfig.raceMode == 0 && GameState.rank == 1) {
            scoreText = "用时: ";
            if (GameState.elapsedMinutes < 10) {
                scoreText = scoreText + "0";
            }
            scoreText = scoreText + GameState.elapsedMinutes;
            scoreText = scoreText + ":";
            if (GameState.elapsedSeconds < 10) {
                scoreText = scoreText + "0";
            }
            scoreText = scoreText + GameState.elapsedSeconds;
            score = GameState.elapsedMinutes * 60
                    + GameState.elapsedSeconds;
        } else {
            // A race-mode-0 finish within the goal but not in first place shows the rank instead
            // of the time, and `score` stays 0.
            if (TrackConfig.raceMode == 0 && GameState.rank <= goalRank) {
                scoreText = "排名: " + GameState.rank;
            } else {
                if (TrackConfig.raceMode == 1 && GameState.stage == 3) {
                    scoreText = "用时: ";
                    if (GameState.elapsedMinutes < 10) {
                        scoreText = scoreText + "0";
                    }
                    scoreText = scoreText + GameState.elapsedMinutes;
                    scoreText = scoreText + ":";
                    if (GameState.elapsedSeconds < 10) {
                        scoreText = scoreText + "0";
                    }
                    scoreText = scoreText + GameState.elapsedSeconds;
                    score = GameState.elapsedMinutes * 60
                            + GameState.elapsedSeconds;
                } else {
                    // In race mode 2 the score text is the same on pass or fail. Only a pass sets
                    // `score`, and the fail branch also swaps in the failure message.
                    if (TrackConfig.raceMode == 2
                            && GameState.score > goalRank) {
                        scoreText = "得分: " + GameState.score;
                        score = GameState.score;
                    } else {
                        resultMessage = "你失败了... 再来一次!";
                        scoreText = "得分: " + GameState.score;
                    }
                }
            }
        }
        // This runs after the record writes above, so any stored best it reads already includes
        // this race.
        if (TrackConfig.gameMode == 0) {
            CarGameRenderer.loadBestTime(TrackConfig.level);
        } else {
            CarGameRenderer.loadBestTime(TrackConfig.freeTrack);
        }
        // 由成绩计算带校验位的数值
        final int code = (score + 1759) * 29;
        // With `score` 0, `code` is 51011. 51011 / 17 is 3000, whose last digit 0 adds nothing, so
        // `seedValue` is 51011. With `score` 100, `code` is 53911 and 53911 / 17 is 3171, so
        // 10000000 is added, giving 10053911.
        seedValue = code + code % 10000000 / 17 % 10 * 10000000;
        // The random number below 10,000,000 is only the default passed to `getInt`. Whatever
        // `getInt` returns is written back under the same key.
        Prefs.putInt("userid", Prefs.getInt("userid",
                (int) (Math.random() * 1.0E7)));
    }

    /*
     * 构造函数
     * @param context 游戏上下文
     * @param width 屏幕宽度
     * @param height 屏幕高度
     */
    public GameView(Context context, int width, int height) {
        super(context);
        // The static context is shared by the dialogs, toasts and renderer calls in this class, so
        // it holds whichever view was built most recently.
        GameView.context = context;
        // Touch scaling divides by these sizes, so they must be stored before any touch event.
        ScreenSize.screenWidth = width;
        ScreenSize.screenHeight = height;
        // This keeps the display awake while this view is attached, because tilt play gives no
        // touch input.
        setKeepScreenOn(true);
    }

    /*
     * 处理触摸屏事件
     * @param x 触摸点x坐标
     * @param y 触摸点y坐标
     */
    private static void handleTouch(final float x, final float y) {
        // This maps screen pixels into the fixed layout space. A touch at half the screen width
        // lands at half of `LAYOUT_WIDTH`, whatever the device size.
        final float scaledX = ScreenSize.LAYOUT_WIDTH * x / ScreenSize.screenWidth;
        final float scaledY = ScreenSize.LAYOUT_HEIGHT * y / ScreenSize.screenHeight;
        // Down and move go to the renderer in the menus and to `GameState` during phase 2. Other
        // phases ignore them.
        if (GameView.gamePhase == 3) {
            GameView.renderer.onTouchDown(scaledX, scaledY, GameView.context);
        } else {
            if (GameView.gamePhase == 2) {
                GameState.handleTap(scaledX, scaledY);
            }
        }
    }

    /**
     * Accuracy changes are ignored. Only `onSensorChanged` affects steering.
     */
    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }

    /*
     * 处理按键按下事件
     * @param keyCode 按键代码
     * @param keyEvent 按键事件对象
     * @return 是否处理了该事件
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // This clears the steering timestamp on every key. Left or right in the race screen sets
        // it again below.
        GameView.lastKeyTime = 0L;
        lastAction = keyEvent.getAction();
        // This stays true for every key this method recognises. Only the final else sets it false.
        boolean handled = true;
        // Each list wraps at both ends. `rowIndex` runs 0 to 3, `selectedButton` 0 to 6, `listIndex` 0
        // to 3 and `sectionIndex` 0 to 2, and the down-key branch keeps the same ranges.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // The row move and the page move are independent, so one press can change both
            // `rowIndex` and a page index.
            if (gamePhase == 2 && GameState.currentScreen() == 1) {
                --rowIndex;
                if (rowIndex < 0) {
                    rowIndex = 3;
                }
            }
            // Only pages 1, 6 and 14 react to up. Each page moves its own index.
            if (CarGameRenderer.pageState == 1) {
                if (CarGameRenderer.pageState == 1) {
                    --CarGameRenderer.selectedButton;
                    if (CarGameRenderer.selectedButton < 0) {
                        CarGameRenderer.selectedButton = 6;
                    }
                }
            } else if (CarGameRenderer.pageState == 6) {
                --listIndex;
                if (listIndex < 0) {
                    listIndex = 3;
                }
            } else if (CarGameRenderer.pageState == 14) {
                --sectionIndex;
                if (sectionIndex < 0) {
                    sectionIndex = 2;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (gamePhase == 2 && GameState.currentScreen() == 1) {
                ++rowIndex;
                if (rowIndex > 3) {
                    rowIndex = 0;
                }
            }
            if (CarGameRenderer.pageState == 1) {
                ++CarGameRenderer.selectedButton;
                if (CarGameRenderer.selectedButton > 6) {
                    CarGameRenderer.selectedButton = 0;
                }
            } else if (CarGameRenderer.pageState == 6) {
                ++listIndex;
                if (listIndex > 3) {
                    listIndex = 0;
                }
            } else if (CarGameRenderer.pageState == 14) {
                ++sectionIndex;
                if (sectionIndex > 2) {
                    sectionIndex = 0;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // In the race screen, left steers with a fixed -30 offset. `onKeyUp` clears it to 0
            // only if it is still -30.
            if (gamePhase == 2 && GameState.currentScreen() == 1) {
                GameView.lastKeyTime = System.currentTimeMillis();
                GameState.steerOffset = -30.0f;
            } else {
                if (gamePhase == 2) {
                    // On the result screen (screens 2 and 3) left moves the choice and tells
                    // `GameState`. The early return skips the page handling below.
                    if (GameState.currentScreen() == 2 || GameState.currentScreen() == 3) {
                        --GameView.modeIndex;
                        if (GameView.modeIndex < 0) {
                            GameView.modeIndex = 2;
                        }
                        GameState.selectOption(GameView.modeIndex);
                        return handled;
                    }
                }
                // Page 10 switches levels and page 4 switches cars, passing the key code through.
                if (CarGameRenderer.pageState == 10) {
                    CarGameRenderer.instance.onKeyLevelSwitch(KeyEvent.KEYCODE_DPAD_LEFT);
                } else {
                    if (CarGameRenderer.pageState == 4) {
                        CarGameRenderer.instance.onKeyCarSwitch(KeyEvent.KEYCODE_DPAD_LEFT);
                    } else {
                        // On page 7, left picks race mode 0 and goes straight to page 4. Center
                        // picks mode 1 and right picks mode 2.
                        if (CarGameRenderer.pageState == 7) {
                            TrackConfig.raceMode = 0;
                            CarGameRenderer.setPage(4);
                        } else {
                            if (CarGameRenderer.pageState == 2) {
                                CarGameRenderer.instance.onArrowKey(menuSelection, KeyEvent.KEYCODE_DPAD_LEFT);
                            }
                        }
                    }
                }
            }
        } else {
            // The mirror of the left-key branch, with a steering offset of +30.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (gamePhase == 2 && GameState.currentScreen() == 1) {
                    GameView.lastKeyTime = System.currentTimeMillis();
                    GameState.steerOffset = 30.0f;
                } else {
                    if (gamePhase == 2) {
                        if (GameState.currentScreen() == 2
                                || GameState.currentScreen() == 3) {
                            ++GameView.modeIndex;
                            if (GameView.modeIndex > 2) {
                                GameView.modeIndex = 0;
                            }
                            GameState.selectOption(GameView.modeIndex);
                            return handled;
                        }
                    }
                    if (CarGameRenderer.pageState == 10) {
                        CarGameRenderer.instance.onKeyLevelSwitch(KeyEvent.KEYCODE_DPAD_RIGHT);
                    } else {
                        if (CarGameRenderer.pageState == 4) {
                            CarGameRenderer.instance.onKeyCarSwitch(KeyEvent.KEYCODE_DPAD_RIGHT);
                        } else {
                            if (CarGameRenderer.pageState == 7) {
                                TrackConfig.raceMode = 2;
                                CarGameRenderer.setPage(4);
                            } else {
                                if (CarGameRenderer.pageState == 2) {
                                    CarGameRenderer.instance.onArrowKey(0, KeyEvent.KEYCODE_DPAD_RIGHT);
                                }
                            }
                        }
                    }
                }
            } else {
                // Enter and center share the confirm branch. Back has its own handling, and any
                // other key is left unhandled.
                if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // On the menus, back on page 1 asks to exit the app, and on any other page
                        // it is passed to the renderer.
                        if (gamePhase == 3) {
                            if (CarGameRenderer.pageState == 1) {
                                CarGameRenderer.showExitDialog(GameView.context);
                            } else {
                                CarGameRenderer.instance.onBackPressed();
                            }
                        } else {
                            // During a race, back sets stage 5 before the dialog appears. The
                            // dialog cannot be cancelled, so one of its two buttons must be
                            // chosen.
                            if (gamePhase == 2 && GameState.currentScreen() == 1) {
                                GameState.stage = 5;
                            }
                            new AlertDialog.Builder(GameView.context)
                                    .setTitle("退出游戏?")
                                    .setMessage("游戏暂停中,是否退出游戏?")
                                    .setNegativeButton("继续游戏",
                                            new ContinueClickListener(this))
                                    .setPositiveButton("确定退出",
                                            new ExitClickListener(this))
                                    .setCancelable(false).show();
                        }
                    } else {
                        // Returning false lets Android pass the key on to its default handling.
                        handled = false;
                    }
                } else {
                    // Confirm in the race screen starts the round when not paused and resumes it
                    // when paused, then stops.
                    if (gamePhase == 2 && GameState.currentScreen() == 1) {
                        if (!GameState.isPaused()) {
                            GameState.startRound();
                        } else {
                            GameState.resume();
                        }
                        return handled;
                    }
                    if (gamePhase == 2) {
                        if (GameState.currentScreen() == 2
                                || GameState.currentScreen() == 3) {
                            // This acts on the current `modeIndex`. Exactly one of 0, 1 or 2
                            // matches, because the left and right keys keep it in that range.
                            int option = modeIndex;
                            if (option == 0) {
                                // Choice 0 leaves for the menus and stops the music through the
                                // renderer.
                                gamePhase = 3;
                                CarGameRenderer.stopMusicAndResume();
                            }
                            if (option == 2) {
                                // Retry replays the current level, within 21, or free track, within
                                // 7.
                                if (TrackConfig.gameMode == 0
                                        && TrackConfig.level <= 21) {
                                    TrackConfig.car = GameState.selectedCar;
                                    TrackConfig.difficulty = 1.05D;
                                    GameState.trackFile = TrackConfig.trackFiles[TrackConfig.levelTracks[TrackConfig.level]];
                                    CarGameRenderer
                                            .launchLevel(TrackConfig.raceMode);
                                }
                                if (TrackConfig.gameMode == 1
                                        && TrackConfig.freeTrack <= 7) {
                                    TrackConfig.car = GameState.selectedCar;
                                    TrackConfig.difficulty = 1.05D;
                                    GameState.trackFile = TrackConfig.freeTrackFiles[TrackConfig.freeTrack];
                                    CarGameRenderer
                                            .launchLevel(TrackConfig.raceMode);
                                }
                            }
                            // `gamePhase` becomes 3 before any unlock check, so it is already 3
                            // when the purchase or unlock prompt shows.
                            if (option == 1) {
                                gamePhase = 3;
                                // `level + 1 <= 21` keeps `nextIdx` within 21, the same bound the
                                // retry branch uses.
                                if (TrackConfig.gameMode == 0
                                        && TrackConfig.level + 1 <= 21) {
                                    final int lastUnlocked = TrackConfig.unlockedLevels;
                                    final int nextIdx = TrackConfig.level + 1;
                                    final int unlocked = Prefs.getInt(
                                            "sdunlock", -1);
                                    // This starts the purchase flow when the next level is above 1
                                    // and at or past `unlockedLevels`. If level 4 was just
                                    // finished and `unlockedLevels` is 8, `nextIdx` is 5 and the
                                    // purchase flow is skipped.
                                    if (nextIdx > 1 && nextIdx >= lastUnlocked) {
                                        CarGameRenderer
                                                .purchaseOrUnlock(
                                                        GameView.context,
                                                        1000,
                                                        "gamejh",
                                                        0, 0);
                                    } else {
                                        // A next level above the stored count shows the unlock
                                        // prompt, but only while the stored unlock value is below
                                        // 22. With count 6 and `nextIdx` 5, the race launches.
                                        if (nextIdx > unlocked
                                                && Prefs
                                                .getInt(
                                                        "unlockedtracks",
                                                        -1) < 22) {
                                            Billing.instance.showUnlockPrompt();
                                        } else {
                                            TrackConfig.car = GameState.selectedCar;
                                            // These fresh race values (rank 7, stage 1, score 0)
                                            // are set before the tables below pick the next race.
                                            GameState.rank = 7;
                                            GameState.stage = 1;
                                            GameState.score = 0;
                                            // Race mode, free track and car for the next race all
                                            // come from tables indexed by `nextIdx`.
                                            TrackConfig.raceMode = TrackConfig.levelModes[nextIdx];
                                            TrackConfig.freeTrack = TrackConfig.levelTracks[nextIdx];
                                            TrackConfig.car = TrackConfig.levelCars[nextIdx];
                                            // When the stored "level_0" value equals 1000121,
                                            // difficulty comes from `levelDifficultyHard` instead
                                            // of `levelDifficulty`.
                                            if (Prefs
                                                    .getInt(
                                                            "level_0",
                                                            0) != 1000121) {
                                                TrackConfig.difficulty = TrackConfig.levelDifficulty[nextIdx];
                                            } else {
                                                TrackConfig.difficulty = TrackConfig.levelDifficultyHard[nextIdx];
                                            }
                                            GameState.trackFile = TrackConfig.trackFiles[TrackConfig.levelTracks[nextIdx]];
                                            CarGameRenderer
                                                    .launchLevel(TrackConfig.raceMode);
                                            // The index advances only after `launchLevel`, matching
                                            // the touch path.
                                            ++TrackConfig.level;
                                        }
                                    }
                                }
                                // Free mode gates its next track the same way, against its own
                                // mirrored value, its own stored key and a track bound of 7.
                                if (TrackConfig.gameMode == 1
                                        && TrackConfig.freeTrack + 1 <= 7) {
                                    final int soloLastUnlocked = TrackConfig.unlockedFreeTracks;
                                    final int soloNext = TrackConfig.freeTrack + 1;
                                    // The stored count is read from the current race mode's key,
                                    // such as "sdunlock1" for race mode 1.
                                    final int soloUnlocked = Prefs.getInt(
                                            "sdunlock"
                                                    + TrackConfig.raceMode,
                                            -1);
                                    if (soloNext > 1
                                            && soloNext >= soloLastUnlocked) {
                                        CarGameRenderer
                                                .purchaseOrUnlock(
                                                        GameView.context,
                                                        1000,
                                                        "gamejh",
                                                        0, 0);
                                    } else {
                                        if (soloNext > soloUnlocked
                                                && Prefs
                                                .getInt(
                                                        "unlockedsolotracks",
                                                        -1) < 22) {
                                            Billing.instance.showUnlockPrompt();
                                        } else {
                                            TrackConfig.car = GameState.selectedCar;
                                            GameState.rank = 7;
                                            GameState.stage = 1;
                                            GameState.score = 0;
                                            // Free-mode races always use difficulty 1.05 and the
                                            // car picked in `GameState`, not level tables.
                                            TrackConfig.difficulty = 1.05D;
                                            GameState.trackFile = TrackConfig.freeTrackFiles[soloNext];
                                            CarGameRenderer
                                                    .launchLevel(TrackConfig.raceMode);
                                            // The free track advances only after `launchLevel`, so
                                            // `launchLevel` sees the finished track.
                                            ++TrackConfig.freeTrack;
                                        }
                                    }
                                }
                            }
                            // The result screen consumes confirm here, so the page handling below
                            // never runs on it.
                            return handled;
                        }
                    }
                    // Main-menu buttons 0 to 6 do the following: 0 starts mode 0 at the level
                    // page, 1 opens page 6, 2 shows an unavailable notice, 3 opens page 5, 4 opens
                    // page 55, 5 asks to exit and 6 opens the redeem dialog.
                    if (CarGameRenderer.pageState == 1) {
                        if (CarGameRenderer.selectedButton == 0) {
                            // The mode is set before `loadBestTime`, so the level page opens in
                            // mode 0 with the current level's best loaded.
                            TrackConfig.gameMode = 0;
                            CarGameRenderer.loadBestTime(TrackConfig.level);
                            CarGameRenderer.setPage(10);
                        } else {
                            if (CarGameRenderer.selectedButton == 1) {
                                CarGameRenderer
                                        .setPage(6);
                            } else {
                                if (CarGameRenderer.selectedButton == 2) {
                                    Toast.makeText(GameView.context,
                                            "此功能暂时无法使用。", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (CarGameRenderer.selectedButton == 3) {
                                        CarGameRenderer
                                                .setPage(5);
                                    } else {
                                        if (CarGameRenderer.selectedButton == 4) {
                                            CarGameRenderer
                                                    .setPage(55);
                                        } else {
                                            if (CarGameRenderer.selectedButton == 5) {
                                                CarGameRenderer
                                                        .showExitDialog(GameView.context);
                                            } else {
                                                if (CarGameRenderer.selectedButton == 6) {
                                                    CarGameRenderer.instance
                                                            .showRedeemDialog(GameView.context);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (CarGameRenderer.pageState == 10) {
                            CarGameRenderer.onStartLevel();
                        } else {
                            if (CarGameRenderer.pageState == 4) {
                                CarGameRenderer.startSelectedCar();
                            } else {
                                // Pages 6 and 14 pass their page number and their own wrapped
                                // index to the same settings handler.
                                if (CarGameRenderer.pageState == 6) {
                                    CarGameRenderer.handleSettingsClick(
                                            6,
                                            listIndex);
                                } else {
                                    if (CarGameRenderer.pageState == 14) {
                                        CarGameRenderer
                                                .handleSettingsClick(
                                                        14,
                                                        sectionIndex);
                                    } else {
                                        // Confirm on page 7 picks race mode 1, the middle of the
                                        // three left, center and right choices.
                                        if (CarGameRenderer.pageState == 7) {
                                            TrackConfig.raceMode = 1;
                                            CarGameRenderer
                                                    .setPage(4);
                                        } else {
                                            if (CarGameRenderer.pageState == 2) {
                                                // Passes the center key for both Enter and center,
                                                // so the callee sees a single confirm code.
                                                CarGameRenderer.instance.onArrowKey(1, KeyEvent.KEYCODE_DPAD_CENTER);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return handled;
    }

    /**
     * Releasing a steering key ends steering, and releasing back on the result screen returns to
     * the menus. Every other path returns false.
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent keyEvent) {
        boolean handled = true;
        // Release handling for steering applies only in phase 2 with `GameState.stage` at 1.
        if (gamePhase == 2 && GameState.stage == 1) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_A || keyCode == KeyEvent.KEYCODE_Q) {
                // The offset is cleared only when it still points left. Releasing left while right
                // steering is active does not cancel the right turn.
                if (GameState.steerOffset == -30.0f) {
                    GameState.steerOffset = 0.0f;
                    return handled;
                }
            } else {
                // These are the right-side release keys. The offset is cleared only if it is still
                // +30.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_P
                        || keyCode == KeyEvent.KEYCODE_Z || keyCode == KeyEvent.KEYCODE_W) {
                    if (GameState.steerOffset == 30.0f) {
                        GameState.steerOffset = 0.0f;
                        return handled;
                    }
                }
            }
        }
        // Releasing back on the result screen returns to the menus and stops the music, but only
        // if still in phase 2.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (GameState.currentScreen() == 2
                    || GameState.currentScreen() == 3) {
                if (gamePhase == 2) {
                    gamePhase = 3;
                    CarGameRenderer.stopMusicAndResume();
                }
                // Both back paths return false, so the system still sees the release.
                return false;
            }
        }
        return false;
    }

    @Override
    public void onSensorChanged(final SensorEvent sensorEvent) {
        // Tilt steering only applies while `controlMode` is 0. Otherwise sensor events are ignored.
        if (GameState.controlMode == 0) {
            // The lock keeps the shift of `tiltCurrent` into `tiltPrev` and the new write together
            // against other code that locks this view.
            synchronized (this) {
                // The reading is negated and scaled by 10, so a `values[1]` of -2 gives 20.
                final float raw = -sensorEvent.values[1] * 10.0f;
                float folded = raw;
                // Readings past ±90 are folded back toward the range, so 95 becomes 85 and -95
                // becomes -85.
                if (raw > 90.0f) {
                    folded = 180.0f - raw;
                }
                float clamped = folded;
                if (folded < -90.0f) {
                    clamped = -180.0f - folded;
                }
                // The previous reading is saved before it is overwritten, so the change can be
                // measured.
                tiltPrev = tiltCurrent;
                float tilt = clamped;
                tiltCurrent = tilt;
                // Changes under 1.5 are averaged to damp jitter. With a previous reading of 19.5
                // and a new one of 20, the tilt becomes 19.75. Larger changes pass through
                // unchanged.
                if (Math.abs(tilt - tiltPrev) < 1.5) {
                    tilt = (tiltPrev + tiltCurrent) * 0.5f;
                }
                // The steering angle is the negated tilt times 1.5, so a tilt of 19.75 gives
                // -29.625.
                GameState.steerAngle = -tilt * 1.5f;
            }
        }
    }

    /*
     * 处理触摸事件
     * @param motionEvent 触摸事件
     * @return 是否处理了该事件
     */
    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // `getAction` without masking matches only single-pointer down, move and up. Other actions
        // fall through and are still reported as handled.
        final int action = motionEvent.getAction();
        // Down and move both go through `handleTouch`, so dragging repeats the press logic at
        // each new point.
        if (action == MotionEvent.ACTION_DOWN) {
            handleTouch(motionEvent.getX(), motionEvent.getY());
        } else {
            if (action == MotionEvent.ACTION_MOVE) {
                handleTouch(motionEvent.getX(), motionEvent.getY());
            } else {
                // Release in phase 3 goes to the renderer's touch-up handler, using the same
                // layout scaling as `handleTouch`.
                if (action == MotionEvent.ACTION_UP) {
                    final float x = motionEvent.getX();
                    final float y = motionEvent.getY();
                    final float scaledX = ScreenSize.LAYOUT_WIDTH * x / ScreenSize.screenWidth;
                    final float scaledY = ScreenSize.LAYOUT_HEIGHT * y / ScreenSize.screenHeight;
                    if (GameView.gamePhase == 3) {
                        GameView.renderer.onTouchUp(scaledX, scaledY, GameView.context);
                    } else {
                        if (GameView.gamePhase == 2) {
                            // The three result buttons respond on the result screen and also while
                            // `GameState.transitioning` is true.
                            if (GameState.currentScreen() == 2 || GameState.currentScreen() == 3
                                    || GameState.transitioning) {
                                // All three buttons share the layout band y 320 to 400. Their x
                                // ranges (220–320, 360–460 and 490–600) never overlap, so at most
                                // one fires per tap.
                                if (scaledY >= 320.0f && scaledY <= 400.0f) {
                                    // The left button returns to the menus, the same as choice 0
                                    // on the keys.
                                    if (scaledX >= 220.0f && scaledX <= 320.0f) {
                                        GameView.gamePhase = 3;
                                        CarGameRenderer.stopMusicAndResume();
                                    }
                                    // The middle button starts the next race, and only when
                                    // `GameState.soloEnabled` is set.
                                    if (scaledX >= 360.0f && scaledX <= 460.0f && GameState.soloEnabled) {
                                        GameView.gamePhase = 3;
                                        if (TrackConfig.gameMode == 0
                                                && TrackConfig.level + 1 <= 21) {
                                            final int lastUnlocked = TrackConfig.unlockedLevels;
                                            final int nextIdx = TrackConfig.level + 1;
                                            final int unlocked = Prefs.getInt(
                                                    "sdunlock", -1);
                                            // The early returns leave `gamePhase` at 3, because it
                                            // was set above before these checks.
                                            if (nextIdx > 1
                                                    && nextIdx >= lastUnlocked) {
                                                CarGameRenderer
                                                        .purchaseOrUnlock(
                                                                GameView.context,
                                                                1000,
                                                                "gamejh", 0, 0);
                                                return true;
                                            }
                                            if (nextIdx > unlocked
                                                    && Prefs
                                                    .getInt(
                                                            "unlockedtracks",
                                                            -1) < 22) {
                                                Billing.instance.showUnlockPrompt();
                                                return true;
                                            }
                                            // The following steps match the key path's next-race
                                            // setup, including the hard-table switch on the stored
                                            // "level_0" value.
                                            TrackConfig.car = GameState.selectedCar;
                                            GameState.rank = 7;
                                            GameState.stage = 1;
                                            GameState.score = 0;
                                            TrackConfig.raceMode = TrackConfig.levelModes[nextIdx];
                                            TrackConfig.freeTrack = TrackConfig.levelTracks[nextIdx];
                                            TrackConfig.car = TrackConfig.levelCars[nextIdx];
                                            if (Prefs
                                                    .getInt(
                                                            "level_0",
                                                            0) != 1000121) {
                                                TrackConfig.difficulty = TrackConfig.levelDifficulty[nextIdx];
                                            } else {
                                                TrackConfig.difficulty = TrackConfig.levelDifficultyHard[nextIdx];
                                            }
                                            GameState.trackFile = TrackConfig.trackFiles[TrackConfig.levelTracks[nextIdx]];
                                            CarGameRenderer
                                                    .launchLevel(TrackConfig.raceMode);
                                            // The track index advances only after `launchLevel`
                                            // returns. Code run inside `launchLevel` therefore still
                                            // sees the finished track's index.
                                            ++TrackConfig.level;
                                        }
                                        if (TrackConfig.gameMode == 1
                                                && TrackConfig.freeTrack + 1 <= 7) {
                                            final int soloLastUnlocked = TrackConfig.unlockedFreeTracks;
                                            final int soloNext = TrackConfig.freeTrack + 1;
                                            final int soloUnlocked = Prefs
                                                    .getInt(
                                                            "sdunlock"
                                                                    + TrackConfig.raceMode,
                                                            -1);
                                            if (soloNext > 1
                                                    && soloNext >= soloLastUnlocked) {
                                                CarGameRenderer
                                                        .purchaseOrUnlock(
                                                                GameView.context,
                                                                1000,
                                                                "gamejh", 0, 0);
                                                return true;
                                            }
                                            if (soloNext > soloUnlocked
                                                    && Prefs
                                                    .getInt(
                                                            "unlockedsolotracks",
                                                            -1) < 22) {
                                                Billing.instance.showUnlockPrompt();
                                                return true;
                                            }
                                            TrackConfig.car = GameState.selectedCar;
                                            GameState.rank = 7;
                                            GameState.stage = 1;
                                            GameState.score = 0;
                                            TrackConfig.difficulty = 1.05D;
                                            GameState.trackFile = TrackConfig.freeTrackFiles[soloNext];
                                            CarGameRenderer
                                                    .launchLevel(TrackConfig.raceMode);
                                            ++TrackConfig.freeTrack;
                                        }
                                    }
                                    // The right button retries the same level or free track with
                                    // difficulty 1.05 and the car picked in `GameState`.
                                    if (scaledX >= 490.0f && scaledX <= 600.0f) {
                                        if (TrackConfig.gameMode == 0
                                                && TrackConfig.level <= 21) {
                                            TrackConfig.car = GameState.selectedCar;
                                            TrackConfig.difficulty = 1.05D;
                                            GameState.trackFile = TrackConfig.trackFiles[TrackConfig.levelTracks[TrackConfig.level]];
                                            CarGameRenderer
                                                    .launchLevel(TrackConfig.raceMode);
                                        }
                                        if (TrackConfig.gameMode == 1
                                                && TrackConfig.freeTrack <= 7) {
                                            TrackConfig.car = GameState.selectedCar;
                                            TrackConfig.difficulty = 1.05D;
                                            GameState.trackFile = TrackConfig.freeTrackFiles[TrackConfig.freeTrack];
                                            CarGameRenderer
                                                    .launchLevel(TrackConfig.raceMode);
                                        }
                                    }
                                }
                            } else {
                                // Outside the result screen in phase 2, the release goes to
                                // `gameState2` and ends handling at once.
                                GameView.gameState2.onTouch(scaledX, scaledY, GameView.context);
                                return true;
                            }
                        } else {
                            // In phase 5 every release goes to `gameState2`. Other phases ignore
                            // it.
                            if (GameView.gamePhase == 5) {
                                GameView.gameState2.onTouch(scaledX, scaledY, GameView.context);
                            }
                        }
                    }
                }
            }
        }
        // Returning true for every event keeps this view receiving the rest of each gesture.
        return true;
    }
}
