/*
 * Sets up the host game's screen. onCreate makes a RelativeLayout the whole content view and hands
 * it to EvreNix as the container its banners go into. It then starts EvreNix, initializes the
 * billing wrapper and registers a cross-promotion listener that only writes log lines. Each later
 * lifecycle callback calls the superclass first and then the matching EvreNix static method.
 * Activity results go to GoogleWrapper, which is how a finished purchase flow gets back to the
 * billing code.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.elravik.framework.GoogleWrapper;
import com.evreNix.EvreNix;
import com.qualalor.crosspromotion.CrossPromotion;
import com.qualalor.crosspromotion.CrossPromotionListener;

/**
 * The host game's part in starting the library: what its Cocos2d-x activity does.
 */
public class GameActivity extends Activity {
    private static final String TAG = "Game";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout bannerContainer = new RelativeLayout(this);
        setContentView(bannerContainer);

        // init gets the container before start is called, the same order the tests use.
        EvreNix.init(this, bannerContainer, false);
        EvreNix.start();
        GoogleWrapper.initPaySDK(this);
        CrossPromotion.getInstance().init(this, new CrossPromotionListener() {
            @Override
            public void onLoadSuccess() {
                Log.i(TAG, "promotion list loaded");
            }

            @Override
            public void onLoadFailed(int code) {
                Log.i(TAG, "promotion list failed: " + code);
            }

            @Override
            public void onExit() {
                Log.i(TAG, "player quit from the promotion screen");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        EvreNix.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EvreNix.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EvreNix.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EvreNix.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EvreNix.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for every request code are passed on; GoogleWrapperTest shows that GoogleWrapper
        // acts only on request code 14386 with RESULT_OK.
        GoogleWrapper.onActivityResult(requestCode, resultCode, data);
    }
}
