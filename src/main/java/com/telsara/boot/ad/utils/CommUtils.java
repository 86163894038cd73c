package com.telsara.boot.ad.utils;

public class CommUtils {
    private static final long CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /** False when this call comes again within CLICK_INTERVAL ms of the previous one. */
    public static synchronized boolean isClickValid() {
        long now = System.currentTimeMillis();
        boolean valid = now - lastClickTime >= CLICK_INTERVAL;
        lastClickTime = now;
        return valid;
    }
}
