/*
 * Loads one native ad through the NativeAd SDK and floats it over an activity as an icon with a
 * separate tips badge. load requests the ad on a TaskManager worker and caches the SDK object and
 * its data in fields. The caller should wait for onAdReady before calling showAd. showAd places
 * the icon and tips views in the activity's decor view, at sizes and positions chosen by
 * show_style, and registers both views with the SDK for click and exposure callbacks. Those
 * callbacks go to the caller's listener and to AdEventReportUtils, and destroy releases the ad and
 * detaches the views.
 */
package com.telsara.boot.ad.adapter.icon;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.event.report.AdEventReportUtils;
import com.telsara.boot.R;
import com.telsara.boot.ad.utils.CommUtils;
import com.telsara.boot.ad.utils.DensityTool;
import com.telsara.boot.ad.utils.LogUtils;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.xyz.network.task.TaskManager;
import com.xyz.network.task.Worker;

import java.util.List;

import org.trade.saturn.stark.nativead.api.NVNativeImageView;

public class NativeIconAdapter {
    private static final String TAG = "NativeIconAdapter";
    /**
     * Created inside the worker in load; showAd does nothing while this or mNativeAdData is null.
     */
    private NativeAd mNativeAd;
    /**
     * Set only when the SDK reports success with non-null data and a listener was passed, so a
     * load with a null listener never makes the ad showable.
     */
    private NativeAdData mNativeAdData;
    /**
     * Icon layout inflated once by initView and reused by every later showAd, which detaches and
     * re-adds it.
     */
    private View mAdContentView;
    private NVNativeImageView imPhoto;
    private ImageView imClose;
    /**
     * Tips layout; it is registered with the SDK as well, so a tap on it counts as an ad click
     * just like a tap on the icon.
     */
    private View moreContainer;
    private TextView tv_more_welfare;
    private ImageView iv_speed;


    /**
     * @param adId 广告id
     * @param adFrom 广告来源
     * @param loadListener
     */
    public void load(String adId,String adFrom, final NativeIconLoadListener loadListener) {
        // A null or empty id fails at once on the caller's thread, before any SDK object is
        // created, so mNativeAd keeps whatever value it had.
        if(TextUtils.isEmpty(adId)){
            if(loadListener!=null){
                loadListener.onAdFailed();
            }
            return;
        }
        // load returns immediately; the result reaches the caller only through loadListener.
        TaskManager.getInstance().run(new Worker() {
            @Override
            public void work() {
                mNativeAd = new NativeAd();
                mNativeAd.load(adId,new NativeAd.NativeAdLoadListener() {
                    @Override
                    public void onAdLoadSuccess(NativeAdData nativeAdData) {
                        LogUtils.e(TAG, "onAdLoadSuccess");
                        // When nativeAdData is null, onAdReady is not called, but the success
                        // event below is still reported.
                        if (nativeAdData != null && loadListener!=null) {
                            mNativeAdData = nativeAdData;
                            loadListener.onAdReady();
                        }
                        AdEventReportUtils.requestSuccessNativeAd(adId,adFrom);
                    }

                    @Override
                    public void onAdLoadFailed(int code, String msg) {
                        // load failed, will not show ad
                        LogUtils.e(TAG, "onAdLoadFailed====" + code + msg);
                        if(loadListener!=null){
                            loadListener.onAdFailed();
                        }
                        AdEventReportUtils.requestFailNativeAd(adId,adFrom,msg);

                    }
                });
                // The start event is reported right after the SDK request is issued, within the
                // same worker call.
                AdEventReportUtils.requestStartNativeAd(adId,adFrom);
            }
        });


    }



    public void showAd(Activity mainAct, String adId,String adFrom,int show_style,float alpha,NativeIconShowListener showListener){
        // Returns silently without calling showListener when there is no loaded ad or no activity.
        if(mainAct ==null || mNativeAd == null || mNativeAdData ==null){
            return;
        }
        bindView(mainAct,adId,adFrom, show_style,alpha,showListener);

    }
    private void bindView(Activity activity,String adId,String adFrom,int show_style,float alpha,NativeIconShowListener showListener) {
        // The icon is placed first and the tips view second, both directly in the decor view, so
        // they sit above the activity's content.
        setMainView(activity,show_style);
        setTipsView(activity,show_style);

        if (imPhoto != null) {
            List<String> listUrl = mNativeAdData.getImageList();
            if (listUrl != null && !listUrl.isEmpty()) {
                // Only the first image in the list is used; every branch passes aap_ad_default as
                // the default drawable.
                String imageUrl = listUrl.get(0);
                if(TextUtils.isEmpty(imageUrl)){
                    imPhoto.setImage("sssss", R.drawable.aap_ad_default);
                }else{
                    imPhoto.setImage(imageUrl, R.drawable.aap_ad_default);
                }


            } else {
                imPhoto.setImage("sssss", R.drawable.aap_ad_default);
            }

            // The alpha applies to the ad image only, not to the close button or the tips view.
            imPhoto.setAlpha(alpha);
        }

        if (imClose != null) {
            // isClickValid is checked once, at bind time, and not on each tap; when it returns
            // false, no close listener is attached for this show.
            if (CommUtils.isClickValid()) {
                imClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.e(TAG, "adClose：关闭广告");
                        if (showListener != null) {
                            showListener.onAdClose();
                        }
                    }
                });
            }
        }


        if(mNativeAd!=null){
            // Both views get identical callbacks, so a click or exposure on either one reaches
            // showListener and is reported with the same adId and adFrom.
            mNativeAd.registerAdView(moreContainer, new NativeAd.NativeAdInteractionListener() {
                @Override
                public void onAdClick() {
                    LogUtils.e(TAG,"onAdClick");
                    if (showListener != null) {
                        showListener.onAdClick();
                    }
                    AdEventReportUtils.adClickNativeAd(adId,adFrom);
                }


                @Override
                public void onAdShow() {
                    LogUtils.e(TAG,"onAdShow");
                    if (showListener != null) {
                        showListener.onAdShow();
                    }
                    AdEventReportUtils.adExposedNativeAd(adId,adFrom);
                }
            });
            mNativeAd.registerAdView(mAdContentView, new NativeAd.NativeAdInteractionListener() {
                @Override
                public void onAdClick() {
                    LogUtils.e(TAG,"onAdClick");
                    if (showListener != null) {
                        showListener.onAdClick();
                    }
                    AdEventReportUtils.adClickNativeAd(adId,adFrom);
                }


                @Override
                public void onAdShow() {
                    LogUtils.e(TAG,"onAdShow");
                    if (showListener != null) {
                        showListener.onAdShow();
                    }
                    AdEventReportUtils.adExposedNativeAd(adId,adFrom);
                }
            });
        }
    }

    private void initTipsView(Activity mainActivity) {

        // The tips layout is inflated only on first use, but its child views are looked up again
        // on every call.
        if (moreContainer == null) {
            moreContainer = LayoutInflater.from(mainActivity).inflate(R.layout.aap_native_tv_tips, null);
        }
        tv_more_welfare = moreContainer.findViewById(R.id.tv_more_welfare);
        iv_speed = moreContainer.findViewById(R.id.iv_speed);


    }

    private void initView(Activity mainActivity) {
        // Inflated with no parent, so its layout params come entirely from setMainView.
        mAdContentView = View.inflate(mainActivity, R.layout.aap_native_icon_layout, null);
        imPhoto = mAdContentView.findViewById(R.id.im_ad_des_photo);
        imClose = mAdContentView.findViewById(R.id.im_native_close);
    }

    private void setMainView(Activity mainActivity,int show_style) {
        // Casts the decor view to FrameLayout so FrameLayout.LayoutParams with gravity and margins
        // can be used.
        FrameLayout decorview = (FrameLayout) mainActivity.getWindow().getDecorView();
        int screenHeight = DensityTool.getScreenHeight(mainActivity);
        int screenWidth = DensityTool.getScreenWidth(mainActivity);
        if (mAdContentView == null) {
            initView(mainActivity);
        }
        // The view is detached first because addView throws IllegalStateException when a view
        // already has a parent. Any show_style other than 1 to 4 leaves the icon detached and not
        // shown.
        ViewGroup flParent = (ViewGroup) mAdContentView.getParent();
        if (flParent != null) {
            flParent.removeView(mAdContentView);
        }

        switch (show_style) {
            // Example on a 1080x1920 screen: the box is 162x384 px, anchored top left with a 216
            // px left margin and a 384 px top margin.
            case 1:
                FrameLayout.LayoutParams flpCamsLeft = new FrameLayout.LayoutParams((int)(screenWidth*0.15f),(int)(screenHeight*0.2f));
                flpCamsLeft.gravity = Gravity.TOP|Gravity.LEFT;
                flpCamsLeft.setMargins((int)(screenWidth*0.2f),(int)(screenHeight*0.2f),0,0);
                decorview.addView(mAdContentView,flpCamsLeft);
                break;
            case 2:
                FrameLayout.LayoutParams flpCamsRight = new FrameLayout.LayoutParams((int)(screenWidth*0.15f),(int)(screenHeight*0.2f));
                flpCamsRight.gravity = Gravity.TOP|Gravity.RIGHT;
                flpCamsRight.setMargins((int)(screenWidth*0.1f),(int)(screenHeight*0.1f),0,0);
                decorview.addView(mAdContentView,flpCamsRight);
                break;
            case 3:
                FrameLayout.LayoutParams flpCamsTop = new FrameLayout.LayoutParams((int)(screenWidth*0.2f),(int)(screenHeight*0.15f));
                flpCamsTop.gravity = Gravity.TOP|Gravity.LEFT;
                flpCamsTop.setMargins((int)(screenHeight*0.1f),(int)(screenHeight*0.1f),0,0);
                decorview.addView(mAdContentView,flpCamsTop);
                break;
            // Both sides come from the screen height, so the icon is square. On a 1920 px tall
            // screen it is 288x288 px, 192 px from the left edge and centred vertically.
            case 4:
                FrameLayout.LayoutParams flpCamsCenter = new FrameLayout.LayoutParams((int)(screenHeight*0.15f),(int)(screenHeight*0.15f));
                flpCamsCenter.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
                flpCamsCenter.setMargins((int)(screenHeight*0.1f),0,0,0);
                decorview.addView(mAdContentView,flpCamsCenter);
                break;

        }
    }

    private void setTipsView(Activity mainActivity,int show_style) {
        FrameLayout decorview = (FrameLayout) mainActivity.getWindow().getDecorView();
        if (moreContainer != null) {
            ViewGroup parent = (ViewGroup) moreContainer.getParent();
            if (parent != null) {
                parent.removeView(moreContainer);
            }
        }
        // Re-inflates when the container or either child is missing, for example after destroy
        // nulled moreContainer.
        if (moreContainer == null ||tv_more_welfare==null || iv_speed==null) {
            initTipsView(mainActivity);
        }
        if (moreContainer != null &&tv_more_welfare!=null && iv_speed !=null) {
            FrameLayout.LayoutParams flp = null;
            // These defaults are used as they stand only by style 3; style 4 overwrites all three
            // before use.
            int align = Gravity.TOP | Gravity.RIGHT;
            int right = DensityTool.dp2px(mainActivity, 100f);
            int top = DensityTool.dp2px(mainActivity, 80f);
            // Styles 1 to 3 show the same 66x26 dp details image and differ only in position; the
            // welfare text stays hidden in every style.
            if (show_style == 1) {
                iv_speed.setVisibility(View.VISIBLE);
                tv_more_welfare.setVisibility(View.GONE);
                iv_speed.setBackgroundResource(R.drawable.aap_ad_details_icon);
                flp = new FrameLayout.LayoutParams(DensityTool.dp2px(mainActivity, 66f), DensityTool.dp2px(mainActivity, 26f));
                flp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                flp.setMargins(0, 0, right, 0);
                decorview.addView(moreContainer, flp);

            }
            if (show_style == 2) {
                iv_speed.setVisibility(View.VISIBLE);
                tv_more_welfare.setVisibility(View.GONE);
                iv_speed.setBackgroundResource(R.drawable.aap_ad_details_icon);
                flp = new FrameLayout.LayoutParams(DensityTool.dp2px(mainActivity, 66f), DensityTool.dp2px(mainActivity, 26f));
                flp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                flp.setMargins(0, DensityTool.dp2px(mainActivity, 20f), 0, 0);
                decorview.addView(moreContainer, flp);

            }

            if (show_style == 3) {
                iv_speed.setVisibility(View.VISIBLE);
                tv_more_welfare.setVisibility(View.GONE);
                iv_speed.setBackgroundResource(R.drawable.aap_ad_details_icon);
                flp = new FrameLayout.LayoutParams(DensityTool.dp2px(mainActivity, 66f), DensityTool.dp2px(mainActivity, 26f));
                flp.gravity = align;
                flp.setMargins(0, top, DensityTool.dp2px(mainActivity, 200f), 0);
                decorview.addView(moreContainer, flp);

            }
            // Style 4 swaps in a different drawable, at 44x44 dp, anchored to the bottom right,
            // 150 dp from the right edge and 100 dp from the bottom.
            if (show_style == 4) {
                tv_more_welfare.setVisibility(View.GONE);
                iv_speed.setBackgroundResource(R.drawable.aap_car_dq);
                iv_speed.setVisibility(View.VISIBLE);
                align = Gravity.BOTTOM | Gravity.RIGHT;
                right = DensityTool.dp2px(mainActivity, 150f);
                top = DensityTool.dp2px(mainActivity, 100f);
                flp = new FrameLayout.LayoutParams(DensityTool.dp2px(mainActivity, 44f), DensityTool.dp2px(mainActivity, 44f));
                flp.gravity = align;
                flp.setMargins(0, 0, right, top);
                decorview.addView(moreContainer, flp);

            }

        }
    }

    /**
     * Releases the SDK ad and clears the cached data, so showAd is a no-op until a new load
     * succeeds.
     */
    public void destroy() {
        try {
            if (mNativeAd != null) {
                mNativeAd.destroy();
                mNativeAd = null;
            }
            if (mNativeAdData != null) {
                mNativeAdData = null;
            }
            // A view is nulled only if it is still attached; a detached view stays cached and is
            // reused by the next showAd.
            if (mAdContentView != null) {
                ViewGroup parent = (ViewGroup) mAdContentView.getParent();
                if (parent != null) {
                    parent.removeView(mAdContentView);
                    mAdContentView = null;
                }
            }

            if (moreContainer != null) {
                ViewGroup parent = (ViewGroup) moreContainer.getParent();
                if (parent != null) {
                    parent.removeView(moreContainer);
                    moreContainer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null before a successful load, after a load with no listener, and after destroy.
     */
    public NativeAdData getmNativeAdData() {
        return mNativeAdData;
    }

}
