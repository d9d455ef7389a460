package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's PlatformDb: the values a sign-in stored for a platform (none here).
 */
public class PlatformDb {

    private final HashMap<String, String> values = new HashMap<String, String>();

    public String get(String key) {
        return values.get(key);
    }

    public String getToken() {
        return values.get("token");
    }

    void clear() {
        values.clear();
    }
}
