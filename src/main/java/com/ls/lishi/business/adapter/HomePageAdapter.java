/*
 * Builds the home page as one list of rows of different kinds from a HomePageInfo. setPageInfo
 * records an ordered list of row types: carousel, news ticker, category grid and jump-module row
 * as headers, then one row per goods section. getView creates or reuses a view for each type and
 * has an inner holder bind it to its part of pageInfo. Goods rows subtract headerCount from their
 * position to find their section. The holders read pageInfo when they bind and when clicked, so
 * they use whichever page was set last.
 */
package com.ls.lishi.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ls.lishi.R;
import com.ls.lishi.business.http.bean.HomePageCategoryBean;
import com.ls.lishi.business.http.bean.HomePageGoodsBean;
import com.ls.lishi.business.http.bean.HomePageGoodsItemBean;
import com.ls.lishi.business.http.bean.HomePageInfo;
import com.ls.lishi.business.http.bean.HomePageNewsDataBean;
import com.ls.lishi.business.webview.LsWebViewBridge;
import com.ls.lishi.ui.views.AutoScrollTextView;
import com.ls.lishi.ui.views.ExpandableGridView;
import com.ls.lishi.ui.views.carouse.HomeCarouselView;
import com.ls.lishi.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends BaseAdapter {
	
	private HomePageInfo pageInfo;
	/**
	 * Row type for each position, in display order; the values are the getView switch cases and
	 * must stay below getViewTypeCount.
	 */
	private List<Integer> itemTypes = new ArrayList<Integer>();
	private Context context;
	/**
	 * Number of header rows placed before the first goods row.
	 */
	private int headerCount;

	public HomePageAdapter(Context context) {
		this.context = context;
	}

	public void setPageInfo(HomePageInfo pageInfo) {
		this.pageInfo = pageInfo;
		// A null page only replaces pageInfo, so getCount reports 0; itemTypes keeps its old
		// contents.
		if (this.pageInfo != null) {
			// 0, 轮播广播
			// 1, 信息条
			// 2, 跳转模块
			// 3, 分类条目
			// 4, 商品列表
			itemTypes.clear();
			headerCount = 0;
			// Example: with ads, news and urls present, categorys empty and 3 goods sections,
			// itemTypes becomes [0,1,2,4,4,4] and headerCount is 3. Categories (type 3), when
			// present, are added before the jump module (type 2), so the type numbers do not
			// follow display order.
			if (this.pageInfo.adlist != null && !this.pageInfo.adlist.isEmpty()) {
				itemTypes.add(new Integer(0));
				headerCount ++;
			}
			if (this.pageInfo.newsData != null && !this.pageInfo.newsData.isEmpty()) {
				itemTypes.add(new Integer(1));
				headerCount ++;
			}

			if (this.pageInfo.categorys != null && !this.pageInfo.categorys.isEmpty()) {
				itemTypes.add(new Integer(3));
				headerCount ++;
			}

			// The jump-module row needs only a non-null urls object; its links are read when
			// clicked.
			if (this.pageInfo.urls != null) {
				itemTypes.add(new Integer(2));
				headerCount ++;
			}


			if (this.pageInfo.goods != null && !this.pageInfo.goods.isEmpty()) {
				int goodsCount = this.pageInfo.goods.size();
				for (int i = 0; i < goodsCount; i++) {
					itemTypes.add(new Integer(4));
				}
			}

			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return pageInfo == null ? 0 : itemTypes.size();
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
		return itemTypes.get(position);
	}

	@Override
	public int getViewTypeCount() {
		// Five types, 0 to 4; ListView requires every getItemViewType result to be below this
		// count.
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// ListView passes only a convertView of the same type, so the tag cast in the reuse branch
		// matches the holder created here.
		if (convertView == null) {
			switch (type) {
				case 0: {
					ViewHolder1 holder = new ViewHolder1();
					// The carousel row is the HomeCarouselView itself rather than an inflated
					// layout.
					holder.carousel = new HomeCarouselView(context);
					convertView = holder.carousel;
					convertView.setTag(holder);
					holder.bind();
					break;
				}

				case 1: {
					ViewHolder2 holder = new ViewHolder2();
					convertView = View.inflate(context, R.layout.home_page_item_information_layout, null);
					holder.adView = convertView.findViewById(R.id.home_ad_business_info);
					holder.scrollText = (AutoScrollTextView) convertView.findViewById(R.id.home_ad_autoscrollview);
					convertView.setTag(holder);
					holder.bind();
					break;
				}

				case 2: {
					ViewHolder5 holder = new ViewHolder5();
					convertView = View.inflate(context, R.layout.home_page_item_modlejump_layout, null);
					holder.scanShopView = convertView.findViewById(R.id.home_modle_freego);
					holder.nearbyShopView = convertView.findViewById(R.id.home_modle_tiyandian);
					convertView.setTag(holder);
					holder.bindClicks();
					break;
				}

				case 3: {
					ViewHolder3 holder = new ViewHolder3();
					convertView = View.inflate(context, R.layout.home_page_item_category_layout, null);
					holder.categoryGrid = (ExpandableGridView) convertView.findViewById(R.id.home_category_gridview);
					convertView.setTag(holder);
					holder.bind();
					break;
				}

				case 4: {
					ViewHolder4 holder = new ViewHolder4();
					convertView = View.inflate(context, R.layout.home_page_item_goods_layout, null);
					holder.categoryNameView = (TextView) convertView.findViewById(R.id.item_goodslist_name);
					holder.goodsGrid = (ExpandableGridView) convertView.findViewById(R.id.item_gridview);
					convertView.setTag(holder);
					holder.bind(position);
					break;
				}

				default:
					break;
			}
		} else {
			// reused view: bind the current data again
			switch (type) {
				case 0: {
					((ViewHolder1) convertView.getTag()).bind();
					break;
				}

				case 1: {
					((ViewHolder2) convertView.getTag()).bind();
					break;
				}

				case 2: {
					((ViewHolder5) convertView.getTag()).bindClicks();
					break;
				}

				case 3: {
					((ViewHolder3) convertView.getTag()).bind();
					break;
				}

				case 4: {
					((ViewHolder4) convertView.getTag()).bind(position);
					break;
				}

				default:
					break;
			}
		}
		return convertView;
	}

	class ViewHolder5 {
		View scanShopView;
		View nearbyShopView;

		/**
		 * The listeners read pageInfo.urls at click time, so a later setPageInfo changes where
		 * they go without rebinding.
		 */
		private void bindClicks() {
			scanShopView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LsWebViewBridge.commonForward(pageInfo.urls.scanShop);
				}
			});
			nearbyShopView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LsWebViewBridge.commonForward(pageInfo.urls.nearbyShop);
				}
			});
		}

	}

	class ViewHolder4 {
		ExpandableGridView goodsGrid;
		TextView categoryNameView;

		private void bind(int position) {
			// Goods rows follow all headers: with headerCount 3, position 4 maps to goods section
			// 1.
			final HomePageGoodsBean goodsBean = pageInfo.goods.get(position - headerCount);
			categoryNameView.setText(goodsBean.category_name);
			categoryNameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LsWebViewBridge.commonForward(goodsBean.category_url);
				}
			});
			// Each bind builds a fresh grid adapter holding this section's data list.
			HomeGoodsItemAdapter goodsAdapter = new HomeGoodsItemAdapter(context);
			goodsAdapter.setItems(goodsBean.data);
			goodsGrid.setAdapter(goodsAdapter);
			goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// This position is the cell inside the grid, not the outer row; the clicked
					// bean's link_url is opened through the web bridge.
					if (parent.getItemAtPosition(position) != null && parent.getItemAtPosition(position) instanceof HomePageGoodsItemBean) {
						LsWebViewBridge.commonForward(((HomePageGoodsItemBean)parent.getItemAtPosition(position)).link_url);
					}
				}
			});

		}
	}

	class ViewHolder3 {
		ExpandableGridView categoryGrid;

		private void bind() {
			HomeCategoryAdapter adapter = new HomeCategoryAdapter(context);
			categoryGrid.setAdapter(adapter);
			// Clicks open category_url only when the clicked item is a HomePageCategoryBean.
			categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (parent.getItemAtPosition(position) != null && parent.getItemAtPosition(position) instanceof HomePageCategoryBean) {
						LsWebViewBridge.commonForward(((HomePageCategoryBean)parent.getItemAtPosition(position)).category_url);
					}
				}
			});

			adapter.setItems(pageInfo.categorys);
		}
	}

	class ViewHolder2 {
		View adView;
		AutoScrollTextView scrollText;

		private void bind() {
			adView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The header opens a page only when urls, news_url and its url are all
					// present.
					if (pageInfo.urls != null && pageInfo.urls.news_url != null
							&& !StringUtil.isEmpty(pageInfo.urls.news_url.url)) {
						LsWebViewBridge.commonForward(pageInfo.urls.news_url.url);
					}
				}
			});

			scrollText.setOnItemClickListener(new AutoScrollTextView.OnItemClickListener() {
				@Override
				public void onItemClick(int position) {
					// The ticker index matches newsData because the title list below is built in
					// the same order.
					LsWebViewBridge.commonForward(pageInfo.newsData.get(position).url);
				}
			});
			List<CharSequence> data = new ArrayList<CharSequence>();
			for (HomePageNewsDataBean bean: pageInfo.newsData) {
				data.add(bean.title);
			}
			// Two or more titles scroll; exactly one is shown still with scrolling stopped; zero
			// leaves the view as it was. Zero does not come up through setPageInfo, which adds
			// this row only for non-empty newsData.
			if (data.size() >=2) {
				scrollText.setTextList(data);
				scrollText.startScroll();
			} else if (data.size() ==1 ) {
				scrollText.setTextList(data);
				scrollText.setText(data.get(0));
				scrollText.stopScroll();
			}
		}
	}

	class ViewHolder1 {
		HomeCarouselView carousel;

		private void bind() {
			carousel.setCarouselData(pageInfo.adlist);
		}
	}
}
