/* Stand-in for the ad SDK's native ad data: the image urls of one ad from the local inventory. */
package com.miui.zeus.mimo.sdk;

import java.util.List;

public class NativeAdData {
    private final List<String> imageList;

    public NativeAdData(List<String> imageList) {
        this.imageList = imageList;
    }

    public List<String> getImageList() {
        return imageList;
    }
}
