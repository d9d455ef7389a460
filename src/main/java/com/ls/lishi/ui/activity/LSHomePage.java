/*
 * Shows the home feed in a pull-to-refresh list, and swaps to an empty view with a retry action
 * when an early load fails or there is no network. Every load goes through loadHomePage, whichever
 * of these starts it: onCreate, the pull header, the empty view, onRefreshRequested, a network
 * change, or onResume after a login. On success it fills the adapter, updates the message badge
 * and keeps the search and message links for the header buttons. EventBus events, registered in
 * onCreate and unregistered in onDestroy, update the floating tag and the badge, and set flags
 * that delay a reload.
 */
package com.ls.lishi.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.business.adapter.HomePageAdapter;
import com.ls.lishi.business.event.HomePageFloatEvent;
import com.ls.lishi.business.event.LogOutEvent;
import com.ls.lishi.business.event.LoginEvent;
import com.ls.lishi.business.event.MessageCountEvent;
import com.ls.lishi.business.event.NetWorkChangedEvent;
import com.ls.lishi.business.http.bean.HomePageInfo;
import com.ls.lishi.business.http.loader.LiShiLoader;
import com.ls.lishi.business.http.retrofit.Fault;
import com.ls.lishi.business.webview.LsWebViewBridge;
import com.ls.lishi.ui.views.EmptyView;
import com.ls.lishi.ui.views.refresh.PullToRefreshView;
import com.ls.lishi.utils.CommUtil;
import com.ls.lishi.utils.LSLog;
import com.ls.lishi.utils.StringUtil;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

public class LSHomePage extends BaseActivity {
    private static final String TAG = LSHomePage.class.getSimpleName();

    @Bind(R.id.home_searchbar_message_count)
    TextView mMessageCount;
    @Bind(R.id.homepage_pull_to_refresh_view)
    PullToRefreshView mPullToRefreshView;
    @Bind(R.id.homepage_empty_view)
    EmptyView mEmptyView;
    @Bind(R.id.homepage_list_view)
    ListView mJazzyListView;
    @Bind(R.id.home_page_float_layout)
    View mFloatLayout;
    @Bind(R.id.home_page_float_text)
    TextView mFloatTagTv;

    /**
     * Created in onCreate before the first load starts, so the success callback has an adapter to
     * fill.
     */
    private HomePageAdapter adapter;
    /**
     * Set from each successful load and read by the search and message click handlers.
     */
    private String searchUrl;
    private String messageUrl;
    /**
     * True until the first successful load; while it is true, a load shows the loading UI and a
     * failure shows the empty view instead of keeping the old list.
     */
    private boolean firstLoad = true;
    /**
     * Set by the scroll listener in onCreate and read by scrollToTop.
     */
    private boolean isScrolling = false;

    /**
     * Set by a LoginEvent and cleared in onResume, so the reload after a login runs once, when the
     * page is shown again.
     */
    private boolean needsRefresh;

    /**
     * fromPullRefresh is true only when the pull header started the load. Every outcome then calls
     * refreshComplete so the header retracts.
     */
    private void loadHomePage(final boolean fromPullRefresh) {
        // Without network no request is made and a toast is shown; only a page that has never
        // loaded switches to the empty view, so content already on screen stays.
        if (!CommUtil.isNetworkConnected(this)) {
            Toast.makeText(this, getResources().getString(R.string.request_network_error),
                    Toast.LENGTH_SHORT).show();
            if (firstLoad) {
                setEmptyState(View.VISIBLE);
            }
            // refreshComplete gets an empty Runnable because nothing needs to run after the header
            // retracts.
            if (fromPullRefresh)  {
                mPullToRefreshView.refreshComplete(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        } else {
            if (firstLoad) {
                showLoading();
            }
            // The request carries the current user's token; the first Action1 handles the result
            // and the second handles the error.
            new LiShiLoader().fetchHomePage(LsApplication.getInstance()
                    .getUserInfo().token)
                    .subscribe(new Action1<HomePageInfo>() {
                        @Override
                        public void call(HomePageInfo pageInfo) {
                            // Once firstLoad is cleared here, later failures keep the current list
                            // and only show a toast.
                            firstLoad = false;
                            hideLoading();
                            LSLog.info(TAG, "LsHomePage loadData success!");
                            // Example: a noticeTotal of 3 shows the badge with "3"; 0 or less
                            // hides it.
                            if (pageInfo.noticeTotal > 0) {
                                mMessageCount.setText("" + pageInfo.noticeTotal);
                                mMessageCount.setVisibility(View.VISIBLE);
                            } else {
                                mMessageCount.setVisibility(View.GONE);
                            }
                            adapter.setPageInfo(pageInfo);
                            searchUrl = pageInfo.urls.a.url;
                            messageUrl = pageInfo.urls.b.url;
                            // Any success, including a retry from the empty view, hides the empty
                            // view and shows the list again.
                            setEmptyState(View.GONE);
                            if (fromPullRefresh)  {
                                mPullToRefreshView.refreshComplete(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable t) {
                            hideLoading();
                            // As with no network, the empty view replaces the list only before the
                            // first success.
                            if (firstLoad) {
                                setEmptyState(View.VISIBLE);
                            }
                            if (fromPullRefresh)  {
                                mPullToRefreshView.refreshComplete(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }
                            // A Fault supplies its own message for the toast; any other error gets
                            // the generic request error text.
                            if (t instanceof Fault) {
                                Fault fault = (Fault)t;
                                Toast.makeText(LSHomePage.this, fault.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LSHomePage.this, getResources()
                                        .getString(R.string.request_default_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    private void setupPullToRefresh() {
        mPullToRefreshView.setHeaderBackgroundGif(getResources().openRawResource(R.raw.pull_gif_ls));
        mPullToRefreshView.setPullToRefreshViewListener(new PullToRefreshView.PullToRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Only the pull header passes true, so it is the only caller whose header is told
                // to retract when the load ends.
                loadHomePage(true);
            }

            @Override
            public void onPullStart() {

            }

            @Override
            public void onPullCancel() {

            }
        });
    }

    //滑动ListView到顶部，正在滚动时不处理
    public void scrollToTop() {
        // The jump is skipped while the list moves; during a fling isScrolling is true and the
        // call does nothing.
        if (!isScrolling) {
            mJazzyListView.setSelection(0);
        }
    }

    public void setEmptyState(int state) {
        if (state == View.VISIBLE) {
            mEmptyView.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
            // The retry listener is set again each time the empty view is shown; tapping it
            // reloads without involving the pull header.
            mEmptyView.setRefreshListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadHomePage(false);
                }
            });
        } else {
            mEmptyView.setVisibility(View.GONE);
            mPullToRefreshView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onRefreshRequested() {
        super.onRefreshRequested();
        // The superclass handling runs first, then a full reload without the pull header.
        loadHomePage(false);
    }

    /**
     * The parent activity is cast to MainActivity, so this page is expected to run as a child of
     * it.
     */
    @OnClick(R.id.home_searchbar_scan)
    public void onClickJumpScan() {
        ((MainActivity) getParent()).checkCameraPermission();
    }

    @OnClick(R.id.home_search_jump_search)
    public void onClickJumpSearch() {
        LsWebViewBridge.commonForward(searchUrl);
    }

    @OnClick(R.id.home_searchbar_message)
    public void onClickJumpMessage() {
        // The message page opens only when redirectToLoginIfNeeded returns false; when it returns
        // true nothing is forwarded here.
        if (!LsApplication.getInstance().redirectToLoginIfNeeded()) {
            LsWebViewBridge.commonForward(messageUrl);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lshomepage);

        // Binding must follow setContentView so the bound views exist, and every later step in
        // this method uses them.
        ButterKnife.bind(this);

        // Events are received from here until onDestroy, so they still arrive while the page is in
        // the background.
        EventBus.getDefault().register(this);

        adapter = new HomePageAdapter(this);

        mJazzyListView.setAdapter(adapter);

        mJazzyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Any state other than idle, whether a touch scroll or a fling, counts as
                // scrolling.
                if (scrollState == SCROLL_STATE_IDLE) {
                    isScrolling = false;
                } else {
                    isScrolling = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        setupPullToRefresh();

        // The first load passes false, so firstLoad, not the pull header, controls the loading UI
        // and the empty state.
        loadHomePage(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(final HomePageFloatEvent event) {
        // An event with an empty name or url hides the floating tag; otherwise the tag shows the
        // name and opens the url when tapped.
        if (StringUtil.isEmpty(event.name) || StringUtil.isEmpty(event.url)) {
            mFloatLayout.setVisibility(View.GONE);
        } else {
            mFloatLayout.setVisibility(View.VISIBLE);
            mFloatTagTv.setText(event.name);
            // The listener captures this event, so each new event replaces the url that a tap
            // opens.
            mFloatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LsWebViewBridge.commonForward(event.url);
                }
            });
        }
    }

    //收到这个消息，隐藏消息数量
    public void onEventMainThread(LogOutEvent logOutEvent) {
        mMessageCount.setVisibility(View.GONE);
    }

    //收到这个消息，准备在onResume中刷新数据
    public void onEventMainThread(LoginEvent loginEvent) {
        // Only a flag is set here; the reload waits for onResume.
        needsRefresh = true;
    }

    public void onEventMainThread(MessageCountEvent messageCountEvent) {
        // Same badge rule as a page load: a positive count is shown, and zero or less hides the
        // badge.
        if (messageCountEvent.num > 0) {
            mMessageCount.setText(String.valueOf(messageCountEvent.num));
            mMessageCount.setVisibility(View.VISIBLE);
        } else {
            mMessageCount.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(NetWorkChangedEvent netWorkChangedEvent) {
        // A network change only matters while the empty view is shown; a page that already has
        // content is left as it is.
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            // When the activity is not marked resumed, refreshPending is set instead of loading
            // now.
            if (resumed) {
                loadHomePage(false);
            } else {
                refreshPending = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //收到LoginEvent，并且在onResume中刷新
        if (needsRefresh) {
            loadHomePage(false);
            // The flag is cleared after the load starts, so one login leads to one reload.
            needsRefresh = false;
        }
    }
}
