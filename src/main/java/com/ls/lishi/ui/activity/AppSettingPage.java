/*
 * Shows app settings: the cache size with a clear-cache action, and a push-notification toggle
 * kept in step with the server. onCreate binds the views, shows the measured cache size, and hooks
 * the toggle to send a "set" request. It then sends a "get" request to load the stored push state.
 * syncPushSetting handles both actions and picks the toggle's a() or b() call from the action, the
 * outcome and the requested value.
 */
package com.ls.lishi.ui.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ls.lishi.R;
import com.ls.lishi.business.http.bean.PushSetBean;
import com.ls.lishi.business.http.loader.LiShiLoader;
import com.ls.lishi.ui.views.CommonActionBar;
import com.ls.lishi.utils.CommUtil;
import com.ls.lishi.utils.DataCleanUtils;
import com.ls.lishi.utils.StringUtil;
import com.zcw.togglebutton.ToggleButton;

import rx.functions.Action1;

public class AppSettingPage extends BaseActivity implements CommonActionBar.ActionListener {
    @Bind(R.id.appsetting_activity_actionbar)
    CommonActionBar mCommonActionBar;

    @Bind(R.id.setting_push)
    ToggleButton mToggleButton;


    @Bind(R.id.setting_cache_size)
    TextView mCacheSize;

    @OnClick(R.id.setting_clear_cache)
    public void onClickClearCache() {
        // An empty size label skips clearing; after clearing, the label is set to a fixed zero
        // text rather than measured again.
        if (!StringUtil.isEmpty(mCacheSize.getText().toString())) {
            // 清缓存
            DataCleanUtils.clearAllCache(this);
            Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show();
            mCacheSize.setText("0.00KB");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appsettingactivity);
        ButterKnife.bind(this, this);

        mCommonActionBar.setActionListener(this);

        mCacheSize.setText(DataCleanUtils.getTotalCacheSize(this));

        mToggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void a(final boolean on) {
                syncPushSetting("set", on);
            }
        });
        syncPushSetting("get", false);
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onShare() {

    }

    /**
     * With no network nothing is sent, and the toggle keeps whatever state the user switched it
     * to. Only the action string reaches the loader; enabled is used locally to choose the toggle
     * call.
     */
    private void syncPushSetting(final String action, final boolean enabled) {
        if (!CommUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.request_network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        LiShiLoader loader = new LiShiLoader();
        loader.updatePushSettings(action).subscribe(new Action1<PushSetBean>() {
            @Override
            public void call(PushSetBean pushSetBean) {
                // For "get", an is_push of 1 leads to a() and any other value to b(); for "set",
                // the result body is not read and enabled picks the call.
                if (action.equalsIgnoreCase("get")) {
                    if (pushSetBean.is_push == 1) {
                        mToggleButton.a();
                    } else {
                        mToggleButton.b();
                    }
                } else if (action.equalsIgnoreCase("set")) {
                    if (enabled) {
                        mToggleButton.a();
                    } else {
                        mToggleButton.b();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed "set" makes the opposite call to the success branch; a failed "get"
                // leaves the toggle unchanged.
                if (action.equalsIgnoreCase("set")) {
                    if (enabled) {
                        mToggleButton.b();
                    } else {
                        mToggleButton.a();
                    }
                }
            }
        });
    }
}
