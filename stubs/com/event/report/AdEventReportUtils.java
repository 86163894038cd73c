/* Stand-in for the app's event-reporting service: each report is one line in Android's log. */
package com.event.report;

import android.util.Log;

public class AdEventReportUtils {
    public static final String TAG = "AdEventReport";

    public static void requestStartNativeAd(String adId, String adFrom) {
        report("requestStart", adId, adFrom);
    }

    public static void requestSuccessNativeAd(String adId, String adFrom) {
        report("requestSuccess", adId, adFrom);
    }

    public static void requestFailNativeAd(String adId, String adFrom, String msg) {
        report("requestFail", adId, adFrom + " msg=" + msg);
    }

    public static void adClickNativeAd(String adId, String adFrom) {
        report("click", adId, adFrom);
    }

    public static void adExposedNativeAd(String adId, String adFrom) {
        report("exposed", adId, adFrom);
    }

    private static void report(String event, String adId, String adFrom) {
        Log.i(TAG, event + " adId=" + adId + " adFrom=" + adFrom);
    }
}
