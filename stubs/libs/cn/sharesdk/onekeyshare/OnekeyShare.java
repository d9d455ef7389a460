package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * Stand-in for ShareSDK's OnekeyShare (share service): keeps what it is given and show hands it
 * to the chosen platform.
 */
public class OnekeyShare {

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Authorization never goes through a client here, so there is no single sign-on to turn off.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        params.titleUrl = titleUrl;
    }

    public void setText(String text) {
        params.text = text;
    }

    public void setImageUrl(String imageUrl) {
        params.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        params.url = url;
    }

    /**
     * Hands the params to the platform set. With none set there is no chooser here, so nothing is
     * shared.
     */
    public void show(Context context) {
        if (platform != null) {
            ShareSDK.getPlatform(platform).share(params);
        }
    }
}
