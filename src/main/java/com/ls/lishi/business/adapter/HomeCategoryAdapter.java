/*
 * Feeds a grid with one cell per home page category, showing the category image, loaded through
 * GlideUtils, above its name. setItems replaces the list and asks the grid to redraw. getView
 * reuses recycled cells through a ViewHolder kept in each cell's tag.
 */
package com.ls.lishi.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.lishi.R;
import com.ls.lishi.business.http.bean.HomePageCategoryBean;
import com.ls.lishi.business.image.GlideUtils;

import java.util.List;

/**
 * Grid adapter for the home page categories (image and name). Taps are handled by the grid's
 * item click listener in HomePageAdapter.
 */
public class HomeCategoryAdapter extends BaseAdapter {
	private Context context;
	private List<HomePageCategoryBean> items;

	public HomeCategoryAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<HomePageCategoryBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, as before setItems is first called, counts as empty, so the grid shows no
		// cells.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so cell 3 has id 3 whatever category it holds.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A cell is inflated and its views looked up only once; the holder kept in the tag saves
		// findViewById when the grid recycles the cell.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.category_ware_item_layout, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.category_wareimg1);
			holder.nameView = (TextView) convertView.findViewById(R.id.category_warename1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HomePageCategoryBean category = items.get(position);
		// Image and name are set on every call, because a recycled cell still shows its previous
		// category.
		GlideUtils.loadImage(context, category.category_image, holder.icon);
		holder.nameView.setText(category.category_name);
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView nameView;
	}
}
