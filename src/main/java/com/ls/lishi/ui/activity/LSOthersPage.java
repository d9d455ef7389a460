/*
 * Screen that fetches a ShareBean using the logged-in user's token and shows it through
 * OthersPageAdapter inside a pull-to-refresh list. If no load has succeeded yet and a load fails,
 * the list is swapped for an empty view with a retry tap. loadShareData performs every load: on
 * create, pull-to-refresh, empty-view retry, onRefreshRequested, resume after a LoginEvent, and
 * network changes while the empty view shows. firstLoad decides whether a failure shows the empty
 * view, and needsReload defers a reload to onResume.
 */
package com.ls.lishi.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.business.adapter.OthersPageAdapter;
import com.ls.lishi.business.event.LoginEvent;
import com.ls.lishi.business.event.NetWorkChangedEvent;
import com.ls.lishi.business.http.bean.ShareBean;
import com.ls.lishi.business.http.loader.LiShiLoader;
import com.ls.lishi.business.http.retrofit.Fault;
import com.ls.lishi.ui.views.EmptyView;
import com.ls.lishi.ui.views.refresh.PullToRefreshView;
import com.ls.lishi.utils.CommUtil;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

public class LSOthersPage extends BaseActivity {
    @Bind(R.id.others_list_view)
    ListView mJazzyListView;
    @Bind(R.id.otherspage_empty_view)
    EmptyView mEmptyView;
    @Bind(R.id.otherpage_pull_to_refresh_view)
    PullToRefreshView mPullToRefreshView;

    /**
     * Set by any LoginEvent and cleared in onResume after the reload starts.
     */
    private boolean needsReload;
    /**
     * Stays true until the first successful fetch. After that, failures leave the last data on
     * screen instead of showing the empty view.
     */
    private boolean firstLoad = true;

    private OthersPageAdapter adapter;

    private void initList()
    {
        adapter = new OthersPageAdapter(this);

        mJazzyListView.setAdapter(adapter);

        initRefreshView();
    }

    /**
     * fromPull is true only from the pull-to-refresh listener. In that case each exit path,
     * including the offline one, calls refreshComplete with a no-op Runnable.
     */
    private void loadShareData(final boolean fromPull)
    {
        if(!CommUtil.isNetworkConnected(this))
        {
            Toast.makeText(this, getResources().getString(R.string.request_network_error), Toast.LENGTH_SHORT).show();

            // Example: offline at launch means firstLoad is true, so the empty view shows. Offline
            // on a pull after one success only toasts and completes the pull.
            if(firstLoad)
                setEmptyState(View.VISIBLE);

            if(fromPull)
                mPullToRefreshView.refreshComplete(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

            return;
        }

        showLoading();

        LiShiLoader loader = new LiShiLoader();

        loader.fetchShareInfo(LsApplication.getInstance().getUserInfo().token)
                .subscribe(new Action1<ShareBean>() {
                    @Override
                    public void call(ShareBean shareBean) {
                        // Cleared only on success, so repeated failures before any data keep
                        // showing the empty view.
                        firstLoad = false;

                        hideLoading();
                        setEmptyState(View.GONE);
                        adapter.setShareData(shareBean);

                        if (fromPull)
                            mPullToRefreshView.refreshComplete(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoading();

                        if (throwable instanceof Fault) {
                            Fault fault = (Fault) throwable;
                            Toast.makeText(LSOthersPage.this, fault.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(LSOthersPage.this, getResources().getString(R.string.request_default_error), Toast.LENGTH_SHORT).show();

                        // Same rule as the offline branch: the empty view appears only if no fetch
                        // has ever succeeded.
                        if (firstLoad)
                            setEmptyState(View.VISIBLE);

                        if (fromPull)
                            mPullToRefreshView.refreshComplete(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                    }
                });
    }

    private void initRefreshView()
    {
        mPullToRefreshView.setHeaderBackgroundGif(getResources().openRawResource(R.raw.pull_gif_ls));
        mPullToRefreshView.setPullToRefreshViewListener(new PullToRefreshView.PullToRefreshViewListener() {
            @Override
            public void onRefresh() {
                // The only caller that passes true, which tells loadShareData to end the pull
                // animation when it finishes.
                loadShareData(true);
            }

            @Override
            public void onPullStart() {

            }

            @Override
            public void onPullCancel() {

            }
        });
    }

    // View.VISIBLE shows the empty view, any other value shows the list
    public void setEmptyState(int state)
    {
        if(state == View.VISIBLE)
        {
            mEmptyView.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);

            // The retry listener is reattached each time the empty view is shown. It reloads
            // without the pull flag.
            mEmptyView.setRefreshListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadShareData(false);
                }
            });
        }
        else
        {
            mEmptyView.setVisibility(View.GONE);
            mPullToRefreshView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRefreshRequested() {
        super.onRefreshRequested();

        loadShareData(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsotherspage);
        // Binding must precede initList and the first load, because both use the bound views.
        ButterKnife.bind(this);

        EventBus.getDefault().register(this);

        // The adapter must exist before loadShareData, because the success callback writes into
        // it.
        initList();
        loadShareData(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LoginEvent event)
    {
        needsReload = true;
    }

    public void onEventMainThread(NetWorkChangedEvent event)
    {
        if(mEmptyView.getVisibility() == View.VISIBLE)
        {
            if (resumed) {
                loadShareData(false);
            } else {
                refreshPending = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A login seen while this screen was in the background triggers one reload here, and the
        // flag is then cleared.
        if(needsReload)
        {
            loadShareData(false);
            needsReload = false;
        }
    }
}
