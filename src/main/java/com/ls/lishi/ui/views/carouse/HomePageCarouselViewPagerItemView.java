/*
 * Shows one carousel ad as an image as wide as the screen, with a height that keeps a fixed design
 * aspect ratio, and forwards the ad's link through LsWebViewBridge when tapped. The base
 * constructor inflates the layout and calls the overridden findViews, which sizes the image and
 * the root. setData must be called afterwards to attach an ad and load its image with Glide.
 */
package com.ls.lishi.ui.views.carouse;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ls.lishi.R;
import com.ls.lishi.business.http.bean.HomePageAddsBean;
import com.ls.lishi.business.image.GlideUtils;
import com.ls.lishi.business.webview.LsWebViewBridge;

public class HomePageCarouselViewPagerItemView extends HomePagePosterItemView implements View.OnClickListener {
    private HomePageAddsBean adData;
    /**
     * Assigned only after super() returns, so it is still null while findViews runs inside the
     * base constructor; findViews therefore uses getResources and getContext instead.
     */
    private Context context;

    public HomePageCarouselViewPagerItemView(Context context) {
        super(context);
        this.context = context;
    }

    //计算等比例缩放的图片高度
    synchronized protected int calcScaledHeight(int originWidth, int originHeigth, int currentWidth) {
        // Keeps the aspect ratio, e.g. 750x300 at width 1080 gives 300 * 1080 / 750 = 432. The
        // cast truncates toward zero. A zero originWidth gives an infinite or NaN double, which
        // the cast turns into Integer.MAX_VALUE or 0.
        double d = (double) originHeigth * currentWidth / originWidth;
        return (int) d;
    }

    /**
     * Written by findViews during the base constructor; because these fields have no initializer,
     * this class's own field setup does not reset them afterwards.
     */
    int imageHeight;
    int screenWidth;

    @Override
    public void findViews() {
        super.findViews();
        setOnClickListener(this);
        int originWidth = getResources().getDimensionPixelSize(R.dimen.cardbag_carousel_view_width);
        int originHeigth = getResources().getDimensionPixelSize(R.dimen.cardbag_carousel_view_height);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        imageHeight = calcScaledHeight(originWidth, originHeigth,screenWidth);
        setViewSize(screenWidth, imageHeight, mImageView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, imageHeight);
        params.width = screenWidth;
        params.height = imageHeight;
        setRootLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        if (adData != null) {
            LsWebViewBridge.commonForward(adData.img_link);
        }
    }

    public void setData(HomePageAddsBean adData) {
        // Stored before the URL check, so a tap still forwards even when there is no image to
        // load.
        this.adData = adData;
        String imgUrl = adData.ad_img;
        if (imgUrl == null || imgUrl.trim().length() == 0)
            return;
        GlideUtils.loadImage(context, imgUrl, mImageView);
    }
}
