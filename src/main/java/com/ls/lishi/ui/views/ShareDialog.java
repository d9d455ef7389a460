/*
 * Shows a dialog as wide as the screen, anchored to the bottom, with four share targets. Callers
 * store the title, image, text and link through setShareInfo. A tap on a target passes those
 * stored values and that platform's name to shareToPlatform, which configures a ShareSDK
 * OnekeyShare and shows it; the dialog then dismisses itself. setShareInfo must run before a tap,
 * otherwise null values are shared.
 */
package com.ls.lishi.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ls.lishi.R;
import com.ls.lishi.utils.CommUtil;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private String title;
    private String text;
    private String url;
    private String imageUrl;
    public ShareDialog(Context context) {
        super(context, R.style.ShareDialogStyle);
        initView();
    }

    /**
     * Runs from the constructor, so the content view and click listeners exist before the dialog
     * is first shown. The modified layout params take effect only once they are passed back
     * through setAttributes.
     */
    private void initView() {
        setContentView(R.layout.share_dialog_layout);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = CommUtil.getScreenWidth(getContext());
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogAnim);
            window.setAttributes(params);
        }

        findViewById(R.id.share_to_wechat).setOnClickListener(this);
        findViewById(R.id.share_to_wemoment).setOnClickListener(this);
        findViewById(R.id.share_to_qq).setOnClickListener(this);
        findViewById(R.id.share_to_weibo).setOnClickListener(this);
    }

    /**
     * The argument order here, icon URL second and text third, differs from the order
     * shareToPlatform takes.
     */
    public void setShareInfo(String title, String iconUrl, String text, String shareUrl) {
        this.title = title;
        this.imageUrl = iconUrl;
        this.text = text;
        this.url = shareUrl;
    }

    /**
     * A null platformName leaves the platform unset; the same shareUrl serves as both the title
     * link and the shared link.
     */
    public void shareToPlatform(String platformName, String title, String imageUrl, String text, String shareUrl) {

        OnekeyShare oks = new OnekeyShare();
        if (null != platformName) {
            oks.setPlatform(platformName);
        }
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // titleUrl标题跳转链接
        oks.setTitleUrl(shareUrl);
        // text是分享文本
        oks.setText(text);
        // imageUrl图片网络路径
        oks.setImageUrl(imageUrl);
        // url分享链接
        oks.setUrl(shareUrl);
        // 启动分享GUI
        oks.show(getContext());
    }

    @Override
    public void onClick(View v) {
        // Views with other ids fall through without sharing or dismissing.
        switch (v.getId()) {
            case R.id.share_to_wechat:
                shareToPlatform(Wechat.NAME, title, imageUrl, text, url);
                dismiss();
                break;
            case R.id.share_to_wemoment:
                shareToPlatform(WechatMoments.NAME, title, imageUrl, text, url);
                dismiss();
                break;
            case R.id.share_to_qq:
                shareToPlatform(QQ.NAME, title, imageUrl, text, url);
                dismiss();
                break;
            case R.id.share_to_weibo:
                shareToPlatform(SinaWeibo.NAME, title, imageUrl, text, url);
                dismiss();
                break;
        }
    }
}
