/*
 * Base carousel item: a FrameLayout that inflates the item layout into itself, binds its root and
 * image views, and computes an item size scaled to the screen width. Subclasses override findViews
 * to size their views. findViews runs inside the constructor before itemWidth and itemHeight are
 * set, so those fields are still zero there.
 */
package com.ls.lishi.ui.views.carouse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ls.lishi.R;
import com.ls.lishi.utils.UtilFit;

public class HomePagePosterItemView extends FrameLayout {

    protected int itemWidth;
    protected int itemHeight;


    @Bind(R.id.root)
    public View mRoot;
    @Bind(R.id.imageView)
    public ImageView mImageView;

    public HomePagePosterItemView(Context context) {
        super(context);
        inflate(context, R.layout.homepage_carousel_view_item, this);
        ButterKnife.bind(this);
        findViews();

        UtilFit utilFit = new UtilFit(context);
        float screenWidth = context.getResources().getDisplayMetrics().widthPixels * 1.0f;
        int[] size = utilFit.scaleSize(R.dimen.homepage_carousel_view_width, R.dimen.homepage_carousel_view_height, screenWidth);
        itemWidth = size[0];
        itemHeight = size[1];
    }

    public void findViews() {
        mRoot = findViewById(R.id.root);
        mImageView = (ImageView) findViewById(R.id.imageView);
    }


    /**
     * Edits the existing layout params in place, so the ImageView must already have params; it has
     * them once the layout has been inflated into this parent.
     */
    public void setViewSize(int width, int height, ImageView imageView) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
    }

    /**
     * Only the width and height of params are used; other settings such as gravity or margins are
     * ignored.
     */
    public void setRootLayoutParams(FrameLayout.LayoutParams params) {
        UtilFit.setViewSize(mRoot, params.width, params.height);
    }

}
