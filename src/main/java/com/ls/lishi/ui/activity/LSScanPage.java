/*
 * Runs the scanner screen and decides what to do with each decoded result. onCreate fills callBack
 * and codeType from the intent through ARouter, binds the views, then installs an OnScanResult
 * handler. When codeType is "1" and a callback name was supplied, the page returns the result to
 * the calling activity and finishes. Otherwise the text is treated as a link: storefront.example
 * links are forwarded in-app, other links need a confirmation dialog before they open in a
 * browser, and text that is not a URL is shown in a toast. Scanning starts in onResume and stops
 * in onPause.
 */
package com.ls.lishi.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ls.lishi.R;
import com.ls.lishi.business.http.Api;
import com.ls.lishi.business.webview.LsWebViewBridge;
import com.ls.lishi.ui.views.CommonActionBar;
import com.ls.lishi.ui.views.LsDialogFragment;
import com.ls.lishi.ui.views.scan.ScanMainView;
import com.ls.lishi.utils.StringUtil;

import java.net.URL;

public class LSScanPage extends BaseActivity implements CommonActionBar.ActionListener {
    String callBack;
    String codeType;
    // 标题
    @Bind(R.id.scan_activity_actionbar)
    CommonActionBar mCommonActionBar;
    @Bind(R.id.view_scan)
    ScanMainView mScanMainView;

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onShare() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanactivity);
        // Injection must come before setSupportScanType below, or codeType would still be null
        // there.
        ARouter.getInstance().inject(LSScanPage.this);
        // Binding must come before the two view fields are used on the next lines.
        ButterKnife.bind(this);
        mCommonActionBar.setActionListener(this);
        mScanMainView.setSupportScanType(codeType);
        mScanMainView.setOnScanResult(new ScanMainView.OnScanResult() {
            @Override
            public void onResult(String result) {
                // Example: codeType "1" with callBack "cb" skips this branch and returns the
                // result. codeType "1" with an empty callBack, or any other codeType including
                // null, takes this branch.
                if (!"1".equalsIgnoreCase(codeType)||StringUtil.isEmpty(callBack)) {
                    try {
                        // Plain text such as "12345" makes the URL constructor throw, so it lands
                        // in the catch and is only shown to the user.
                        URL url = new URL(result);
                        String host = url.getHost();
                        // Accepts the bare domain or any subdomain. Because the suffix check
                        // includes the leading dot, a host like "xstorefront.example" goes to the
                        // dialog instead.
                        if (host.equals("storefront.example") || host.endsWith(".storefront.example")) {
                            // 是自家域名
                            LsWebViewBridge.commonForward(result.replace("mb.storefront.example", Api.webHost));
                        } else {
                            // 是其它域名
                            showOpenLinkDialog(result);
                        }
                    } catch (Exception e) {
                        // not a url
                        Toast.makeText(LSScanPage.this, "扫描结果为：" + result, Toast.LENGTH_SHORT).show();
                    }

                }else {
                    // Sends back both the scanned text and the callback name the page was launched
                    // with.
                    Intent intent = new Intent();
                    intent.putExtra("result", result);
                    intent.putExtra("mCallBack", callBack);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    /**
     * The first button only closes the dialog. The second button closes it and then opens the link
     * outside the app.
     */
    private void showOpenLinkDialog(final String link) {
        final LsDialogFragment dialog = new LsDialogFragment();
        dialog.setFirstButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setSecondButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openInBrowser(link);
            }
        });
        dialog.setTitle("");
        dialog.setContent("可能存在风险，是否打开此链接?\n" + link);
        dialog.showDialog();
    }

    private void openInBrowser(String link) {
        // An empty link is ignored. A non-empty one goes to whichever app handles ACTION_VIEW for
        // its URI.
        if (!TextUtils.isEmpty(link)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri contentUrl = Uri.parse(link);
            intent.setData(contentUrl);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here and restarting in onResume keeps the camera scan running only while the
        // page is in the foreground.
        mScanMainView.stopScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScanMainView.startScan();
    }
}
