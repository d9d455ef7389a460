/*
 * Shows product categories as a menu list beside a list of the chosen category's children, with a
 * message badge and shortcuts for scan, search and messages. onCreate binds the views, registers
 * on the event bus, builds both adapters and starts loadCategories. Its success callback fills the
 * menu, selects the first entry and fills the main list. A failure shows a toast and, if nothing
 * has loaded yet, the empty view with a retry. Event-bus callbacks update the badge or ask for
 * reloads: a login marks the page for reload at the next onResume, and a network change retries
 * only while the empty view is showing.
 */
package com.ls.lishi.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.business.adapter.CategoryMenuAdapter;
import com.ls.lishi.business.adapter.WareMainAdapter;
import com.ls.lishi.business.event.LogOutEvent;
import com.ls.lishi.business.event.LoginEvent;
import com.ls.lishi.business.event.MessageCountEvent;
import com.ls.lishi.business.event.NetWorkChangedEvent;
import com.ls.lishi.business.http.bean.CategoryBean;
import com.ls.lishi.business.http.bean.CategoryListBean;
import com.ls.lishi.business.http.bean.CategoryMenuBean;
import com.ls.lishi.business.http.bean.HomePageAddsBean;
import com.ls.lishi.business.http.loader.LiShiLoader;
import com.ls.lishi.business.http.retrofit.Fault;
import com.ls.lishi.business.webview.LsWebViewBridge;
import com.ls.lishi.ui.views.EmptyView;
import com.ls.lishi.utils.CommUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.functions.Action1;

public class LSCategoryPage extends BaseActivity {

    /**
     * Set by a login event and consumed in onResume, so the reload happens once the page is back
     * in front.
     */
    private boolean needsReload = false;

    @Bind(R.id.category_content_layout)
    View mCategoryContentLayout;
    @Bind(R.id.category_empty_view)
    EmptyView mEmptyView;

    // message count
    @Bind(R.id.home_searchbar_message_count)
    TextView mMessageCount;

    @Bind(R.id.category_menu)
    ListView mMenuListView;
    @Bind(R.id.category_main_list_view)
    ListView mMainListView;

    // page url
    private String noticeUrl;
    private String searchUrl;

    private CategoryMenuAdapter menuAdapter;
    private WareMainAdapter mainAdapter;
    private List<CategoryMenuBean> categoryMenus;
    private List<CategoryListBean> allCategories;
    private HomePageAddsBean homeAds;
    private int selectedMenuIndex;

    /**
     * True until the first successful load. While it holds, failures switch to the empty view;
     * after that, failures leave the loaded content on screen.
     */
    private boolean loadPending = true;

    private void setupLists() {
        menuAdapter = new CategoryMenuAdapter(this);
        mMenuListView.setAdapter(menuAdapter);
        mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row already selected does nothing. Otherwise every menu flag is
                // cleared before the tapped one is set, so only one row is highlighted.
                if (selectedMenuIndex != position) {
                    for (CategoryMenuBean bean : categoryMenus) {
                        bean.isChoosed = false;
                    }
                    selectedMenuIndex = position;
                    categoryMenus.get(position).isChoosed = true;
                    menuAdapter.notifyDataSetChanged();
                    // The main list's data is found by matching gc_id, ignoring case, not by
                    // position. Tapping row 2, for example, shows the childs of whichever category
                    // shares row 2's gc_id, without ads; only row 0 gets homeAds. The list scrolls
                    // back to the top on each match.
                    for (CategoryListBean bean : allCategories) {
                        if (bean.gc_id.equalsIgnoreCase(categoryMenus.get(position).gc_id)) {
                            mainAdapter.setCategoriesAndAds(bean.childs, position == 0 ? homeAds : null);
                            mMainListView.setSelection(0);
                        }
                    }
                }
            }
        });

        mainAdapter = new WareMainAdapter(this);
        mMainListView.setAdapter(mainAdapter);
    }

    private void loadCategories() {
        if (!CommUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.request_network_error), Toast.LENGTH_SHORT).show();
            if (loadPending) {
                setEmptyState(View.VISIBLE);
            }
            return;
        }
        showLoading();
        LiShiLoader loader = new LiShiLoader();
        // Both callbacks call hideLoading, so the dialog from showLoading closes whether the
        // request succeeds or fails.
        loader.fetchCategories(LsApplication.getInstance().getUserInfo().token)
                .subscribe(new Action1<CategoryBean>() {

                    @Override
                    public void call(CategoryBean categoryBean) {
                        loadPending = false;
                        hideLoading();
                        setEmptyState(View.GONE);
                        // Save url
                        noticeUrl = categoryBean.notice_url;
                        searchUrl = categoryBean.search_url;
                        // Set up message count
                        if (categoryBean.notice_total > 0) {
                            mMessageCount.setText("" + categoryBean.notice_total);
                            mMessageCount.setVisibility(View.VISIBLE);
                        } else {
                            mMessageCount.setVisibility(View.GONE);
                        }
                        categoryMenus = categoryBean.cats;
                        allCategories = categoryBean.all_categorys;
                        // Each successful load resets the selection to the first menu row,
                        // discarding any earlier tap.
                        categoryMenus.get(0).isChoosed = true;
                        selectedMenuIndex = 0;
                        menuAdapter.setItems(categoryMenus);
                        // When adlists is null, homeAds keeps the value from an earlier load.
                        if (categoryBean.adlists != null) {
                            homeAds = categoryBean.adlists.get(0);
                        }
                        // The first main list takes allCategories' first entry by position,
                        // whereas menu taps match by gc_id.
                        mainAdapter.setCategoriesAndAds(allCategories.get(0).childs, homeAds);
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        hideLoading();
                        // A Fault supplies its own message for the toast; any other error uses the
                        // generic request-error string.
                        if (throwable instanceof Fault) {
                            Fault f = (Fault) throwable;
                            Toast.makeText(LSCategoryPage.this, f.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LSCategoryPage.this, getResources().getString(R.string.request_default_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // nothing loaded yet: show the empty view so the user can retry
                        if (loadPending) {
                            setEmptyState(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * VISIBLE swaps the content for the empty view and makes its refresh button rerun
     * loadCategories; any other value restores the content and hides the empty view.
     */
    public void setEmptyState(int visibility) {
        if (visibility == View.VISIBLE) {
            mEmptyView.setVisibility(visibility);
            mCategoryContentLayout.setVisibility(View.GONE);
            mEmptyView.setRefreshListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadCategories();
                }
            });
        } else {
            mEmptyView.setVisibility(View.GONE);
            mCategoryContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRefreshRequested() {
        super.onRefreshRequested();
        loadCategories();
    }

    /**
     * Scanning is handed to the parent activity, which must be a MainActivity hosting this page,
     * since getParent() is cast without a check.
     */
    @OnClick({R.id.home_searchbar_scan})
    public void onClickJumpScan() {
        // 开始扫描
        ((MainActivity) getParent()).checkCameraPermission();
    }

    /**
     * searchUrl stays null until the first successful load has stored it.
     */
    @OnClick({R.id.home_search_jump_search})
    public void onClickJumpSearch() {
        // 开始搜索
        LsWebViewBridge.commonForward(searchUrl);
    }

    @OnClick({R.id.home_searchbar_message})
    public void onClickJumpMessage() {
        // When the login check returns true, the message page is not opened.
        if (LsApplication.getInstance().redirectToLoginIfNeeded()) {
            return;
        }

        // 消息
        LsWebViewBridge.commonForward(noticeUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lscategorypage);
        // Views must be bound before setupLists, and the adapters must exist before
        // loadCategories, because the success callback writes into both.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        setupLists();
        loadCategories();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LoginEvent loginEvent) {
        this.needsReload = true;
    }

    public void onEventMainThread(LogOutEvent logOutEvent) {
        mMessageCount.setVisibility(View.GONE);
    }

    /**
     * Reloads only while the empty view is up, meaning nothing has loaded. When not resumed, it
     * sets refreshPending instead, so BaseActivity.onResume later calls onRefreshRequested, which
     * loads then.
     */
    public void onEventMainThread(NetWorkChangedEvent networkEvent) {
        // 重新RE-LOAD数据
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            if (resumed) {
                loadCategories();
            } else {
                refreshPending = true;
            }
        }
    }

    public void onEventMainThread(MessageCountEvent messageCountEvent) {
        if (messageCountEvent.num > 0) {
            mMessageCount.setText(String.valueOf(messageCountEvent.num));
            mMessageCount.setVisibility(View.VISIBLE);
        } else {
            mMessageCount.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsReload) {
            loadCategories();
            needsReload = false;
        }
    }
}
