/*
 * Feeds category menu entries to an AdapterView, one text row per entry. The entry whose isChoosed
 * flag is set is drawn in the highlight color with bold text and without its divider line; the
 * others use the plain color, normal weight and a visible divider. setItems swaps in a new list
 * and asks the view to redraw.
 */
package com.ls.lishi.business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ls.lishi.R;
import com.ls.lishi.business.http.bean.CategoryMenuBean;

import java.util.List;

public class CategoryMenuAdapter extends BaseAdapter {
	private Context context;
	private List<CategoryMenuBean> items;

	public CategoryMenuAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<CategoryMenuBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before setItems is
		// called.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each row view is inflated once and its child views are cached in a ViewHolder stored as
		// its tag; recycled rows reuse that holder.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.category_menu_item_layout, null);
			holder.name = (TextView) convertView.findViewById(R.id.category_menu_name);
			holder.line = convertView.findViewById(R.id.category_menu_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(items.get(position).gc_name);
		TextPaint paint = holder.name.getPaint();
		// Both branches set visibility, color and bold, because a recycled row may still carry the
		// other state.
		if (items.get(position).isChoosed) {
			holder.line.setVisibility(View.GONE);
			holder.name.setTextColor(Color.parseColor("#31b083") );
			paint.setFakeBoldText(true);
		} else {
			holder.line.setVisibility(View.VISIBLE);
			holder.name.setTextColor(Color.parseColor("#666666") );
			paint.setFakeBoldText(false);
		}

		return convertView;
	}

	class ViewHolder {
		TextView name;
		View line;
	}
}
