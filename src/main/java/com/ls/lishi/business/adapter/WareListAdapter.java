/*
 * Backs a grid of second-level categories. setCategories stores the list and refreshes the view,
 * and getView inflates or reuses a cell whose ViewHolder binds the category's image and name and a
 * click that opens its url. WareMainAdapter uses it inside its grid row.
 */
package com.ls.lishi.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.lishi.R;
import com.ls.lishi.business.http.bean.CategorySecondBean;
import com.ls.lishi.business.image.GlideUtils;
import com.ls.lishi.business.webview.LsWebViewBridge;

import java.util.List;

public class WareListAdapter extends BaseAdapter {
    private Context context;
    private List<CategorySecondBean> categories;

    public WareListAdapter(Context context) {
        this.context = context;
    }

    public void setCategories(List<CategorySecondBean> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no cells.
        return (categories == null ? 0 : categories.size());
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly, so it is only valid for positions below getCount.
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // First use of a cell: inflate it, look up its views once, and keep them in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.category_ware_item_layout, null);
            viewHolder.rootView = convertView.findViewById(R.id.category_item_root);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.category_wareimg1);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.category_warename1);
            convertView.setTag(viewHolder);
        } else {
            // Recycled cell: reuse the holder stored when the cell was created.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding on both paths makes a recycled cell show its new category.
        viewHolder.bindCategory(categories.get(position));
        return convertView;
    }

    class ViewHolder {
        View rootView;
        ImageView image;
        TextView nameText;

        private void bindCategory(final CategorySecondBean category) {
            GlideUtils.loadImage(context, category.gc_image, image);
            nameText.setText(category.gc_name);
            // Replaced on every bind and capturing this category, so the click opens the url of
            // the category the cell currently shows.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LsWebViewBridge.commonForward(category.url);
                }
            });
        }
    }

}
