/*
 * Runs NativeIconAdapter under Robolectric against the stub ad SDK, task runner and reporter, on a
 * 400x800 dp xhdpi screen. Listener callbacks go into one event list, and reports are read back
 * from the log under the reporter's tag, so each test checks the order of callbacks and the exact
 * report lines. Loading answers asynchronously, so tests poll with await, which also runs posted
 * main-looper work. The ad ids and the image file come from the stub's local inventory.
 */
package com.telsara.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.event.report.AdEventReportUtils;
import com.telsara.boot.ad.adapter.icon.NativeIconAdapter;
import com.telsara.boot.ad.adapter.icon.NativeIconLoadListener;
import com.telsara.boot.ad.adapter.icon.NativeIconShowListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class NativeIconAdapterTest {
    private final NativeIconAdapter adapter = new NativeIconAdapter();
    /**
     * A copy-on-write list, because callbacks may be added from a thread other than the test's
     * while the test reads it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final NativeIconLoadListener loadListener = new NativeIconLoadListener() {
        @Override
        public void onAdReady() {
            events.add("ready");
        }

        @Override
        public void onAdFailed() {
            events.add("failed");
        }
    };
    private final NativeIconShowListener showListener = new NativeIconShowListener() {
        @Override
        public void onAdClose() {
            events.add("close");
        }

        @Override
        public void onAdClick() {
            events.add("click");
        }

        @Override
        public void onAdShow() {
            events.add("show");
        }
    };

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 s in all. Each round idles the main looper
     * so that posted runnables such as decoded images and onAdShow can run. The test fails if the
     * condition is still false at the end.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Each stub report is one Log.i line under AdEventReportUtils.TAG, so the message text is the
     * report, e.g. "requestStart adId=icon_blue adFrom=home".
     */
    private static List<String> reports() {
        return ShadowLog.getLogsForTag(AdEventReportUtils.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Shows only after the ready callback, on a fresh activity. Style and alpha go straight to
     * showAd.
     */
    private Activity loadAndShow(String adId, int style, float alpha) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter.load(adId, "home", loadListener);
        await(() -> events.contains("ready"));
        adapter.showAd(activity, adId, "home", style, alpha, showListener);
        return activity;
    }

    /**
     * Searches from the decor view, so a view attached anywhere in the window is found. Null means
     * it is not shown.
     */
    private static View find(Activity activity, int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void loadsListedIdAndFailsOthers() throws InterruptedException {
        adapter.load("icon_blue", "home", loadListener);
        await(() -> reports().contains("requestStart adId=icon_blue adFrom=home"));
        assertEquals(List.of("ready"), events);
        // The url is the inventory entry for icon_blue, which passes through the stub's comma
        // split unchanged.
        assertEquals(List.of("file:stubs/ad-icon.png"), adapter.getmNativeAdData().getImageList());
        assertTrue(reports().contains("requestSuccess adId=icon_blue adFrom=home"));

        adapter.load("unlisted", "home", loadListener);
        // An id missing from the inventory fails with the stub's 404 message, which the reporter
        // appends after " msg=".
        await(() -> reports().contains("requestFail adId=unlisted adFrom=home msg=no ad for id unlisted"));
        assertEquals(List.of("ready", "failed"), events);

        // An empty id is expected to fail at once, with no await, and to send no report, so the
        // report count must stay the same.
        int sent = reports().size();
        adapter.load("", "home", loadListener);
        assertEquals(List.of("ready", "failed", "failed"), events);
        assertEquals(sent, reports().size());
    }

    @Test
    public void showsEachStyleAtItsPlace() throws InterruptedException {
        // On an 800x1600 px screen at density 2: box w, h, gravity, margins; badge w, h, gravity, margins.
        int[][] expected = {
            {120, 320, 0x33, 160, 320, 0, 0, 132, 52, 0x15, 0, 0, 200, 0},
            {120, 320, 0x35, 80, 160, 0, 0, 132, 52, 0x31, 0, 40, 0, 0},
            {160, 240, 0x33, 160, 160, 0, 0, 132, 52, 0x35, 0, 160, 400, 0},
            {240, 240, 0x13, 160, 0, 0, 0, 88, 88, 0x55, 0, 0, 300, 200}};
        // Alpha 0.5 is expected on the photo alone. Its container and the close button keep alpha
        // 1.
        Activity activity = loadAndShow("icon_blue", 1, 0.5f);
        View photo = find(activity, R.id.im_ad_des_photo);
        // The image is decoded off the main thread and posted back. A bitmap 32 px wide shows that
        // the ad image has replaced the default.
        await(() -> ((BitmapDrawable) ((ImageView) photo).getDrawable()).getBitmap().getWidth() == 32);
        assertEquals(0.5f, photo.getAlpha(), 0f);
        assertEquals(1f, ((View) photo.getParent()).getAlpha(), 0f);
        assertEquals(1f, find(activity, R.id.im_native_close).getAlpha(), 0f);
        // Each style is shown over the previous one on the same activity, and the views found must
        // carry the new layout. For example, style 2 puts the 120x320 px box at 0x35
        // (Gravity.TOP|Gravity.RIGHT) with 80 px left and 160 px top margins, which is 40 and 80
        // dp at density 2.
        for (int style = 1; style <= 4; style++) {
            adapter.showAd(activity, "icon_blue", "home", style, 1f, showListener);
            int[] e = expected[style - 1];
            assertLaid((View) find(activity, R.id.im_ad_des_photo).getParent(), e, 0);
            View badge = find(activity, R.id.iv_speed);
            // Badge fields start at index 7 of the row. Only style 4 uses the aap_car_dq
            // background.
            assertLaid((View) badge.getParent(), e, 7);
            assertEquals(style == 4 ? R.drawable.aap_car_dq : R.drawable.aap_ad_details_icon,
                    shadowOf(badge.getBackground()).getCreatedFromResId());
        }
        // Style 5 lies outside 1 to 4 and is expected to leave neither view in the window, even
        // though style 4 was just shown.
        adapter.showAd(activity, "icon_blue", "home", 5, 1f, showListener);
        assertNull(find(activity, R.id.im_ad_des_photo));
        assertNull(find(activity, R.id.iv_speed));
    }

    @Test
    public void showsDefaultImageWithoutAdImageAndNothingWithoutLoadOrActivity() throws InterruptedException {
        // icon_plain is expected to carry no image url, so the photo keeps the aap_ad_default
        // drawable.
        Activity activity = loadAndShow("icon_plain", 1, 1f);
        // A null activity must be ignored. The sleep and idle give any stray work time to change
        // the photo before it is checked.
        adapter.showAd(null, "icon_plain", "home", 1, 1f, showListener);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        ImageView photo = (ImageView) find(activity, R.id.im_ad_des_photo);
        assertEquals(R.drawable.aap_ad_default, shadowOf(photo.getDrawable()).getCreatedFromResId());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh adapter that never loaded must show nothing.
        new NativeIconAdapter().showAd(other, "icon_plain", "home", 1, 1f, showListener);
        assertNull(find(other, R.id.im_ad_des_photo));
    }

    @Test
    public void tapsReportClicksAndCloseCallsOnAdClose() throws InterruptedException {
        Thread.sleep(600); // past the debounce, so that the close button is wired
        Activity activity = loadAndShow("icon_blue", 1, 1f);
        ShadowLooper.idleMainLooper();
        // There are two show events and two exposed reports because the box and the badge are each
        // registered with the stub SDK. The stub posts onAdShow once per view, and idling the
        // looper runs those posts.
        assertEquals(List.of("ready", "show", "show"), events);
        assertEquals(2, reports().stream().filter("exposed adId=icon_blue adFrom=home"::equals).count());
        ((View) find(activity, R.id.im_ad_des_photo).getParent()).performClick();
        ((View) find(activity, R.id.iv_speed).getParent()).performClick();
        // Clicks on the box and badge containers each give a click event and a report. The close
        // button gives only onAdClose.
        find(activity, R.id.im_native_close).performClick();
        assertEquals(List.of("ready", "show", "show", "click", "click", "close"), events);
        assertEquals(2, reports().stream().filter("click adId=icon_blue adFrom=home"::equals).count());
    }

    @Test
    public void destroyRemovesTheViewsForGood() throws InterruptedException {
        Activity activity = loadAndShow("icon_blue", 3, 1f);
        // After destroy, a later showAd on the same adapter must add nothing, even though an ad
        // was loaded.
        adapter.destroy();
        adapter.showAd(activity, "icon_blue", "home", 3, 1f, showListener);
        assertNull(find(activity, R.id.im_ad_des_photo));
        assertNull(find(activity, R.id.iv_speed));
    }

    @Test
    public void mainActivityShowsTheIconAndCloseRemovesIt() throws InterruptedException {
        Thread.sleep(600); // past the debounce, so that the close button is wired
        // Extras as MainActivity reads them. Alpha is left to its default of 1.
        Intent intent = new Intent().putExtra("adId", "icon_blue").putExtra("adFrom", "home").putExtra("style", 4);
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        await(() -> find(activity, R.id.im_ad_des_photo) != null);
        assertEquals(R.drawable.aap_car_dq, shadowOf(find(activity, R.id.iv_speed).getBackground()).getCreatedFromResId());
        // MainActivity's onAdClose destroys the adapter, which must remove both views.
        find(activity, R.id.im_native_close).performClick();
        assertNull(find(activity, R.id.im_ad_des_photo));
        assertNull(find(activity, R.id.iv_speed));
    }

    @Test
    public void mainActivityWithoutAdIdShowsNothing() throws InterruptedException {
        // With no extras, adId is null. The load is expected to fail, MainActivity then logs under
        // its own tag, and the await waits for that log line.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> !ShadowLog.getLogsForTag("MainActivity").isEmpty());
        assertNull(find(activity, R.id.im_ad_des_photo));
    }

    /**
     * Compares the seven FrameLayout fields starting at index at of the expected row, 0 for the
     * box and 7 for the badge. The assertion message names the field that fails.
     */
    private static void assertLaid(View view, int[] e, int at) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        int[] actual = {lp.width, lp.height, lp.gravity, lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin};
        for (int i = 0; i < actual.length; i++) {
            assertEquals("field " + i, e[at + i], actual[i]);
        }
    }
}
