/*
 * Backs a list page built from one ShareBean: setShareData turns the bean into a list of row types
 * (0 ad carousel, 1 action buttons, 2 one row per goods item, 3 history strip), and getCount,
 * getItemViewType and getView all read that list. getView either builds a row view for its type or
 * reuses a recycled one, keeping a per-type holder in the view's tag. On both paths it calls the
 * holder's bind method, so recycled rows show the current data. The holders read the adapter's
 * shareData field directly, so it must be set before rows are drawn. Goods rows map a list
 * position to a goods index by subtracting headerCount.
 */
package com.ls.lishi.business.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.business.http.bean.ShareBean;
import com.ls.lishi.business.http.bean.ShareGoodsBean;
import com.ls.lishi.business.image.GlideUtils;
import com.ls.lishi.business.webview.LsWebViewBridge;
import com.ls.lishi.ui.views.OthersHistoryHorizListView;
import com.ls.lishi.ui.views.carouse.HomeCarouselView;
import com.ls.lishi.utils.CommUtil;
import com.ls.lishi.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class OthersPageAdapter extends BaseAdapter {
    private Context context;
    private int itemWidth;
    private int itemHeight;
    /**
     * Row type for each list position, in display order; rebuilt from scratch by setShareData and
     * read by getItemViewType and getView.
     */
    private List<Integer> itemTypes = new ArrayList<Integer>();
    private ShareBean shareData;
    /**
     * Number of rows (0 to 2) placed before the first goods row; with both the carousel and the
     * action row present, position 2 maps to goods index 0.
     */
    private int headerCount;

    public OthersPageAdapter(Context context) {
        this.context = context;
        // Row content width is the screen width minus a 24dp total margin.
        itemWidth = CommUtil.getScreenWidth(context) - CommUtil.dpToPx(context, 24);
        // Keeps a 702:320 width-to-height ratio; the 1f makes the math floating point, so an
        // itemWidth of 1056 gives 320*1056/702 ≈ 481.4, cast down to 481.
        itemHeight = (int) ((1f * 320 * itemWidth / 702));
    }

    public void setShareData(ShareBean share) {
        shareData = share;
        // A null bean leaves itemTypes as it was; getCount then reports 0 because it checks
        // shareData rather than the list.
        if (shareData != null) {
            itemTypes.clear();
            headerCount = 0;
            // The carousel row is added only for a non-empty ad list, and always goes first.
            if (shareData.adlists != null && !shareData.adlists.isEmpty()) {
                itemTypes.add(new Integer(0));
                headerCount++;
            }
            // The action row is added when any one of the three links exists; goods_more_url alone
            // does not add it, even though its button sits in this row.
            if (shareData.guide_url != null || shareData.invest_1_url != null
                || shareData.invest_3_url != null) {
                itemTypes.add(new Integer(1));
                headerCount++;
            }
            // One type-2 row per goods item, in list order, directly after the header rows, which
            // is what lets bindGoods index by position - headerCount.
            if (shareData.goods != null && !shareData.goods.isEmpty()) {
                int elementCount = shareData.goods.size();
                for (int k = 0; k < elementCount; k++) {
                    itemTypes.add(new Integer(2));
                }
            }
            // A single history row at the end, however many old goods there are.
            if (shareData.old_goods != null && !shareData.old_goods.isEmpty()) {
                itemTypes.add(new Integer(3));
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Zero rows until a non-null bean has been set.
        int count = 0;
        if (shareData != null) {
            count = itemTypes.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item objects; the holders read their data from shareData instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Values stored here are 0 to 3, which must stay below getViewTypeCount for the list's
        // view recycling to work.
        return itemTypes.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Four types, matching the four values setShareData can store.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // No recycled view: build the row for its type, store the holder as the tag, then bind it.
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    ViewHolder1 holder1 = new ViewHolder1();
                    // The carousel view is itself the whole row, so no layout is inflated.
                    holder1.carousel = new HomeCarouselView(context);
                    convertView = holder1.carousel;
                    convertView.setTag(holder1);
                    holder1.bindCarousel();
                    break;
                case 1:
                    ViewHolder2 holder2 = new ViewHolder2();
                    // Inflated without a parent, so the list supplies layout params when it adds
                    // the row.
                    convertView = View.inflate(context, R.layout.activity_others_action_moudle, null);
                    holder2.guideButton = convertView.findViewById(R.id.others_action1);
                    holder2.invest1Button = convertView.findViewById(R.id.others_action2);
                    holder2.invest3Button = convertView.findViewById(R.id.others_action3);
                    holder2.goodsMoreButton = convertView.findViewById(R.id.others_action4);
                    convertView.setTag(holder2);
                    holder2.bindActions();
                    break;
                case 2:
                    ViewHolder3 holder3 = new ViewHolder3();
                    convertView = View.inflate(context, R.layout.activity_others_goods_item_layout, null);
                    holder3.thumbImage = (ImageView) convertView.findViewById(R.id.others_goods_imgview);
                    holder3.tagText = (TextView) convertView.findViewById(R.id.others_goods_tag);
                    holder3.timeText = (TextView) convertView.findViewById(R.id.others_goods_time);
                    holder3.nameText = (TextView) convertView.findViewById(R.id.others_goods_name);
                    holder3.infoIntoPrice = (TextView) convertView.findViewById(R.id.others_goods_info1);
                    holder3.infoSalePrice = (TextView) convertView.findViewById(R.id.others_goods_info2);
                    holder3.infoProfitPrice = (TextView) convertView.findViewById(R.id.others_goods_info3);
                    holder3.infoProfitRate = (TextView) convertView.findViewById(R.id.others_goods_info4);
                    holder3.infoStockDays = (TextView) convertView.findViewById(R.id.others_goods_info5);
                    holder3.infoStartAmount = (TextView) convertView.findViewById(R.id.others_goods_info6);
                    convertView.setTag(holder3);
                    // Goods rows bind by list position, which bindGoods converts to a goods index.
                    holder3.bindGoods(position);
                    break;
                case 3:
                    ViewHolder4 holder4 = new ViewHolder4();
                    convertView = View.inflate(context, R.layout.activity_others_goods_history_layout, null);
                    holder4.moreButton = (TextView) convertView.findViewById(R.id.others_googs_history_more);
                    holder4.historyList = (OthersHistoryHorizListView) convertView.findViewById(R.id.others_googs_history_list);
                    convertView.setTag(holder4);
                    holder4.bindHistory();
                    break;
            }
        } else {
            // The list only hands back a recycled view of the same type, so each tag cast matches
            // the holder created for that type.
            switch (viewType) {
                case 0:
                    ((ViewHolder1) convertView.getTag()).bindCarousel();
                    break;
                case 1:
                    ((ViewHolder2) convertView.getTag()).bindActions();
                    break;
                case 2:
                    ((ViewHolder3) convertView.getTag()).bindGoods(position);
                    break;
                case 3:
                    ((ViewHolder4) convertView.getTag()).bindHistory();
                    break;
            }
        }
        return convertView;
    }

    class ViewHolder1 {
        HomeCarouselView carousel;

        private void bindCarousel() {
            // The carousel receives the current ad list on every bind.
            carousel.setCarouselData(shareData.adlists);
        }
    }

    class ViewHolder2 {
        View guideButton;
        View invest1Button;
        View invest3Button;
        View goodsMoreButton;

        private void bindActions() {
            // Listeners are set again on every bind and read shareData when clicked, so they
            // follow the latest data. A button whose link is missing does nothing.
            guideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareData.guide_url != null) {
                        LsWebViewBridge.commonForward(shareData.guide_url.url);
                    }
                }
            });
            invest1Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action continues only when redirectToLoginIfNeeded returns false; an
                    // empty url shows the link's person text as a toast instead of opening a page.
                    if (shareData.invest_1_url != null && !LsApplication.getInstance().redirectToLoginIfNeeded()) {
                        if (StringUtil.isEmpty(shareData.invest_1_url.url)) {
                            Toast.makeText(context, shareData.invest_1_url.person, Toast.LENGTH_SHORT).show();
                        } else {
                            LsWebViewBridge.commonForward(shareData.invest_1_url.url);
                        }
                    }
                }
            });
            invest3Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareData.invest_3_url != null && !LsApplication.getInstance().redirectToLoginIfNeeded()) {
                        if (StringUtil.isEmpty(shareData.invest_3_url.url)) {
                            Toast.makeText(context, shareData.invest_3_url.person, Toast.LENGTH_SHORT).show();
                        } else {
                            LsWebViewBridge.commonForward(shareData.invest_3_url.url);
                        }
                    }
                }
            });
            goodsMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareData.goods_more_url != null) {
                        LsWebViewBridge.commonForward(shareData.goods_more_url.url);
                    }
                }
            });
        }
    }

    class ViewHolder3 {
        ImageView thumbImage;
        TextView tagText;
        TextView timeText;
        TextView nameText;
        TextView infoIntoPrice;
        TextView infoSalePrice;
        TextView infoProfitPrice;
        TextView infoProfitRate;
        TextView infoStockDays;
        TextView infoStartAmount;

        private void bindGoods(int position) {
            // Works only while goods rows follow the header rows with no gap; for example, with
            // one header row, position 1 maps to goods index 0.
            final ShareGoodsBean goods = shareData.goods.get(position - headerCount);
            // Reuses the image's existing RelativeLayout params when present; otherwise it creates
            // params sized to itemWidth by itemHeight.
            RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) thumbImage.getLayoutParams();
            if (lparams == null) {
                lparams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                thumbImage.setLayoutParams(lparams);
            } else {
                // Only the height is forced on existing params; the width stays as the layout set
                // it.
                lparams.height = itemHeight;
                thumbImage.requestLayout();
            }
            GlideUtils.loadImage(context, goods.thumb1, thumbImage);

            timeText.setText(goods.bcode + "期");
            tagText.setText(goods.status);

            // For the name "Tea", the text becomes "Tea   [产地 ∙ origin]". The span then runs from
            // index 3 to the end, so the spaces and the bracketed origin get the secondary style
            // and the name does not.
            String text = goods.name + "   [产地 ∙ " + goods.origin + "]";
            int beginIndex = goods.name.length();
            int endIndex = text.length();
            Spannable sp = new SpannableString(text);
            sp.setSpan(new TextAppearanceSpan(context,
                    R.style.others_goods_where_style), beginIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameText.setText(sp);

            infoIntoPrice.setText("进    价 :   " + goods.into_warehouse_price + "元");
            infoSalePrice.setText("售    价 :   " + goods.sale_price + "元");
            infoProfitPrice.setText("净利润 :   " + goods.profit_price + "元");
            infoProfitRate.setText("利润率 :   " + goods.shouyi);
            infoStockDays.setText("预清仓 :   " + goods.up_cycle + "天");

            // qigoue is a string, so its own length bounds the span. For "500", the prefix is 8
            // characters long, so the span covers indices 8 to 11 and leaves "元" unstyled.
            text = "起采额 :   " + goods.qigoue + "元";
            // indexOf returns the first match, so styling the amount relies on its text not
            // appearing earlier in the label.
            beginIndex = text.indexOf(goods.qigoue);
            endIndex = beginIndex + goods.qigoue.length();
            sp = new SpannableString(text);
            sp.setSpan(new TextAppearanceSpan(context,
                    R.style.others_goods_price_style), beginIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            infoStartAmount.setText(sp);

            // The listener is replaced on every bind and captures this row's goods item, so a
            // recycled row opens the item it currently shows.
            thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LsWebViewBridge.commonForward(goods.url);
                }
            });
        }

    }

    class ViewHolder4 {
        TextView moreButton;
        OthersHistoryHorizListView historyList;

        private void bindHistory() {
            // Reads shareData when clicked, so the link follows the latest data; with no link set,
            // the click does nothing.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareData.old_goods_more_url != null) {
                        LsWebViewBridge.commonForward(shareData.old_goods_more_url.url);
                    }
                }
            });
            // The horizontal history list gets the whole old-goods list.
            historyList.setGoodsList(shareData.old_goods);
        }
    }

}
