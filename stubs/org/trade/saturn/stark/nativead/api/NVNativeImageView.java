/*
 * Stand-in for an ad SDK's image view: shows a default drawable, then the image read from a url
 * off the main thread. A url that can't be read or decoded leaves the default.
 */
package org.trade.saturn.stark.nativead.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class NVNativeImageView extends ImageView {
    public NVNativeImageView(Context context) {
        super(context);
    }

    public NVNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url, int defaultResId) {
        setImageResource(defaultResId);
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    post(() -> setImageBitmap(bitmap));
                }
            } catch (IOException e) {
                // the default drawable stays
            }
        }).start();
    }
}
