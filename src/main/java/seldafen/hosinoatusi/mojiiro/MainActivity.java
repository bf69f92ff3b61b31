/*
 * Runs a timed colour-word game: a random word from 19 string resources is drawn in one of four
 * colours, and the player taps whichever of four views (tv5 to tv8) matches the ink colour, not
 * the word. A tap on tv5 from the idle screen resets the counters, calls junbi to pick the first
 * prompt and start to run a Timer that counts jikan down in tenths of a second. When jikan reaches
 * zero, kekka scores good minus bad, keeps the best in high and shows the results, while saisyo
 * and byou3 decide which taps count. The best score and three settings persist through
 * SharedPreferences, and the clock and SoundPool are stopped in onPause and rebuilt in onResume.
 */
package seldafen.hosinoatusi.mojiiro;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds all game state in fields and reacts to taps, the options menu and lifecycle calls; timer
 * ticks reach the views through a Handler on the main thread.
 */
public class MainActivity extends AppCompatActivity {

    private AdView mAdView;

    public int good;//成功回数
    public int bad;//失敗回数
    /**
     * Score of the last finished game, good minus bad, set only in kekka; it can be negative.
     */
    public int ten;
    /**
     * Loaded in onCreate (default 0) and only ever raised in kekka, so a negative or lower score
     * never replaces it.
     */
    public int high;//最高得点
    /**
     * False from game start until 3 s after the results appear; while false a tap on tv5 on the
     * idle screen is ignored.
     */
    public boolean byou3;//ボタンの制御
    /**
     * True while no game runs (first screen and results): tv5 then acts as the start button and
     * tv6 to tv8 ignore taps. False during a game, when all four are answer buttons.
     */
    public boolean saisyo;//ボタンの制御

    /**
     * Sound switch, mirrored in the menu and saved under "oto"; every play call checks it first.
     */
    public boolean oto=true;
    /**
     * Vibration switch for wrong answers, mirrored in the menu and saved under "sindou".
     */
    public boolean sindou=true;
    /**
     * 300 means a 30 s game; it is reset only when a new game starts, so a pause keeps the time
     * left.
     */
    public int jikan=300;//残り時間(0.1秒単位)
    /**
     * When false tv4 gets a white background; turning it back on in the menu sets black.
     */
    public boolean haikei=true;//背景

    /**
     * jikan in seconds for the display, e.g. 287 becomes 28.7.
     */
    public float syousuu;
    /**
     * Ink colour of the current word: 0 red, 1 blue, 2 yellow, 3 green; the correct button is tv5,
     * tv6, tv7 or tv8 in that order.
     */
    public int iro;
    /**
     * Word index 0 to 18; it only picks the text and plays no part in scoring.
     */
    public int ji;

    /**
     * Built in onResume and released in onPause, so it exists only while the screen is in front.
     */
    public SoundPool mSoundPool;
    /**
     * Sample IDs from load in onResume: oto1 plays on a wrong answer, oto2 on a right one and oto3
     * when time runs out.
     */
    public int oto1;
    public int oto2;
    public int oto3;
    /**
     * Replaced on each start and cancelled on timeout and in onPause.
     */
    public Timer timer;
    /**
     * One shared Handler, so a later answer can cancel the clear that an earlier one queued.
     */
    public Handler kesu = new Handler();//tv2を消す


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Admob
        // Set up the Google Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Load the AdView

        mAdView = findViewById(R.id.adView);
        // Requests a banner for the adView in the layout; the game does not wait for it to load.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //音量とか
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Restores high and the three switches before tv4 below and the options menu read them.
        readPreferences();
        saisyo = true;//このばしょで１回だけ動く
        byou3 = true;//結果表示の3秒後まで再スタートを防ぐ
        String str_saikou = getString(R.string.saikou);
        TextView tv4 = this.findViewById(R.id.tv4);
        // The idle screen shows the stored best, e.g. a label followed by " : 12".
        tv4.setText(str_saikou + " : "+high);

        // Only the white case is set here; with haikei true tv4 keeps the background the layout
        // gives it.
        if (!haikei) {
            tv4.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Runs after onCreate and on each return to the screen; it needs a new pool because onPause
     * releases the old one.
     */
    public void onResume() {
        super.onResume();
        // Up to 9 sounds can overlap on the music stream, the stream the volume keys control after
        // onCreate.
        mSoundPool = new SoundPool(9, AudioManager.STREAM_MUSIC, 0);
        oto1 = mSoundPool.load(this, R.raw.batu, 1);
        oto2 = mSoundPool.load(this, R.raw.door, 1);
        oto3 = mSoundPool.load(this, R.raw.ringsidebell, 1);

        // A game stopped in onPause carries on from the time it had left.
        if (!saisyo) {
            start();
        }
    }

    public void onPause() {
        super.onPause();
        // Stop the clock with the pool, so no game ends or plays a sound off the screen.
        if (timer != null) {
            timer.cancel();
        }
        // After release the IDs in oto1 to oto3 are stale; onResume reloads them into the new pool
        // before any tap can play them.
        mSoundPool.release();
    }

    /**
     * Starts or resumes the countdown from the current jikan; used when a game begins and by
     * onResume for a paused game.
     */
    public void start() {

        // Cancelling an earlier Timer keeps a single clock; two would count down twice as fast.
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        // TimerTask runs on the Timer's own thread, so each tick is posted to this Handler,
        // created on the main thread where views may be changed.
        final Handler handler = new Handler();
        // With delay 0 and period 100 the first tick comes at once: from 300 it shows 29.9, jikan
        // reaches 0 on the 300th tick at about 29.9 s, and the next tick at about 30.0 s ends the
        // game.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // While time is left each tick removes one tenth and redraws tv3.
                        if (jikan > 0) {
                            jikan--;
                            syousuu = (float) jikan / 10;
                            TextView tv3 = findViewById(R.id.tv3);
                            tv3.setText(String.format("%.1f", syousuu));


                        } else {
                            // Cancelling first stops further ticks, so the bell and kekka run for
                            // the game's end rather than on every later tick.
                            timer.cancel();
                            if (oto) {
                                mSoundPool.play(oto3, 1.0f, 1.0f, 0, 0, 1.0f);
                            }
                            /////////////////////////////////結果表示/////////////////////////////
                            kekka();
                        }
                    }
                });
            }
        }, 0, 100);
    }

    /**
     * Picks the next prompt. ji and iro change at once, so taps are judged against the new colour
     * immediately, while the word is drawn only after 100 ms; the blank gap marks a new prompt
     * even when the same word and colour repeat.
     */
    public void junbi() {
        final TextView tv4 = findViewById(R.id.tv4);
        tv4.setText("");
        tv4.setTypeface(null, Typeface.BOLD);

        Random random = new Random();
        // nextInt(19) gives 0 to 18; 0 to 17 have their own branches and 18 falls to the final
        // else.
        ji = random.nextInt(19);
        // 0 to 3, one value per answer button.
        iro = random.nextInt(4);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                    if (ji == 0) {
                        tv4.setText(R.string.aka);
                    } else if (ji == 1) {
                        tv4.setText(R.string.ao);

                    } else if (ji == 2) {
                        tv4.setText(R.string.ki);

                    } else if (ji == 3) {
                        tv4.setText(R.string.midori);

                    } else if (ji == 4) {
                        tv4.setText(R.string.apple);

                    } else if (ji == 5) {
                        tv4.setText(R.string.tomato);

                    } else if (ji == 6) {
                        tv4.setText(R.string.sky);

                    } else if (ji == 7) {
                        tv4.setText(R.string.sea);

                    } else if (ji == 8) {
                        tv4.setText(R.string.banana);

                    } else if (ji == 9) {
                        tv4.setText(R.string.lemon);

                    } else if (ji == 10) {
                        tv4.setText(R.string.leaf);

                    } else if (ji == 11) {
                        tv4.setText(R.string.white);

                    } else if (ji == 12) {
                        tv4.setText(R.string.black);

                    } else if (ji == 13) {
                        tv4.setText(R.string.pink);

                    } else if (ji == 14) {
                        tv4.setText(R.string.dog);

                    } else if (ji == 15) {
                        tv4.setText(R.string.cat);

                    } else if (ji == 16) {
                        tv4.setText(R.string.earth);

                    } else if (ji == 17) {
                        tv4.setText(R.string.moon);

                    } else {
                        tv4.setText(R.string.orange);
                    }

                    // Ink colour comes from iro alone, independent of ji, so the word's text and
                    // its colour can disagree.
                    if (iro == 0) {
                        tv4.setTextColor(Color.RED);
                    } else if (iro == 1) {
                        tv4.setTextColor(Color.BLUE);
                    } else if (iro == 2) {
                        tv4.setTextColor(Color.YELLOW);
                    } else {
                        tv4.setTextColor(Color.GREEN);
                    }


                }

        }, 100L);
    }

    /**
     * Handles taps on tv5 to tv8; tv5 also starts a game from the idle screen, and any other ID
     * passes through the switch without effect.
     */
    public void onClick(final View v){

        switch (v.getId()) {
            case R.id.tv5:

                // On the idle screen a new game starts only once byou3 allows it; within 3 s of
                // the results a tap does nothing.
                if(saisyo){
                    if(byou3){
                        // Clearing both flags first makes later tv5 taps count as answers, so they
                        // cannot start a second game.
                        saisyo = false;
                        byou3 = false;
                        good = 0;//成功回数
                        bad = 0;//失敗回数
                        // Each new game gets a fresh 30.0 s.
                        jikan=300;

                        final TextView tv5 = findViewById(R.id.tv5);
                        final TextView tv6 = findViewById(R.id.tv6);
                        final TextView tv7 = findViewById(R.id.tv7);
                        final TextView tv8 = findViewById(R.id.tv8);
                        // Restores the button labels, which kekka blanks.
                        tv5.setText(R.string.aka);
                        tv6.setText(R.string.ao);
                        tv7.setText(R.string.ki);
                        tv8.setText(R.string.midori);
                        TextView tv1 = this.findViewById(R.id.tv1);
                        tv1.setText(R.string.erabe);
                        final TextView tv4 = this.findViewById(R.id.tv4);
                        // Large text while playing; kekka sets 30 for the results.
                        tv4.setTextSize(80);

                        // junbi runs before start, so the first prompt appears as the clock
                        // begins.
                        junbi();
                        start();
                    }
                }else {

                    // tv5 is right only for ink colour 0 (red): a right tap adds to good and plays
                    // oto2; a wrong one adds to bad, plays oto1 and buzzes 50 ms.
                    if (iro == 0) {
                        final TextView tv2 = this.findViewById(R.id.tv2);
                        tv2.setText(R.string.good);
                        good++;
                        if(oto) {
                            mSoundPool.play(oto2, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                    } else {
                        TextView tv2 = this.findViewById(R.id.tv2);
                        tv2.setText(R.string.bad);
                        bad++;
                        if(oto) {
                            mSoundPool.play(oto1, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                        if (sindou) {
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(50);
                        }
                    }
                    // A new prompt follows every answer, right or wrong.
                    junbi();

                    // Clears the feedback after 1 s. Each answer first drops the clear that an
                    // earlier answer queued, so every feedback stays up the full 1 s.
                    kesu.removeCallbacksAndMessages(null);
                    kesu.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TextView tv2 = findViewById(R.id.tv2);
                            tv2.setText("");
                        }
                    }, 1000L);
                }
                break;

            // Same steps as tv5 during a game, right when iro is 1 (blue); on the idle screen this
            // tap does nothing.
            case R.id.tv6:

                if(!saisyo) {

                    if (iro == 1) {
                        final TextView tv2 = this.findViewById(R.id.tv2);
                        tv2.setText(R.string.good);
                        good++;
                        if(oto) {
                            mSoundPool.play(oto2, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                    } else {
                        TextView tv2 = findViewById(R.id.tv2);
                        tv2.setText(R.string.bad);
                        bad++;
                        if(oto) {
                            mSoundPool.play(oto1, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                        if (sindou) {
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(50);
                        }
                    }

                    junbi();

                    kesu.removeCallbacksAndMessages(null);
                    kesu.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TextView tv2 = findViewById(R.id.tv2);
                            tv2.setText("");
                        }
                    }, 1000L);
                }

                break;

            // Same steps, right when iro is 2 (yellow); ignored on the idle screen.
            case R.id.tv7:

                if(!saisyo){

                    if (iro == 2) {
                        final TextView tv2 = this.findViewById(R.id.tv2);
                        tv2.setText(R.string.good);
                        good++;
                        if(oto) {
                            mSoundPool.play(oto2, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                    } else {
                        TextView tv2 = findViewById(R.id.tv2);
                        tv2.setText(R.string.bad);
                        bad++;
                        if(oto) {
                            mSoundPool.play(oto1, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                        if (sindou) {
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(50);
                        }

                    }
                    junbi();

                    kesu.removeCallbacksAndMessages(null);
                    kesu.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TextView tv2 = findViewById(R.id.tv2);
                            tv2.setText("");
                        }
                    }, 1000L);
                }
                break;

            // Same steps, right when iro is 3 (green); ignored on the idle screen.
            case R.id.tv8:

                if(!saisyo) {


                    if (iro == 3) {
                        final TextView tv2 = this.findViewById(R.id.tv2);
                        tv2.setText(R.string.good);
                        good++;
                        if(oto) {
                            mSoundPool.play(oto2, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                    } else {
                        TextView tv2 = findViewById(R.id.tv2);
                        tv2.setText(R.string.bad);
                        bad++;
                        if(oto) {
                            mSoundPool.play(oto1, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                        if (sindou) {
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(50);
                        }

                    }
                    junbi();

                    kesu.removeCallbacksAndMessages(null);
                    kesu.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TextView tv2 = findViewById(R.id.tv2);
                            tv2.setText("");
                        }
                    }, 1000L);
                }
                break;
        }
    }


    /**
     * Ends a game when the timer tick finds jikan at zero. Example: good 25 and bad 7 give ten 18;
     * with high at 15 high becomes 18 and is saved, while a ten of -3 would leave high unchanged.
     */
    public void kekka(){

        // Set first, so answer taps stop counting; tv5 stays inert until byou3 turns true again.
        saisyo = true;

        ten = good-bad;
        if(ten>high){  //ハイスコア更新
            high = ten;
        }
        // Writes at every game end even when high did not change; the three switches are stored
        // with it.
        writePreferences();  //高得点保存

        final TextView tv4 = findViewById(R.id.tv4);

        final TextView tv1 = findViewById(R.id.tv1);
        final TextView tv5 = findViewById(R.id.tv5);
        final TextView tv6 = findViewById(R.id.tv6);
        final TextView tv7 = findViewById(R.id.tv7);
        final TextView tv8 = findViewById(R.id.tv8);

        // Blank labels show that the buttons are not active while the results are up.
        tv5.setText("");
        tv6.setText("");
        tv7.setText("");
        tv8.setText("");
        tv4.setText("");
        tv4.setTextSize(30);
        tv4.setTypeface(null, Typeface.NORMAL);

        final String seikou = getString(R.string.good);
        final String sippai = getString(R.string.bad);
        final String tokuten= getString(R.string.ten);
        final String saikou= getString(R.string.saikou);



        // After 100 ms the four result lines appear in red on tv4 and tv1 shows the result title.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv4.setTextColor(Color.RED);
                tv4.setText(seikou+" : "+good+"\n"+
                        sippai+" : "+bad+"\n"+
                        tokuten+ " : "+ten +"\n"+
                        saikou+" : "+high);
                tv1.setText(R.string.kekka);
            }
        }, 100L);

        // 3 s after the game ends tv5 shows the start label and byou3 lets the next tap begin a
        // new game.
        Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv5.setText(R.string.hajimeru);
                byou3=true;
            }
        }, 3000L);
    }

    /**
     * Ticks each checkbox from the fields that readPreferences loaded, so the menu matches the
     * saved settings.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        if(!oto){
            menu.findItem(R.id.oto).setChecked(false);
        }else {
            menu.findItem(R.id.oto).setChecked(true);
        }

        if(!sindou){
            menu.findItem(R.id.sindou).setChecked(false);
        }else {
            menu.findItem(R.id.sindou).setChecked(true);
        }


        if(!haikei){
            menu.findItem(R.id.haikei).setChecked(false);
        }else {
            menu.findItem(R.id.haikei).setChecked(true);
        }

        return true;
    }

    /**
     * Each choice flips its setting and saves at once; true is returned for every item, handled or
     * not.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sindou:
                // Flipping the check mark and reading it back keeps the field and the menu equal.
                item.setChecked(!item.isChecked());
                sindou = item.isChecked();
                writePreferences();
                break;
            case R.id.oto:
                item.setChecked(!item.isChecked());
                oto = item.isChecked();
                writePreferences();
                break;
            case R.id.haikei:
                final TextView tv4 = findViewById(R.id.tv4);
                // Here the field, not the check mark, drives the flip; tv4 turns white when off
                // and black when on.
                if(haikei){
                    item.setChecked(false);
                    haikei = false;
                    tv4.setBackgroundColor(Color.WHITE);
                }else {
                    item.setChecked(true);
                    haikei = true;
                    tv4.setBackgroundColor(Color.BLACK);
                }
                writePreferences();
                break;
        }
        return true;
    }

    /**
     * Saves the best score and the three switches in "Prefs"; commit writes synchronously on the
     * calling thread.
     */
    void writePreferences() {
        // These keys must match readPreferences.
        SharedPreferences pref = getSharedPreferences( "Prefs", MODE_PRIVATE );
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("high", high);
        editor.putBoolean("oto", oto);
        editor.putBoolean("sindou", sindou);
        editor.putBoolean("haikei", haikei);
        editor.commit();
    }

    /**
     * With nothing saved yet, high starts at 0 and all three switches start on.
     */
    void readPreferences() {
        SharedPreferences pref = getSharedPreferences( "Prefs", MODE_PRIVATE );
        high = pref.getInt( "high", 0);
        oto = pref.getBoolean("oto",true);
        sindou = pref.getBoolean("sindou",true);
        haikei = pref.getBoolean("haikei",true);
    }
}
