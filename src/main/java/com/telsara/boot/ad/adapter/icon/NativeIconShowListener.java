/*
 * Callbacks for a shown icon ad: close, click and display.
 */
package com.telsara.boot.ad.adapter.icon;

public interface NativeIconShowListener {
    void onAdClose();

    void onAdClick();

    void onAdShow();
}
