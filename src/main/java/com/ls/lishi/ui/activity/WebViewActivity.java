/*
 * Hosts a configurable WebView page opened through ARouter; the extras decide the URL, the title,
 * which action-bar buttons show and whether pull-to-refresh works. onCreate injects those extras,
 * binds the views and calls initViews, which configures the WebView, exposes LsWebViewBridge to
 * page scripts and loads the first URL after writing a login cookie. Public methods such as
 * chooseImages, requestCameraPermission, requestPayPermission and startWxPay store the name of a
 * page function. They then run the native action through permission requests, activity results or
 * a payment thread, and answer the page by loading a "javascript:name('value')" URL. EventBus
 * events and onResume cooperate through needReload and wxPayCallback to reload the page or report
 * payment results later.
 */
package com.ls.lishi.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.Gson;
import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.business.event.LogOutEvent;
import com.ls.lishi.business.event.LoginEvent;
import com.ls.lishi.business.event.NetWorkChangedEvent;
import com.ls.lishi.business.event.RefreshH5Event;
import com.ls.lishi.business.event.WXPayEvent;
import com.ls.lishi.business.http.Api;
import com.ls.lishi.business.http.bean.PayResult;
import com.ls.lishi.business.http.bean.ShareInfo;
import com.ls.lishi.business.http.bean.UserInfo;
import com.ls.lishi.business.http.bean.WXPayBean;
import com.ls.lishi.business.http.loader.LiShiLoader;
import com.ls.lishi.business.webview.LsWebViewBridge;
import com.ls.lishi.config.Config;
import com.ls.lishi.ui.views.CommonActionBar;
import com.ls.lishi.ui.views.EmptyView;
import com.ls.lishi.ui.views.ShareDialog;
import com.ls.lishi.ui.views.refresh.PullToRefreshView;
import com.ls.lishi.utils.CommUtil;
import com.ls.lishi.utils.CookieUtils;
import com.ls.lishi.utils.FileUtil;
import com.ls.lishi.utils.LSLog;
import com.ls.lishi.utils.StringUtil;
import com.ls.lishi.utils.ThreadUtils;
import com.ls.lishi.wxapi.WeiXinPayManager;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * webview的activity
 */
public class WebViewActivity extends BaseActivity implements CommonActionBar.ActionListener {
    private static final String TAG = WebViewActivity.class.getSimpleName();
    @Bind(R.id.webview_activity_actionbar)
    CommonActionBar mCommonActionBar;
    @Bind(R.id.webview_refresh_layout)
    PullToRefreshView mPullToRefreshView;
    @Bind(R.id.common_webview)
    WebView mWebView;
    @Bind(R.id.webview_empty_view)
    EmptyView mEmptyView;
    /**
     * URL last passed to loadPage; the retry button, network-change reloads, onRefreshRequested
     * and refreshPage's cookie step all reuse it.
     */
    @Autowired
    String mUrl;
    /**显示导航条*/
    @Autowired
    boolean
            showNavigationBar = true;
    /**页面标题*/
    @Autowired
    String navTitle;
    /*显示分享按钮*/
    @Autowired(name = "showShareBtn")
    boolean showShareButton = false;
    /**
     * Only enables the pull gesture; refreshPage is still reached through needReload in onResume
     * when this stays false.
     */
    @Autowired
    boolean enableRefresh = false;
    /**
     * Callers must use the extra keys showShareBtn and showMenuBtn for this flag and the one
     * above, not the field names.
     */
    @Autowired(name = "showMenuBtn")
    boolean showMenuButton = false;
    /**
     * Set by login, logout and RefreshH5 events and consumed once in onResume, so the reload
     * happens when the page is next visible.
     */
    private boolean needReload;
    /**
     * Set by onReceivedError and reset at the start of loadPage and refreshPage; onPageFinished
     * checks it so that a finish reported after an error does not hide the error view.
     */
    private boolean loadFailed = false;
    /**
     * True until the first onPageFinished. Only while it is true do load errors or a missing
     * network replace the page with the error view; afterwards failures just toast or leave the
     * current content.
     */
    private boolean firstLoading = true;
    /**
     * Stays null until setShareInfo or setShareInfoAndShow is called; onShare does nothing while
     * it is null.
     */
    private ShareInfo shareInfo;
    /**
     * Set together with uploadRenameW and uploadCallback by chooseImages. uploadFile sends the
     * first two as text parts and calls the page function named by uploadCallback with the server
     * response.
     */
    private String uploadThumbs;
    private String uploadRenameW;
    private String uploadCallback;
    /**
     * Target file for the camera capture; compressCapturedPhoto reads it back when request 10011
     * returns.
     */
    private File cameraFile;
    /**
     * Stored before the camera permission request so that startScan can still pass the callback
     * and code type after the grant arrives in onRequestPermissionsResult.
     */
    private String scanCallback;
    private String scanCodeType;
    /**
     * Non-null means a payment started by startWxPay has not been reported to the page yet; it is
     * cleared after WXPayEvent or onResume notifies the page.
     */
    private String wxPayCallback;
    /**
     * Held across the request-104 permission dialog; cleared when permission is refused or after
     * payV2 returns.
     */
    private String payOrderInfo;
    private String payCallback;
    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and may touch mWebView even though the pay result comes from a worker thread. Message 1
     * carries the raw result map, and clearing payCallback makes the page callback fire at most
     * once.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult result = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = result.getResultStatus();
                    if (!StringUtil.isEmpty(
                            payCallback)) {
                        // Example: payCallback "onPay" and status "S" give javascript:onPay('S').
                        String script = "javascript:" + payCallback + "('" + resultStatus + "')";
                        LSLog.i(TAG, script);
                        mWebView.loadUrl(script);
                        payCallback = null;
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Must run after ARouter injection and setContentView, because it reads the injected flags and
     * binds views from the inflated layout; it ends by loading mUrl.
     */
    private void initViews() {
        ButterKnife.bind(this);
        mCommonActionBar.setActionListener(this);
        mCommonActionBar.setVisibility(showNavigationBar ? View.VISIBLE : View.GONE);
        mCommonActionBar.setTitle(navTitle);//设置title
        mCommonActionBar.setShareVisbility(showShareButton ? View.VISIBLE : View.GONE); // 显示分享按钮
        mCommonActionBar.setMenuVisbility(showMenuButton ? View.VISIBLE : View.GONE); // 显示菜单按钮
        //下拉刷新
        mPullToRefreshView.setHeaderBackgroundGif(getResources().openRawResource(R.raw.pull_gif_ls));
        mPullToRefreshView.setPullToRefreshViewListener(new PullToRefreshView.PullToRefreshViewListener() {
            @Override
            public void onRefresh() {
                LSLog.i(TAG, "onRefresh");
                // refreshPage reloads the page currently in the WebView rather than loading mUrl
                // afresh.
                refreshPage();
            }

            @Override
            public void onPullStart() {

            }

            @Override
            public void onPullCancel() {

            }
        });
        // Only the gesture is switched; the listener above stays set either way.
        mPullToRefreshView.setPullEnable(enableRefresh);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); // js支持
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webSettings.setAppCacheEnabled(true); // 开启 Application Caches 功能
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setTextZoom(100); // 不随系统字体大小而改变大小
        String userAgent = webSettings.getUserAgentString();
        // Appends an app marker to the default user agent so that servers and page scripts can
        // detect they run inside this app.
        userAgent += " LiShiApp/1.0.4";
        webSettings.setUserAgentString(userAgent);
        LsWebViewBridge bridge = new LsWebViewBridge(this, mWebView);
        // Page scripts reach the bridge object as window.lishiBridge; this depends on JavaScript
        // being enabled above.
        mWebView.addJavascriptInterface(bridge, "lishiBridge");
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setHorizontalScrollbarOverlay(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing firstLoading here means later failures no longer swap in the error
                // view.
                firstLoading = false;
                // The error view is hidden only after the pull-to-refresh animation completes, and
                // only when no error was recorded for this load.
                mPullToRefreshView.refreshComplete(new Runnable() {
                    @Override
                    public void run() {
                        if (!loadFailed) {
                            showErrorView(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
                // An error after the first page has finished only sets loadFailed; the current
                // content stays on screen.
                if (firstLoading) {
                    showErrorView(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LSLog.i(TAG, "shouldOverrideUrlLoading--> " + url);
                // Returning true stops the WebView from loading the URL itself. Only URLs
                // containing "forward=false" get the default handling; every other URL is routed
                // natively.
                boolean handled = true;
                // Any URL containing "tel:" opens the dialer with that URI.
                if (url.contains("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else if (url.contains("forward=false")) {
                    handled = super.shouldOverrideUrlLoading(view, url);
                } else {
                    //需要跳转的页面,如果页面中没有这个页面,就进行通用跳转
                    boolean gotoPage = false;
                    int mainChooseTab = 0;
                    // An exact match with the first tab URL selects tab 0. Otherwise the first tab
                    // page whose class simple name appears anywhere in the URL selects its index;
                    // for example, a URL containing the simple name of Config.tabPages[2] gives
                    // tab 2.
                    if (url.equals(Config.tabUrls[0])) {
                        gotoPage = true;
                    } else {
                        for (int i = 0, l = Config.tabPages.length; i < l; i++) {
                            if (url.contains(Config.tabPages[i].getSimpleName())) {
                                gotoPage = true;
                                mainChooseTab = i;
                                break;
                            }
                        }
                    }
                    if (gotoPage && mainChooseTab != -1) {//处理主页类
                        Bundle bundle = new Bundle();
                        // The tab index is passed as a string extra under MAIN_CHOOSE_TAB.
                        bundle.putString("MAIN_CHOOSE_TAB", String.valueOf(mainChooseTab));
                        ARouter.getInstance().build("/lishi/MainActivity").with(bundle).navigation();
                    } else {//处理普通页面
                        String simpleName = null;
                        // Reverse lookup of the exact URL among the Config.pageUrls values. A
                        // matching key becomes the route "/lishi/<key>"; unmatched URLs go to
                        // LsWebViewBridge.commonForward.
                        for (Map.Entry<String, String> entry : Config.pageUrls.entrySet()) {
                            if (url.equals(entry.getValue())) {
                                simpleName = entry.getKey();
                                break;
                            }
                        }
                        if (!StringUtil.isEmpty(simpleName)) {
                            ARouter.getInstance().build("/lishi/" + simpleName).navigation();
                        } else {
                            LsWebViewBridge.commonForward(url, WebViewActivity.this);
                        }
                    }
                }
                return handled;
            }
        });

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                // Both console callbacks only forward page console output to LSLog, with the
                // source and line appended.
                LSLog.d(TAG, message + "(" + sourceID + ":" + lineNumber + ")");
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LSLog.d(TAG, "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message() + "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onReceivedTitle(final WebView view, final String title) {
                // The page title fills the bar only when no navTitle extra was given. Once set,
                // navTitle is no longer empty, so later titles are ignored and showErrorView
                // restores this first one.
                if (StringUtil.isEmpty(navTitle)) {
                    navTitle = title;
                    mCommonActionBar.setTitle(title);
                }
            }
        };
        mWebView.setWebChromeClient(webChromeClient);
        // 添加下载监听
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //调用系统的浏览器下载
                Uri uri = Uri.parse(url);
                // Downloads are handed to whichever app handles ACTION_VIEW for the URL; if the
                // start fails, the exception is only printed.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        loadPage(mUrl);
    }

    /**
     * Called when request 10011 returns OK. Decodes the capture file subsampled with inSampleSize
     * 5, so each side shrinks by roughly that factor, and writes it as JPEG quality 20 into a new
     * timestamped cache file. It then uploads that file. Any exception is only printed and nothing
     * is uploaded.
     */
    private void compressCapturedPhoto() {
        try {
            //1.压缩
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 5;
            Bitmap bitmap = BitmapFactory.decodeFile(cameraFile.getAbsolutePath(), options);
            //2.保存
            File jpegFile = new File(getExternalCacheDir().getPath() + File.separator + "photo_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(jpegFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);
            fos.close();
            //3.上传
            uploadFile(jpegFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses request code 10010; onActivityResult reads mCallBack back from the result intent to
     * know which page function receives the scan.
     */
    private void startScan() {
        ARouter.getInstance().build("/lishi/LSScanPage").withString("mCallBack", scanCallback).withString("codeType", scanCodeType).navigation(this, 10010);
    }

    /**
     * The picked image returns as request 10012 and is turned into an upload by saveUriAsPhoto.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");// 设置类型
        startActivityForResult(intent, 10012);
    }

    /**
     * The camera writes to one fixed file named photo in the external cache, shared through the
     * FileProvider authority, so each capture replaces the previous one. compressCapturedPhoto
     * reads it for request 10011.
     */
    private void captureImageWithCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            cameraFile = new File(getExternalCacheDir().getPath() + File.separator + "photo");
            Uri uri = FileProvider.getUriForFile(WebViewActivity.this, "com.ls.lishi.fileProvider", cameraFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(cameraIntent, 10011);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * payV2 is called on a new thread, and its result map is posted to payHandler as message 1.
     * Nothing happens when no order info is pending, such as after a refused permission has
     * cleared it.
     */
    private void startAlipayPay() {
        if (!StringUtil.isEmpty(payOrderInfo)) {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(WebViewActivity.this);
                    Map<String, String> result = alipay.payV2(payOrderInfo, true);
                    LSLog.i("msp", result.toString());
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                    payOrderInfo = null;
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * Action-bar back steps through web history before leaving, and delegates to onBackPressed for
     * the leaving case.
     */
    @Override
    public void onBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            onBackPressed();
        }
    }

    /**
     * 显示异常视图.
     *
     * @param visibility
     */
    public void showErrorView(int visibility) {
        if (visibility == View.VISIBLE) {
            mCommonActionBar.setTitle("网络异常");
            mEmptyView.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
            mEmptyView.setRefreshListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPage(mUrl);
                }
            });
        } else {
            mCommonActionBar.setTitle(navTitle);
            mEmptyView.setVisibility(View.GONE);
            mPullToRefreshView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the info without showing it; onShare displays it later.
     */
    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * 上传文件.
     *
     * @param imageFile
     */
    public void uploadFile(File imageFile) {
        LSLog.i(TAG, "上传大小： " + FileUtil.formatFileSize(imageFile.length()));
        LiShiLoader.LiShiUpload liShiUpload = new Retrofit.Builder().baseUrl("https://" + Api.HOST).addConverterFactory(
                GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(
                LiShiLoader.LiShiUpload.class);
        RequestBody imageFileBody = RequestBody.create(MediaType.parse("multipart/form-data"),
                imageFile);
        RequestBody uploadTokenBody = RequestBody.create(MediaType.parse("text/plain"),
                LsApplication.getInstance().getUserInfo().token);
        Observable<ResponseBody> request = liShiUpload.uploadImage(uploadTokenBody, RequestBody.create(MediaType.parse("text/plain"), uploadThumbs), RequestBody
                .create(
                MediaType.parse("text/plain"), uploadRenameW), imageFileBody);
        // 发起请求
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onNext(ResponseBody response) {
                try {
                    String body = response.string();
                    // Example: uploadCallback "done" and body {"ok":1} give
                    // javascript:done('{"ok":1}').
                    final String script = "javascript:" + uploadCallback + "('" + body + "')";
                    // 延时五百毫秒后回调页面
                    mWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            LSLog.i(TAG, script);
                            mWebView.loadUrl(script);
                        }
                    }, 500);
                } catch (IOException e) {
                    e.printStackTrace();
                    hideLoading();
                }
            }
        });
    }

    /**
     * Records url as mUrl even when nothing is loaded, so a later retry or network-change reload
     * uses it. When offline, the error view appears only on the first load, and a toast is always
     * shown; an empty url does nothing. Otherwise the error view is hidden and the cookie
     * lsmember2018=<value>, or lsmember2018=null when the value is empty, is written for
     * userInfo.cookie_domain before loading.
     */
    public void loadPage(String url) {
        loadFailed = false;
        this.mUrl = url;
        //如果当前没有网络显示网络异常视图，并且显示网络异常提示
        if (!CommUtil.isNetworkAvailable(this)) {
            if (firstLoading) {
                showErrorView(View.VISIBLE);
            }
            Toast.makeText(this, getResources().getString(R.string.request_network_unavailable), Toast.LENGTH_SHORT)
                    .show();
        } else if (!StringUtil.isEmpty(url)) {
            showErrorView(View.GONE);
            //写cookie
            UserInfo userInfo = LsApplication.getInstance().getUserInfo();
            String lsMember2018 = "lsmember2018=";
            if (userInfo == null || StringUtil.isEmpty(userInfo.lsmember2018)) {
                lsMember2018 = "lsmember2018=null";
                CookieUtils.setCookie(this, url, userInfo.cookie_domain, lsMember2018);
            } else {
                lsMember2018 += userInfo.lsmember2018;
                CookieUtils.setCookie(this, url, userInfo.cookie_domain, lsMember2018);
            }
            LSLog.i(TAG, getLocalClassName() + "write cookie: " + lsMember2018);
            mWebView.loadUrl(url);
        }
    }

    /**
     * 扫条码
     */
    public void requestCameraPermission(String scanCallback, String codeType) {
        this.scanCallback = scanCallback;
        this.scanCodeType = codeType;
        int
                cameraPermission
                = PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
        } else {
            startScan(); // 开始扫描
        }
    }

    // 显示图片选择器
    public void chooseImages(String uploadThumbs, String uploadRenameW, boolean selectSingle, String uploadCallback) {
        this.uploadThumbs = uploadThumbs;
        this.uploadRenameW = uploadRenameW;
        this.uploadCallback = uploadCallback;
        if (FileUtil.isExternalStorageAvailable()) {
            ImageSelector.a().d(true)
                    .a(selectSingle)
                    .b(true)
                    .c(true)
                    .a(this, 10013);
        }
    }

    /**
     * Shows the share dialog only after share info has been supplied.
     */
    @Override
    public void onShare() {
        if (shareInfo != null) {
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.setShareInfo(shareInfo.title, shareInfo.icon, shareInfo.content, shareInfo.url);
            shareDialog.show();
        }
    }

    public void setShareInfoAndShow(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        onShare();
    }

    /**
     * Called on a background thread from the 10013 result branch. Decodes the file at full size
     * and encodes it in memory at quality 100, then lowers the quality by 10 each round until the
     * size is at most 1000 KB (integer KB) or the quality reaches 10. For example, 2600 KB at 100,
     * 1400 KB at 90 and 900 KB at 80 stops at 80. The bytes go into a new timestamped cache file,
     * which is then uploaded.
     */
    public void compressAndUpload(String fileName) {
        File jpegFile = new File(getExternalCacheDir().getPath() + File.separator + "photo_" + System.currentTimeMillis() + ".jpg");
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while ((baos.size() / 1024) > 1000 && quality > 10) {//循环判断如果压缩后图片是否大于1000kb,大于继续压缩
            baos.reset(); // 重置baos即清空baos
            quality -= 10;//每次都减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
        }
        try {
            FileOutputStream fos = new FileOutputStream(jpegFile);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        uploadFile(jpegFile);
    }

    // 调用微信支付
    public void startWxPay(String payData, String callback) {
        if (!WeiXinPayManager.getInstance().isWXAppInstalled()) {
            Toast.makeText(this, "请先安装最新的微信客户端", Toast.LENGTH_SHORT).show();
        } else if (!WeiXinPayManager.getInstance().isWXPaySupported()) {
            Toast.makeText(this, "您安装的微信客户端不支持微信支付，请安装最新的微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            wxPayCallback = callback;
            WXPayBean payBean = new Gson().fromJson(payData, WXPayBean.class);
            WeiXinPayManager.getInstance().pay(payBean);
        }
    }

    /**
     * Needs both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE. If either is missing, both are
     * requested under code 104, and payment starts only after every result is a grant.
     */
    public void requestPayPermission(String orderInfo, String callback) {
        this.payOrderInfo = orderInfo;
        this.payCallback = callback;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);
        } else {
            startAlipayPay();
        }
    }

    @Override
    protected void onRefreshRequested() {
        super.onRefreshRequested();
        loadPage(mUrl);
    }

    /**
     * 刷新页面
     */
    public void refreshPage() {
        loadFailed = false;
        if (CommUtil.isNetworkAvailable(this)) {
            showErrorView(View.GONE);
            //写cookie
            UserInfo userInfo = LsApplication.getInstance().getUserInfo();
            String lsMember2018 = "lsmember2018=";
            if (userInfo == null || StringUtil.isEmpty(userInfo.lsmember2018)) {
                lsMember2018 = "lsmember2018=null";
                CookieUtils.setCookie(this, mUrl, userInfo.cookie_domain, lsMember2018);
            } else {
                lsMember2018 += userInfo.lsmember2018;
                CookieUtils.setCookie(this, mUrl, userInfo.cookie_domain, lsMember2018);
            }
            LSLog.i(TAG, getLocalClassName() + "write cookie: " + lsMember2018);
            mWebView.reload();
        } else {
            mPullToRefreshView.refreshComplete(new Runnable() {
                @Override
                public void run() {
                    if (firstLoading) {
                        showErrorView(View.VISIBLE);
                    }
                    Toast.makeText(WebViewActivity.this, getResources().getString(R.string
                            .request_network_unavailable), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result, for example a cancelled camera or picker, leaves the page without any
        // callback.
        if (resultCode != RESULT_OK) {
            return;
        } else {
            switch (requestCode) {
                case 10012: // 相册图片回调
                    if (data != null) {
                        saveUriAsPhoto(data.getData());//uri转文件
                    }
                    break;
                case 10011: // 拍照
                    compressCapturedPhoto();
                    break;
                case 10010: // 扫描
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        if (result != null) {
                            // 转义扫描内容，避免其破坏 js 调用
                            result = result.replace("\\", "\\\\").replace("'", "\\'")
                                    .replace("\n", "\\n").replace("\r", "\\r");
                        }
                        // The callback name comes back under mCallBack, as sent by startScan.
                        final String callback = data.getStringExtra("mCallBack");
                        // 延时五百毫秒后回调页面
                        final String script = "javascript:" + callback + "('" + result + "')";
                        mWebView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LSLog.i(TAG, script);
                                mWebView.loadUrl(script);
                            }
                        }, 500);
                    }
                    break;
                case 10013: // 图片选择
                    // Only the first selected path is uploaded; an empty or missing list ends
                    // silently.
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    if (images == null || images.isEmpty()) {
                        return;
                    }
                    final String fileName = images.get(0);
                    if (StringUtil.isEmpty(fileName)) {
                        return;
                    }
                    File file = new File(fileName);
                    LSLog.i(TAG, "原file大小： " + FileUtil.formatFileSize(file.length()));
                    // Loading is shown on the UI thread while compression and upload run in the
                    // background; uploadFile hides it again.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoading();
                        }
                    });
                    ThreadUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            compressAndUpload(fileName);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Decodes the full gallery image, writes it as JPEG quality 20 to a new timestamped cache file
     * and uploads it; IO errors are only printed.
     */
    private void saveUriAsPhoto(Uri data) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data);
            File jpegFile = new File(getExternalCacheDir().getPath() + File.separator + "photo_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(jpegFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);
            fos.close();
            uploadFile(jpegFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must precede initViews, which reads the injected extras, and the layout must
        // be set before initViews binds views. The EventBus registration is paired with the
        // unregister in onDestroy.
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_webviewactivity);
        initViews();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(LogOutEvent msg) {
        // Login and logout only mark the page; the reload in onResume writes the cookie from the
        // new user info.
        needReload = true;
    }

    public void onEventMainThread(LoginEvent msg) {
        needReload = true;//重新登录页面，刷新用户信息
    }

    public void onEventMainThread(NetWorkChangedEvent msg) {
        // Acts only while the error view is showing. A resumed activity reloads at once; otherwise
        // refreshPending is set.
        if (mEmptyView.getVisibility() == View.VISIBLE) {//如果显示的是无网络
            if (resumed) {
                loadPage(mUrl);
            } else {
                refreshPending = true;
            }
        }
    }

    public void onEventMainThread(RefreshH5Event event) {//H5主动刷新
        // Skipped when this activity's toString equals event.webviewInstance (ignoring case), so
        // the page that posted the refresh does not reload itself; other pages reload on their
        // next resume.
        if (!toString().equalsIgnoreCase(event.webviewInstance)) {
            needReload = true;
        }
    }

    public void onEventMainThread(WXPayEvent event) {
        if (!StringUtil.isEmpty(wxPayCallback)) {
            // Passes event.resultCode to the stored callback, then clears it so onResume does not
            // report a second time.
            String script = "javascript:" + wxPayCallback + "('" + event.resultCode + "')";
            LSLog.i(TAG, script);
            mWebView.loadUrl(script);
            wxPayCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Null arrays are handed straight to the superclass.
        if (permissions == null || grantResults == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Codes 100, 101 and 103 check each listed permission. Granting the relevant one starts
        // the scan, the gallery pick or the camera respectively; a refusal toasts and ends the
        // loop. Entries without a matching grant result are skipped.
        if (requestCode == 100) { // 请求摄像头权限
            for (int i = 0, l = permissions.length; i < l; i++) {
                if (i >= grantResults.length) {
                    continue;
                }
                String permission = permissions[i];
                int result = grantResults[i];
                if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        startScan(); // 开始扫描
                    } else {
                        Toast.makeText(this, "缺少相机权限", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        } else if (requestCode == 101) { // 读取SDCard
            for (int i = 0, l = permissions.length; i < l; i++) {
                if (i >= grantResults.length) {
                    continue;
                }
                String permission = permissions[i];
                int result = grantResults[i];
                if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        pickImageFromGallery();
                    } else {
                        Toast.makeText(this, "缺少读取SDCard权限", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        } else if (requestCode == 103) { // 拍照
            for (int i = 0, l = permissions.length; i < l; i++) {
                if (i >= grantResults.length) {
                    continue;
                }
                String permission = permissions[i];
                int result = grantResults[i];
                if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        captureImageWithCamera();
                    } else {
                        Toast.makeText(this, "缺少相机权限", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        } else if (requestCode == 104) {
            // For payment, an empty result or any denial clears the pending order and callback, so
            // startAlipayPay has nothing to pay later.
            if (grantResults.length == 0) {
                Toast.makeText(this, "无法获取支付宝 SDK 所需的权限, 请到系统设置开启", Toast.LENGTH_SHORT)
                        .show();
                payOrderInfo = null;
                payCallback = null;
                return;
            }
            for (int r : grantResults) {
                if (r == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "无法获取支付宝 SDK 所需的权限, 请到系统设置开启", Toast.LENGTH_SHORT)
                            .show();
                    payOrderInfo = null;
                    payCallback = null;
                    return;
                }
            }
            startAlipayPay();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A reload marked while the activity was paused runs here once.
        if (needReload) {
            refreshPage();
            needReload = false;
            LSLog.i(TAG, getLocalClassName() + " webview reload ");
        }
        // 如果不为空，说明不成功，通知一次
        if (!StringUtil.isEmpty(wxPayCallback)) {
            String script = "javascript:" + wxPayCallback + "('-100')";
            LSLog.i(TAG, script);
            mWebView.loadUrl(script);
            wxPayCallback = null;
        }
    }
}
