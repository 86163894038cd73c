/*
 * Stand-in for the ad SDK's native ad: no ad service is reached, ads come from a local inventory.
 * The inventory is a properties file, one line an ad: adId=imageUrl[,imageUrl...]; the system
 * property mimo.ads names it, stubs/mimo-ads.properties when unset.
 */
package com.miui.zeus.mimo.sdk;

import android.view.View;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class NativeAd {
    private final List<View> registered = new ArrayList<>();

    public void load(String adId, NativeAdLoadListener listener) {
        Properties ads = new Properties();
        try (Reader in = new FileReader(System.getProperty("mimo.ads", "stubs/mimo-ads.properties"))) {
            ads.load(in);
        } catch (IOException e) {
            listener.onAdLoadFailed(-1, "inventory unreadable: " + e.getMessage());
            return;
        }
        String urls = ads.getProperty(adId);
        if (urls == null) {
            listener.onAdLoadFailed(404, "no ad for id " + adId);
            return;
        }
        List<String> images = urls.isEmpty() ? new ArrayList<>() : Arrays.asList(urls.split(","));
        listener.onAdLoadSuccess(new NativeAdData(images));
    }

    public void registerAdView(View view, NativeAdInteractionListener listener) {
        registered.add(view);
        view.setOnClickListener(v -> listener.onAdClick());
        view.post(listener::onAdShow);
    }

    public void destroy() {
        for (View view : registered) {
            view.setOnClickListener(null);
        }
        registered.clear();
    }

    public interface NativeAdLoadListener {
        void onAdLoadSuccess(NativeAdData nativeAdData);

        void onAdLoadFailed(int code, String msg);
    }

    public interface NativeAdInteractionListener {
        void onAdClick();

        void onAdShow();
    }
}
