package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK (share and sign-in service): hands out one Platform per name.
 */
public class ShareSDK {

    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
