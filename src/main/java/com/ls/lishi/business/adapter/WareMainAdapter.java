/*
 * Shows at most two rows: an ad banner at position 0 when adsBean is set, then one row holding a
 * grid of all the categories. getCount and getItemViewType both work out the layout from the two
 * fields that setCategoriesAndAds sets together. getView creates or reuses the row and rebinds it
 * through the holder kept in the view's tag. The grid row nests a WareListAdapter, which displays
 * the category list inside an ExpandableGridView.
 */
package com.ls.lishi.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ls.lishi.R;
import com.ls.lishi.business.http.bean.CategorySecondBean;
import com.ls.lishi.business.http.bean.HomePageAddsBean;
import com.ls.lishi.business.image.GlideUtils;
import com.ls.lishi.business.webview.LsWebViewBridge;
import com.ls.lishi.ui.views.ExpandableGridView;

import java.util.List;

public class WareMainAdapter extends BaseAdapter {
    private Context context;
    List<CategorySecondBean> categories;
    HomePageAddsBean adsBean;

    public WareMainAdapter(Context context) {
        this.context = context;
    }

    public void setCategoriesAndAds(List<CategorySecondBean> categories, HomePageAddsBean adsBean) {
        this.categories = categories;
        this.adsBean = adsBean;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        // With ads and a non-empty category list the count is 2; with only one of them it is 1;
        // with neither it is 0.
        if (adsBean != null) {
            count++;
        }
        if (categories != null && !categories.isEmpty()) {
            count++;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the ad row only when adsBean exists; otherwise position 0 is the grid row,
        // because there is no ad row before it.
        return position == 0 && adsBean != null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching the values getItemViewType returns.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        // No recycled view: inflate the row for its type, store the holder as the tag, then bind
        // it.
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    ViewHolder1 holder1 = new ViewHolder1();
                    convertView = View.inflate(context,
                            R.layout.activity_lscategory_main_ad_item, null);
                    holder1.adImage = (ImageView) convertView.findViewById(R.id.category_content_image_ad);
                    convertView.setTag(holder1);
                    holder1.bindAd();
                    break;

                case 1:
                    ViewHolder2 holder2 = new ViewHolder2();
                    convertView = View.inflate(context,
                            R.layout.activity_lscategory_main_ware_item, null);
                    holder2.gridView = (ExpandableGridView) convertView.findViewById(R.id.category_ware_gridview);
                    convertView.setTag(holder2);
                    holder2.bindGrid();
                    break;
            }
        } else {
            switch (viewType) {
                case 0:
                    ((ViewHolder1) convertView.getTag()).bindAd();
                    break;

                case 1:
                    ((ViewHolder2) convertView.getTag()).bindGrid();
                    break;
            }
        }

        return convertView;
    }

    class ViewHolder1 {
        ImageView adImage;

        private void bindAd() {
            // The banner shows ad_img, and clicking it opens img_link from whatever adsBean holds
            // at click time.
            GlideUtils.loadImage(context, adsBean.ad_img, adImage);
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LsWebViewBridge.commonForward(adsBean.img_link);
                }
            });
        }
    }

    class ViewHolder2 {
        ExpandableGridView gridView;

        private void bindGrid() {
            // A fresh inner adapter is made on each bind. setCategories then notifies it after it
            // is attached, so the grid always shows the current list.
            WareListAdapter adapter = new WareListAdapter(context);
            gridView.setAdapter(adapter);
            adapter.setCategories(categories);
        }
    }

}
