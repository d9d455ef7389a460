/*
 * Robolectric tests of how the list adapters of the home, shared purchase and category pages turn
 * page data into rows. Each check parses lenient JSON with Gson and passes it to the adapter's
 * setter. It then compares one string: the row view types from Flow.types, followed by the text
 * each goods row binds. That single comparison covers header order, which headers appear, and the
 * goods content. AppHost.prepare runs before each test, ahead of reading the context.
 */
package com.ls.lishi.business.adapter;

import static com.ls.lishi.testhost.Flow.types;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.business.http.bean.CategorySecondBean;
import com.ls.lishi.business.http.bean.HomePageAddsBean;
import com.ls.lishi.business.http.bean.HomePageInfo;
import com.ls.lishi.business.http.bean.ShareBean;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.ui.views.AutoScrollTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * The row rules of the list adapters of the home, shared purchase and category pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PageAdaptersTest {

    private Context context;

    @Before
    public void setUp() {
        AppHost.prepare();
        context = RuntimeEnvironment.getApplication();
    }

    /** The row types, then the text each row of the given type shows in the given view. */
    private static String rows(BaseAdapter adapter, int type, int id) {
        // For example, row types "013244" followed by goods names A and B give "013244AB".
        StringBuilder rows = new StringBuilder(types(adapter));
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) == type) {
                // Each matching row is built fresh with no convertView and no parent, and the text
                // of the view with the given id is appended.
                rows.append(((TextView) adapter.getView(i, null, null).findViewById(id)).getText());
            }
        }
        return rows.toString();
    }

    private String home(HomePageAdapter adapter, String page) {
        adapter.setPageInfo(new Gson().fromJson(page, HomePageInfo.class));
        // Type 4 is a goods row, and its name view is read.
        return rows(adapter, 4, R.id.item_goodslist_name);
    }

    @Test
    public void homeHeadersComeInTheirOrderOnlyWithDataAndGoodsFollowThem() {
        HomePageAdapter adapter = new HomePageAdapter(context);
        assertEquals(0, adapter.getCount());
        String goods = "goods:[{category_name:'A'},{category_name:'B'}]";
        // The two headers from the ad list and news give 0 and 1, categories give 3 and links give
        // 2. The category row comes before the link row even though its type number is higher.
        assertEquals("013244AB", home(adapter, "{adlist:[{}],newsData:[{}],categorys:[{}],urls:{}," + goods + "}"));
        // ads, news and urls without categories: three headers, goods[0] at position 3
        assertEquals("01244AB", home(adapter, "{adlist:[{}],newsData:[{}],urls:{}," + goods + "}"));
        // empty lists and no urls add no row
        assertEquals("344AB", home(adapter, "{adlist:[],newsData:[],categorys:[{}]," + goods + "}"));
        // Goods alone give one goods row per entry and no header.
        assertEquals("4A", home(adapter, "{goods:[{category_name:'A'}]}"));
        // An empty urls object still adds the link row, while an empty goods list adds nothing.
        assertEquals("2", home(adapter, "{urls:{},goods:[]}"));
    }

    private String share(OthersPageAdapter adapter, String data) {
        adapter.setShareData(new Gson().fromJson(data, ShareBean.class));
        // Type 2 is a goods row. Its time view shows bcode followed by 期, so '7' shows as 7期.
        return rows(adapter, 2, R.id.others_goods_time);
    }

    @Test
    public void sharedPurchaseHeadersComeOnlyWithDataGoodsFollowAndHistoryIsLast() {
        OthersPageAdapter adapter = new OthersPageAdapter(context);
        assertEquals(0, adapter.getCount());
        String goods = "goods:[{bcode:'7',name:'A',qigoue:'5'},{bcode:'8',name:'B',qigoue:'5'}]";
        // 0 is the ad header and 1 the action row, 2 marks goods and 3 the history row, which
        // comes after the goods.
        assertEquals("012237期8期", share(adapter, "{adlists:[{}],guide_url:{},old_goods:[{}]," + goods + "}"));
        // any one of the three links brings the action row
        assertEquals("12237期8期", share(adapter, "{invest_3_url:{},old_goods:[{}]," + goods + "}"));
        assertEquals("0227期8期", share(adapter, "{adlists:[{}]," + goods + "}"));
        // Empty adlists and old_goods lists add no row.
        assertEquals("227期8期", share(adapter, "{adlists:[],old_goods:[]," + goods + "}"));
        assertEquals("3", share(adapter, "{old_goods:[{}]}"));
    }

    @Test
    public void headerTapsWithoutTheirLinksOpenNothingAndARebindRestartsTheNewsTicker() {
        HomePageAdapter home = new HomePageAdapter(context);
        home.setPageInfo(new Gson().fromJson("{newsData:[{title:'A'}]}", HomePageInfo.class));
        View news = home.getView(0, null, null);
        // The news header has no link here; the test passes as long as this click raises nothing.
        news.findViewById(R.id.home_ad_business_info).performClick();
        // the row is bound again with two titles before the looper runs: they scroll
        home.setPageInfo(new Gson().fromJson("{newsData:[{title:'B'},{title:'C'}]}", HomePageInfo.class));
        // The old row is passed as convertView, so the same view and its ticker are rebound with
        // the new titles.
        home.getView(0, news, null);
        // Runs the main-thread tasks that are pending, such as those the rebind posted, before the
        // ticker is read.
        shadowOf(Looper.getMainLooper()).idle();
        AutoScrollTextView ticker = news.findViewById(R.id.home_ad_autoscrollview);
        // the ticker's two lines: the first title has replaced the single one
        assertEquals("B", ((TextView) ticker.getChildAt(0)).getText().toString()
                + ((TextView) ticker.getChildAt(1)).getText());

        LsApplication.getInstance().getUserInfo().token = "t1";
        OthersPageAdapter shared = new OthersPageAdapter(context);
        // With only invest_3_url and old_goods set, the action row is at 0 and the history row at
        // 1.
        assertEquals("13", share(shared, "{invest_3_url:{},old_goods:[{}]}"));
        View actions = shared.getView(0, null, null);
        // Only one of the action links is set, and every tap must pass without an exception.
        for (int id : new int[]{R.id.others_action1, R.id.others_action2, R.id.others_action4}) {
            actions.findViewById(id).performClick();
        }
        // Row 1 is the history row, and its more button is tapped as well.
        shared.getView(1, null, null).findViewById(R.id.others_googs_history_more).performClick();
    }

    @Test
    public void theCategoryAdRowComesFirstAndTheGridOnlyWithCategories() {
        WareMainAdapter adapter = new WareMainAdapter(context);
        List<CategorySecondBean> categories = Collections.singletonList(new CategorySecondBean());
        HomePageAddsBean ad = new HomePageAddsBean();
        adapter.setCategoriesAndAds(categories, ad);
        // The ad row, type 0, comes before the category grid, type 1.
        assertEquals("01", types(adapter));
        adapter.setCategoriesAndAds(categories, null);
        assertEquals("1", types(adapter));
        adapter.setCategoriesAndAds(Collections.<CategorySecondBean>emptyList(), ad);
        assertEquals("0", types(adapter));
        // Null categories and a null ad give no rows and an empty type string.
        adapter.setCategoriesAndAds(null, null);
        assertEquals("", types(adapter));
    }
}
