/*
 * Shows a horizontally scrolling row of goods, each a thumbnail and a name that opens the goods
 * URL through LsWebViewBridge when tapped. Every constructor adds one LinearLayout as the scroll
 * view's only child, and setGoodsList fills it with one inflated item per bean.
 */
package com.ls.lishi.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.lishi.R;
import com.ls.lishi.business.http.bean.ShareGoodsHistoryBean;
import com.ls.lishi.business.image.GlideUtils;
import com.ls.lishi.business.webview.LsWebViewBridge;

import java.util.List;

public class OthersHistoryHorizListView extends HorizontalScrollView {
    private LinearLayout container;

    public OthersHistoryHorizListView(Context context) {
        super(context);
        initView();
    }

    public OthersHistoryHorizListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OthersHistoryHorizListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        container = new LinearLayout(getContext());
        addView(container);
    }


    /**
     * Replaces the row: earlier items are removed first, so repeated calls do not append. The list
     * must be non-null; an empty list leaves the row empty.
     */
    public void setGoodsList(List<ShareGoodsHistoryBean> goodsList) {
        if (container != null && container.getChildCount() != 0) {
            container.removeAllViews();
        }
        for (ShareGoodsHistoryBean goods : goodsList) {
            View itemView = View.inflate(getContext(), R.layout.others_history_goods_item_layout, null);
            ImageView iconView = (ImageView) itemView.findViewById(R.id.others_history_img);
            TextView goodsView = (TextView) itemView.findViewById(R.id.others_history_name);
            // The image is fetched from thumb1 while the label comes from name. Each click
            // listener captures its own bean, so a tap opens that item's url.
            GlideUtils.loadImage(getContext(), goods.thumb1, iconView);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LsWebViewBridge.commonForward(goods.url);
                }
            });
            goodsView.setText(goods.name);
            container.addView(itemView);
        }
    }

}
