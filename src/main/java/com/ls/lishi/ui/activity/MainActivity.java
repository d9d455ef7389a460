/*
 * Hosts a tabbed main screen: an ActivityGroup whose TabHost runs one child activity per TabModel
 * page, with custom indicators that are re-colored on each tab switch. onCreate binds the TabHost,
 * registers for EventBus events, builds the tabs and starts a version check. When the check
 * reports an update, it stores the info and goes through the storage-permission request before
 * showing the update dialog, and a denial may end the process for a forced update. EventBus events
 * update the cart badge, show login toasts and clear the session on token expiry, while new
 * intents can pick a tab or forward a push URL. A back press needs a second press within 2000 ms
 * to send the task to the background.
 */
package com.ls.lishi.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.business.event.CartCountEvent;
import com.ls.lishi.business.event.LoginEvent;
import com.ls.lishi.business.event.TokenOutEvent;
import com.ls.lishi.business.http.bean.VersionBean;
import com.ls.lishi.business.http.bean.VersionInfoBean;
import com.ls.lishi.business.http.loader.LiShiLoader;
import com.ls.lishi.business.http.retrofit.Fault;
import com.ls.lishi.business.webview.LsWebViewBridge;
import com.ls.lishi.config.Config;
import com.ls.lishi.model.TabModel;
import com.ls.lishi.ui.views.UpdateDialog;
import com.ls.lishi.utils.CommUtil;
import com.ls.lishi.utils.CookieUtils;
import com.ls.lishi.utils.LSLog;
import com.ls.lishi.utils.StatusBarCompat;
import com.ls.lishi.utils.StringUtil;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

public class MainActivity extends ActivityGroup {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Filled in by the view binder during ButterKnife.bind in onCreate and null before that, so
     * every tab method must run only after binding.
     */
    @Bind(android.R.id.tabhost) TabHost tabHost;
    /**
     * Time in ms of the last back press that showed the exit toast. It starts at 0, so the first
     * press is always more than 2000 ms later and only shows the toast.
     */
    private long lastBackPressTime;
    /**
     * Kept so that a quick second back press can cancel the toast that is still showing.
     */
    private Toast exitToast;
    /**
     * Set only when a version check reports an update. While it is null, showUpdateDialog does
     * nothing and showAuthFailedAndExit takes the non-forced branch.
     */
    private VersionInfoBean updateInfo;

    /**
     * Inflates one indicator for the given tab index, which must be valid for both TabModel
     * arrays. Index 0 starts highlighted because the first tab added becomes current, which
     * matches what refreshTabState would show.
     */
    private View createTabView(int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.tabs_footer, null);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        ImageView imageView = (ImageView) view.findViewById(R.id.ivImg);
        if (index == 0) {
            imageView.setEnabled(true);
            tvName.setTextColor(Color.parseColor("#34B083"));
        } else {
            imageView.setEnabled(false);
            tvName.setTextColor(Color.parseColor("#333333"));
        }
        imageView.setImageResource(TabModel.getTabIcons()[index]);
        tvName.setText(TabModel.getTabTitles()[index]);
        return view;
    }

    private void updateCartBadge(int count){
        // Assumes the widget holds at least four indicators. Child 3 is treated as the cart tab,
        // and its tab_count badge is the one updated.
        View cartTabView = tabHost.getTabWidget().getChildAt(3);
        TextView textView = (TextView)cartTabView.findViewById(R.id.tab_count);
        // Zero or negative counts hide the badge entirely. For example, 0 hides it and 5 shows
        // "5".
        if(count > 0){
            textView.setText(String.valueOf(count));
            textView.setVisibility(View.VISIBLE);
        }else{
            textView.setVisibility(View.GONE);
        }

    }

    private void initTabs() {
        // Setup with the local activity manager must come before addTab, because each tab's
        // content is an Intent that starts a child activity inside this group.
        tabHost.setup(getLocalActivityManager());
        // 隐藏标签分割线
        tabHost.getTabWidget().setDividerDrawable(null);
        setupTabs();
    }

    private void setupTabs() {
        String tabTitles[] = TabModel.getTabTitles();
        for (int i = 0; i < tabTitles.length; i++) {
            // The tab tag is the title text, so TabModel's titles, icons and pages arrays must
            // line up index by index.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles[i]).setIndicator(createTabView(i))
                    .setContent(new Intent(this, TabModel.getTabPages()[i]));
            tabHost.addTab(tabSpec);
            // This is installed again on each pass of the loop, and the one set last is the one in
            // effect.
            tabHost.setOnTabChangedListener(new OnTabChangeListener());
            // 再次点击首页标签
            tabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replacing the home indicator's click listener takes over TabWidget's own
                    // switching for it, which is why the else branch switches tabs by hand. When
                    // home is already current, a tap asks the page to scroll to the top instead.
                    if (tabHost.getCurrentTab() == 0) {
                        LSLog.log(TAG, "再次点击首页");
                        Activity activity = getCurrentActivity();
                        // The instanceof check keeps a page of another type from being cast when
                        // the current child is not LSHomePage.
                        if(activity instanceof LSHomePage) ((LSHomePage) activity).scrollToTop();
                    } else {
                        tabHost.setCurrentTab(0);
                    }

                }
            });
        }
    }

    /**
     * Runs on every tab switch. It re-colors the indicators and, on Lollipop and later, makes the
     * status bar fully transparent on tab 4 and restores the default on every other
     * tab.
     */
    private final class OnTabChangeListener implements TabHost.OnTabChangeListener {
        @Override
        public void onTabChanged(String tabId) {
            refreshTabState();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(tabHost.getCurrentTab() == 4) {
                    StatusBarCompat.compat(MainActivity.this, Color.TRANSPARENT);
                } else {
                    StatusBarCompat.compat(MainActivity.this);
                }
            }
        }
    }

    /**
     * Walks every indicator and highlights only the one at the current tab index, with an enabled
     * image and the accent color. All the others are disabled and grey, and each indicator's icon
     * resource is set again.
     */
    private void refreshTabState() {
        TabWidget tabWidget = tabHost.getTabWidget();
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            View view = tabWidget.getChildAt(i);
            ImageView imageView = (ImageView) view.findViewById(R.id.ivImg);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            if (i == tabHost.getCurrentTab()) {
                imageView.setEnabled(true);
                tvName.setTextColor(Color.parseColor("#34B083"));
            } else {
                imageView.setEnabled(false);
                tvName.setTextColor(Color.parseColor("#333333"));
            }
            imageView = (ImageView) view.findViewById(R.id.ivImg);
            imageView.setImageResource(TabModel.getTabIcons()[i]);
        }
    }

    /**
     * 检测版本
     */
    private void checkVersion(){
        // With no network, the check is simply skipped and nothing retries it later, so no update
        // prompt can appear for this launch.
        if(CommUtil.isNetworkAvailable(this)) {
            // Sends fixed platform, version code and version name values, and the response decides
            // whether an update exists.
            new LiShiLoader().fetchVersion("Android", String.valueOf(104), "1.0.4")
                    .subscribe(new Action1<VersionBean>() {
                        @Override
                        public void call(VersionBean versionBean) {
                            // Both the flag and the info object must be present. The info is
                            // stored first because the dialog and the denial path read it from the
                            // field later.
                            if (versionBean.hasUpdate && versionBean.versionInfo != null) {
                                updateInfo = versionBean.versionInfo;
                                checkStoragePermission();
                            } else {
                                LSLog.log(TAG, "当前是最新版本");
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A Fault carries a server message to show, and any other error gets
                            // the generic request error text.
                            if(throwable instanceof Fault){
                                Fault fault = (Fault) throwable;
                                Toast.makeText(MainActivity.this, fault.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(MainActivity.this, getResources().getString(R.string.request_default_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    private void showUpdateDialog(){
        if(updateInfo != null){
            UpdateDialog updateDialog = new UpdateDialog();
            updateDialog.setVersionInfo(updateInfo);
            updateDialog.showDialog(this);
        }
    }

    /**
     * Runs when storage permission is denied for an update. A normal update only shows a toast,
     * while a forced update also ends the process 3000 ms later, which leaves time for the toast
     * to appear.
     */
    private void showAuthFailedAndExit(){
        if(updateInfo == null || !updateInfo.forcedUpdate){
            Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
        }else{
            // 如果是强制更新，需要退出应用
            Toast.makeText(this, "APP有重大更新，授权失败", Toast.LENGTH_SHORT).show();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
            }, 3000);
        }
    }

    private void openScanPage(){
        // Reached only once camera permission is granted, either straight from
        // checkCameraPermission or from the permission result.
        ARouter.getInstance().build("/lishi/LSScanPage").withString("codeType", "2").navigation();
    }

    /**
     * Request code 101 pairs with the storage branch in onRequestPermissionsResult. If the
     * permission is already granted, the update dialog shows at once.
     */
    public void checkStoragePermission(){
        if(PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            // 缺少权限，需要请求权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    101);
        }else{
            showUpdateDialog();
        }
    }

    /**
     * Request code 100 pairs with the camera branch in onRequestPermissionsResult. If the
     * permission is already granted, the scan page opens right away.
     */
    public void checkCameraPermission(){
        if(PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED){
            // 缺少权限，需要请求权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    100);
        }else{
            openScanPage();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isHandled = false;

        // Only the key-up of back is taken here. Its key-down and every other event go to the
        // superclass unchanged.
        boolean isPressed = event.getAction() == KeyEvent.ACTION_UP;
        boolean isBackAction = event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        if (isBackAction && isPressed) {
            long now = System.currentTimeMillis();

            // If more than 2000 ms have passed since the last recorded press, the toast shows and
            // the time is recorded. For example, presses at 10000 and 11500 ms differ by 1500, so
            // the second press backgrounds the app, while a press at 13000 ms would show the toast
            // again.
            if (now - lastBackPressTime > 2000) {
                exitToast = Toast.makeText(getApplicationContext(), "真的要离开我么~", Toast.LENGTH_SHORT);
                exitToast.show();
                lastBackPressTime = now;
            } else {
                if (exitToast != null) {
                    exitToast.cancel();
                }
                // Sends the whole task to the background rather than finishing, so the tab
                // activities stay alive.
                moveTaskToBack(true);
            }
            // Returning true consumes the back key so the superclass never sees this event.
            isHandled = true;
        } else {
            isHandled = super.dispatchKeyEvent(event);
        }

        return isHandled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the content lay out behind the status bar, and the tab listener then sets the
            // status bar per tab.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // Binding must come before initTabs, because tabHost stays null until the binder fills it.
        ButterKnife.bind(this, this);
        // Registered here and unregistered in onDestroy, so that the onEventMainThread methods
        // below receive events on the main thread.
        EventBus.getDefault().register(this);
        initTabs();
        checkVersion();
        // setCurrentTab returns at once when the index is already current, and tab 0 became
        // current when it was added. Switching to 3 first starts that tab's page and makes the
        // switch back to 0 a real change, so the listener runs refreshTabState and the status bar
        // setup.
        tabHost.setCurrentTab(3);
        tabHost.setCurrentTab(0);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super ensures no further events are delivered to this activity once
        // it is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(CartCountEvent event) {
        updateCartBadge(event.num);
    }

    public void onEventMainThread(LoginEvent event){
        int resultCode = event.loginTpe;
        LSLog.log(TAG, "onEventMainThread resultCode: " + resultCode);
        // Codes 1000 to 1003 each show their own success toast (RegisterAndResetActivity posts
        // 1001 to 1003), and any other code is only logged.
        switch (resultCode){
            case 1000:
                Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                break;
            case 1001:
                Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
                break;
            case 1002:
                Toast.makeText(this, "重置密码成功", Toast.LENGTH_SHORT).show();
                break;
            case 1003:
                Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public void onEventMainThread(TokenOutEvent event) {
        // Clears the stored cookies and the saved user so that the app acts as logged out. No
        // screen change happens here.
        CookieUtils.clearCookies(this);
        LsApplication.getInstance().saveUserInfo(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        // A tab index extra takes precedence, and the push URL is forwarded only when no index is
        // given.
        if(bundle != null){
            String index = bundle.getString("MAIN_CHOOSE_TAB");
            String url = bundle.getString("PUSH_RECEIVER");
            if(!StringUtil.isEmpty(index)){
                // A non-numeric index throws NumberFormatException here. A numeric one outside 0
                // to Config.tabTitles.length - 1 is ignored; for example, "5" with five titles is
                // skipped.
                int i = Integer.valueOf(index);
                if(i >= 0 && i < Config.tabTitles.length){
                    LSLog.log(TAG, "onNewIntent choose tab : " + i);
                    tabHost.setCurrentTab(i);
                }
            }else if(!StringUtil.isEmpty(url)){
                LsWebViewBridge.commonForward(url);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A cancelled request can deliver empty arrays, in which case the loops do nothing.
        if(permissions != null && grantResults != null){
            if(requestCode == 100){
                // Only the camera entry matters. A denial shows a message and stops the loop, and
                // a grant opens the scan page.
                for(int i = 0; i < permissions.length && i < grantResults.length; i++){
                    if(TextUtils.equals(permissions[i], Manifest.permission.CAMERA)){
                        if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                            Toast.makeText(this, "缺少相机权限", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        openScanPage();
                    }
                }
            }else if(requestCode == 101){
                // A denial leads to showAuthFailedAndExit, which ends the process for a forced
                // update, and a grant shows the update dialog.
                for(int i = 0; i < permissions.length && i < grantResults.length; i++){
                    if(TextUtils.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                            showAuthFailedAndExit();
                            break;
                        }
                        showUpdateDialog();
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
