/*
 * Reads an ad id, source, style and alpha from the launching intent, loads that icon ad through
 * one NativeIconAdapter and shows it once the load reports ready. Failures, clicks and shows are
 * only logged. Closing the ad and destroying the activity both call destroy on the same adapter,
 * which takes the ad's views off the screen.
 */
package com.telsara.boot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telsara.boot.ad.adapter.icon.NativeIconAdapter;
import com.telsara.boot.ad.adapter.icon.NativeIconLoadListener;
import com.telsara.boot.ad.adapter.icon.NativeIconShowListener;
import com.telsara.boot.ad.utils.LogUtils;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    private final NativeIconAdapter adapter = new NativeIconAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String adId = intent.getStringExtra("adId");
        String adFrom = intent.getStringExtra("adFrom");
        // Missing extras give style 1 and alpha 1. A missing adId or adFrom comes back as null and
        // is passed on as it is.
        int style = intent.getIntExtra("style", 1);
        float alpha = intent.getFloatExtra("alpha", 1f);
        NativeIconShowListener showListener = new NativeIconShowListener() {
            @Override
            public void onAdClose() {
                adapter.destroy();
            }

            @Override
            public void onAdClick() {
                LogUtils.e(TAG, "onAdClick");
            }

            @Override
            public void onAdShow() {
                LogUtils.e(TAG, "onAdShow");
            }
        };
        adapter.load(adId, adFrom, new NativeIconLoadListener() {
            @Override
            public void onAdReady() {
                // showAd works on views, so it is sent to the UI thread whichever thread delivers
                // onAdReady.
                runOnUiThread(() -> adapter.showAd(MainActivity.this, adId, adFrom, style, alpha, showListener));
            }

            @Override
            public void onAdFailed() {
                LogUtils.e(TAG, "onAdFailed: " + adId);
            }
        });
    }

    @Override
    protected void onDestroy() {
        adapter.destroy();
        super.onDestroy();
    }
}
