/*
 * Binds goods beans into cells showing an image, a name, two price strings and a tag;
 * HomePageAdapter uses it for the grid of each goods section. setItems replaces the list and
 * refreshes the view, and getView reuses cells through a ViewHolder kept in each view's tag.
 */
package com.ls.lishi.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.lishi.R;
import com.ls.lishi.business.http.bean.HomePageGoodsItemBean;
import com.ls.lishi.business.image.GlideUtils;

import java.util.List;

public class HomeGoodsItemAdapter extends BaseAdapter {
	private Context context;
	private List<HomePageGoodsItemBean> items;

	public HomeGoodsItemAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<HomePageGoodsItemBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero cells, so the grid can show the adapter before data arrives.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The five child views are looked up once per new cell; recycled cells read them back from
		// the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_goods_item_layout, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.goods_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.goods_name);
			holder.tagView = (TextView) convertView.findViewById(R.id.goods_tag);
			holder.price1View = (TextView) convertView.findViewById(R.id.goods_price1);
			holder.price2View = (TextView) convertView.findViewById(R.id.goods_price2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 图片
		GlideUtils.loadImage(context,items.get(position).goods_image,holder.icon);
		holder.nameView.setText(items.get(position).goods_name);
		holder.price1View.setText(items.get(position).goods_price1);
		holder.price2View.setText(items.get(position).goods_price2);
		// The tag shows only when self_get equals "1", ignoring case; any other value, null
		// included, hides it. Calling equalsIgnoreCase on the literal keeps a null field from
		// throwing, and both outcomes are set so a recycled cell drops its old state.
		holder.tagView.setVisibility("1".equalsIgnoreCase(items.get(position).self_get) ? View.VISIBLE: View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView nameView;
		TextView tagView;
		TextView price1View;
		TextView price2View;
		ImageView icon;
	}
}
