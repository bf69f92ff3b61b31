/*
 * Drives MainActivity under Robolectric and checks what it shows, plays and stores. Each test
 * launches the activity through launch(), which records it so the after-hook can cancel its timer.
 * State is read through view ids, the activity's public fields, and shadows of its SoundPool and
 * Vibrator. idle() advances the main looper's clock so delayed posts run at exact times, but the
 * countdown runs on a real Timer thread, which waitFor() polls. Launches within one test share the
 * "Prefs" file, so a second launch shows what the first one stored.
 */
package seldafen.hosinoatusi.mojiiro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * BUTTONS and INKS line up by index: BUTTONS[a.iro] is the right answer and should show ink
     * INKS[a.iro]. BUTTONS[(a.iro + 1) % 4] is always a wrong one; for example, iro 3 expects
     * GREEN, and the wrong press is tv5.
     */
    private static final int[] BUTTONS = {R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8};
    private static final int[] INKS = {Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN};
    /**
     * The order must match the activity's own list, because the shown word is looked up here by
     * the activity's index.
     */
    private static final List<String> WORDS = Arrays.asList("赤", "青", "黄", "緑", "りんご", "トマト",
            "空", "海", "バナナ", "レモン", "葉っぱ", "白", "黒", "ピンク", "犬", "猫", "地球", "月", "オレンジ");

    /**
     * Holds every activity launched in a test, including the extra launches that read stored
     * settings back, so none is left with a running clock.
     */
    private final List<MainActivity> started = new ArrayList<>();

    @After
    public void stopClocks() {
        // A real Timer thread outlives the test unless it is cancelled. The null check covers
        // tests that never start a round.
        for (MainActivity a : started) {
            if (a.timer != null) {
                a.timer.cancel();
            }
        }
    }

    private MainActivity launch() {
        // setup() takes the activity through create, start and resume. idle(0) then runs anything
        // it posted that is already due.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        started.add(a);
        return a;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The clock runs on a real Timer thread: let it tick until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows at most 500 passes of 10 ms, about five seconds of real time. Each pass also runs
        // main-looper work that has fallen due.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        // Rechecks the condition once more, so a timeout fails as an assertion rather than passing
        // silently.
        assertTrue(condition.getAsBoolean());
    }

    private static TextView tv(MainActivity a, int id) {
        return a.findViewById(id);
    }

    private static String text(MainActivity a, int id) {
        return tv(a, id).getText().toString();
    }

    private static int background(MainActivity a) {
        // Assumes tv4's background is a ColorDrawable; any other drawable throws
        // ClassCastException here.
        return ((ColorDrawable) tv(a, R.id.tv4).getBackground()).getColor();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
    }

    private static Menu menu(MainActivity a) {
        return ((Toolbar) a.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    private static long buzz(MainActivity a) {
        // Gives the length of the last vibration, or 0 if none has happened.
        return shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    @Test
    public void launchShowsStoredBestAndBackground() {
        // commit() writes before launch, so the activity reads these values on creation; with
        // haikei false, the background should be white.
        prefs().edit().putInt("high", 7).putBoolean("haikei", false).commit();
        MainActivity a = launch();
        assertEquals("最高得点 : 7", text(a, R.id.tv4));
        assertEquals("はじめる", text(a, R.id.tv5));
        assertEquals(Color.WHITE, background(a));
    }

    @Test
    public void startShowsButtonsQuestionAndClock() throws InterruptedException {
        MainActivity a = launch();
        tv(a, R.id.tv5).performClick();
        assertEquals("赤青黄緑", text(a, R.id.tv5) + text(a, R.id.tv6) + text(a, R.id.tv7) + text(a, R.id.tv8));
        assertEquals("文字の色を選べ", text(a, R.id.tv1));
        assertEquals(80f, tv(a, R.id.tv4).getTextSize(), 0f);
        assertEquals("", text(a, R.id.tv4));
        // The word is blank at start and appears only after 100 ms of looper time.
        idle(100);
        assertEquals(WORDS.get(a.ji), text(a, R.id.tv4));
        assertEquals(INKS[a.iro], tv(a, R.id.tv4).getCurrentTextColor());
        waitFor(() -> a.jikan <= 298);
        // For example, jikan 298 must show as "29.8".
        assertEquals(String.format("%.1f", a.jikan / 10f), text(a, R.id.tv3));
    }

    @Test
    public void answersJudgeTheInkAndKeepEachFeedbackOneSecond() {
        MainActivity a = launch();
        // A press before the round starts counts nothing and shows no feedback.
        tv(a, R.id.tv6).performClick();
        assertEquals(0, a.bad);
        assertEquals("", text(a, R.id.tv2));

        tv(a, R.id.tv5).performClick();
        idle(100);
        tv(a, BUTTONS[a.iro]).performClick();
        assertEquals("成功", text(a, R.id.tv2));
        assertEquals(1, a.good);
        assertTrue(shadowOf(a.mSoundPool).wasResourcePlayed(R.raw.door));
        assertEquals("", text(a, R.id.tv4));

        // The wrong press comes at 700 ms. At 1200 ms its feedback still shows, although a second
        // counted from the first press would have ended at 1100 ms. It clears by 1700 ms.
        idle(600);
        tv(a, BUTTONS[(a.iro + 1) % 4]).performClick();
        assertEquals("失敗", text(a, R.id.tv2));
        assertEquals(1, a.bad);
        assertTrue(shadowOf(a.mSoundPool).wasResourcePlayed(R.raw.batu));
        assertEquals(50, buzz(a));

        idle(500);
        assertEquals("失敗", text(a, R.id.tv2));
        idle(500);
        assertEquals("", text(a, R.id.tv2));
    }

    @Test
    public void resultsScoreKeepTheBestAndHoldRestartThreeSeconds() throws InterruptedException {
        MainActivity a = launch();
        tv(a, R.id.tv5).performClick();
        // Two right answers and one wrong one give a score of 2 − 1 = 1, which also becomes the
        // best score.
        tv(a, BUTTONS[a.iro]).performClick();
        tv(a, BUTTONS[a.iro]).performClick();
        tv(a, BUTTONS[(a.iro + 1) % 4]).performClick();
        // Zeroing jikan lets the real clock end the round at its next tick; waitFor then watches
        // for saisyo.
        a.jikan = 0;
        waitFor(() -> a.saisyo);
        idle(100);
        assertTrue(shadowOf(a.mSoundPool).wasResourcePlayed(R.raw.ringsidebell));
        assertEquals("", text(a, R.id.tv5) + text(a, R.id.tv6) + text(a, R.id.tv7) + text(a, R.id.tv8));
        assertEquals("結果", text(a, R.id.tv1));
        assertEquals("成功 : 2\n失敗 : 1\n得点 : 1\n最高得点 : 1", text(a, R.id.tv4));
        assertEquals(Color.RED, tv(a, R.id.tv4).getCurrentTextColor());
        assertEquals(30f, tv(a, R.id.tv4).getTextSize(), 0f);

        // A press on the results screen keeps the buttons blank for 3000 ms before the start label
        // returns.
        tv(a, R.id.tv5).performClick();
        assertEquals("", text(a, R.id.tv6));
        idle(3000);
        assertEquals("はじめる", text(a, R.id.tv5));

        // A score of 0 does not beat the best of 1.
        tv(a, R.id.tv5).performClick();
        assertEquals("青", text(a, R.id.tv6));
        a.jikan = 0;
        waitFor(() -> a.saisyo);
        idle(100);
        assertEquals("成功 : 0\n失敗 : 0\n得点 : 0\n最高得点 : 1", text(a, R.id.tv4));

        // A fresh launch reads the stored best back from prefs, showing that the second round's 0
        // did not overwrite it.
        assertEquals("最高得点 : 1", text(launch(), R.id.tv4));
    }

    @Test
    public void menuShowsFlipsAndKeepsSettings() {
        MainActivity a = launch();
        Menu menu = menu(a);
        // Robolectric resets prefs between tests, so these are the defaults.
        assertTrue(menu.findItem(R.id.oto).isChecked());
        assertTrue(menu.findItem(R.id.sindou).isChecked());
        assertTrue(menu.findItem(R.id.haikei).isChecked());

        // Each call runs the item's handler, which flips the check mark and switches the
        // background between white and black.
        menu.performIdentifierAction(R.id.haikei, 0);
        assertFalse(menu.findItem(R.id.haikei).isChecked());
        assertEquals(Color.WHITE, background(a));
        menu.performIdentifierAction(R.id.haikei, 0);
        assertTrue(menu.findItem(R.id.haikei).isChecked());
        assertEquals(Color.BLACK, background(a));

        // With sound and vibration off, a wrong answer is still counted, but it plays nothing and
        // vibrates for 0 ms.
        menu.performIdentifierAction(R.id.oto, 0);
        menu.performIdentifierAction(R.id.sindou, 0);
        tv(a, R.id.tv5).performClick();
        tv(a, BUTTONS[(a.iro + 1) % 4]).performClick();
        assertEquals(1, a.bad);
        assertFalse(shadowOf(a.mSoundPool).wasResourcePlayed(R.raw.batu));
        assertEquals(0, buzz(a));

        // A new launch keeps the flipped settings.
        Menu next = menu(launch());
        assertFalse(next.findItem(R.id.oto).isChecked());
        assertFalse(next.findItem(R.id.sindou).isChecked());
        assertTrue(next.findItem(R.id.haikei).isChecked());
    }
}
