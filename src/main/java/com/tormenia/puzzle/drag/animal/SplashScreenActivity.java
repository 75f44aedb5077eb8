/*
 * Shows a splash screen whose clip-drawable progress bar fills while an interstitial ad loads,
 * then shows that ad if it is ready and opens MainActivity. onCreate initializes ads, starts
 * loading the interstitial, lays the views out as fractions of the screen size and posts the first
 * tick of progressUpdater on a Handler. Each tick adds 50 of the 10000 level and reposts itself
 * until the bar passes full; a loaded ad jumps the bar to full. With no network or no accepted
 * privacy policy the splash is shortened and the description text is hidden.
 */
package com.tormenia.puzzle.drag.animal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalriren.e.DisplayUtils;
import com.dalriren.d.NetworkUtils;
import com.dalriren.helpers.PreferenceStore;
import com.dalriren.ads.AdManager.InterstitialManager;
import com.dalriren.threading.MainThreadDispatcher;

/**
 * スプラッシュスクリーンのUI
 */
public class SplashScreenActivity extends Activity {

    private ImageView progressBackground;
    private ImageView progressForeground;
    private TextView loadingText;
    private TextView loadingDescription;
    private ClipDrawable progressDrawable;
    private Handler mHandler;

    /**
     * 最短スプラッシュ画面時間
     */
    private int splashDelay = 5000;

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // MINIMUM_PROGRESS_LEVEL / 200.0 is 50, so 200 ticks fill the bar; with one tick every
            // 0.005 × splashDelay ms that is 25 ms ticks and about 5 s at 5000, or 6 ms ticks and
            // about 1.2 s at 1200.
            int progressLevel = (int) (progressDrawable.getLevel() + (MINIMUM_PROGRESS_LEVEL / 200.0));
            boolean ready = InterstitialManager.getInstance().isLoaded(R.string.interstitial_ad_in_splash_screen);
            // 広告の準備ができたらプログレスを完了にする
            if ((progressLevel < MINIMUM_PROGRESS_LEVEL) && ready) {
                // A ready ad lifts the level only to full, which still reposts; the next tick
                // pushes it past 10000 and leaves the loop, so moving on always takes one tick
                // more than filling the bar.
                progressLevel = MINIMUM_PROGRESS_LEVEL;
            }
            progressDrawable.setLevel(progressLevel);
            if (progressLevel <= MINIMUM_PROGRESS_LEVEL) {
                mHandler.postDelayed(progressUpdater, (long) (0.005 * splashDelay));
            }
            else {
                showAdThenOpenMain();
                mHandler.removeCallbacks(progressUpdater);
            }
        }
    };

    /** 0-10000 1%は100 */
    private static final int MINIMUM_PROGRESS_LEVEL = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init adManager
        PuzzleApplication.initAds(this);
        // load
        InterstitialManager.getInstance().load(R.string.interstitial_ad_in_splash_screen);

        // requestWindowFeature has to come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // スプラッシュのステータスバー消し
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        // bindViews must run first because layoutViews reads the view fields it sets.
        bindViews();
        layoutViews();
        // This is set before the first post, so every tick's delay uses the shortened value.
        if (!NetworkUtils.isNetworkAvailable(PuzzleApplication.getInstance())
                || !PreferenceStore.isPrivacyPolicyAccepted()) { // If no network or privacy policy not accepted, shorten the splash and hide the loading description
            // splashDelay belongs to this splash, so later launches start again from 5000.
            splashDelay = 1200;
            loadingDescription.setVisibility(View.GONE);
        }
        // A Handler created here is tied to the main thread's Looper, so every tick runs on the UI
        // thread.
        mHandler = new Handler();
        mHandler.post(progressUpdater);
    }

    private void showAdThenOpenMain() {
        // Skips both the ad and the next screen if this Activity is already finishing.
        if (isFinishing()) {
            return;
        }
        MainThreadDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                boolean ready = InterstitialManager.getInstance().isLoaded(R.string.interstitial_ad_in_splash_screen);
                if (ready) {
                    // Both callbacks open MainActivity, so the splash moves on whether the ad is
                    // closed or turns out not to be ready.
                    InterstitialManager.getInstance().show(R.string.interstitial_ad_in_splash_screen, new InterstitialManager.InterstitialCallback() {
                        @Override
                        public void onClose() {
                            openMainActivity();
                        }
                        @Override
                        public void onNotReady() {
                            openMainActivity();
                        }
                    });
                }
                else {
                    openMainActivity();
                }
            }
        });

    }

    private void bindViews() {
        progressBackground = (ImageView)findViewById(R.id.image_view_progress_background);
        progressForeground = (ImageView)findViewById(R.id.image_view_progress_foreground);
        loadingText = (TextView)findViewById(R.id.text_view_loading);
        loadingDescription = (TextView)findViewById(R.id.text_view_loading_description);
        // The foreground image's drawable has to be a ClipDrawable or this cast throws; level 0
        // draws none of it.
        progressDrawable = (ClipDrawable) progressForeground.getDrawable();
        progressDrawable.setLevel(0);
    }

    private void layoutViews() {
        // Widths and margins are fixed fractions of the display's width and height, so the layout
        // scales with the screen; one asset typeface is shared by both text views.
        float screenHeight = DisplayUtils.getInstance(PuzzleApplication.getInstance()).getHeight();
        float screenWidth = DisplayUtils.getInstance(PuzzleApplication.getInstance()).getWidth();

        RelativeLayout.LayoutParams progressBackgroundParams = (RelativeLayout.LayoutParams)progressBackground.getLayoutParams();
        progressBackgroundParams.width = (int)(screenWidth * 0.5383333333333333);
        progressBackgroundParams.topMargin = (int)(screenHeight * 0.31561461794019935);
        progressBackground.setLayoutParams(progressBackgroundParams);

        RelativeLayout.LayoutParams progressForegroundParams = (RelativeLayout.LayoutParams)progressForeground.getLayoutParams();
        progressForegroundParams.width = (int)(screenWidth * 0.5216666666666666);
        progressForegroundParams.topMargin = (int)(screenHeight * 0.3211517165005537);

        RelativeLayout.LayoutParams loadingTextParams = (RelativeLayout.LayoutParams)loadingText.getLayoutParams();
        loadingTextParams.topMargin = (int)(screenHeight * 0.25249169435215946);
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/wendy_one_regular.ttf");
        loadingText.setTypeface(tf);

        RelativeLayout.LayoutParams loadingDescriptionParams = (RelativeLayout.LayoutParams)loadingDescription.getLayoutParams();
        loadingDescriptionParams.width = (int)(screenWidth * 0.5583333333333333);
        loadingDescriptionParams.height = (int)(screenHeight * 0.4064230343300111);
        loadingDescriptionParams.leftMargin = (int)(screenWidth * 0.21333333333333335);
        loadingDescriptionParams.topMargin = (int)(screenHeight * 0.3344407530454042);
        loadingDescription.setTypeface(tf);
    }

    private void openMainActivity() {
        // Calling finish after startActivity removes the splash from the back stack, so Back from
        // MainActivity does not return here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
