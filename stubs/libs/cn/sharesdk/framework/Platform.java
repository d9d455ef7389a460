package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's Platform (share and sign-in service). No platform client app is
 * installed here, so authorization and sharing report an error to the listener.
 */
public class Platform {

    /** Action codes handed to the listener with each outcome. */
    private static final int ACTION_USER_INFO = 1;
    private static final int ACTION_SHARE = 2;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private ShareParams lastShareParams;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Whether the platform's client app is installed; never here.
     */
    public boolean isClientValid() {
        return false;
    }

    /**
     * Valid once a sign-in has stored a token.
     */
    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Authorizes and fetches the user. Without a client there is nothing to authorize with, so the
     * listener gets onError.
     */
    public void showUser(String account) {
        reportNoClient(ACTION_USER_INFO);
    }

    /**
     * Keeps the params (see getLastShareParams) and, having no client to send them to, reports
     * onError to the listener.
     */
    public void share(ShareParams params) {
        lastShareParams = params;
        reportNoClient(ACTION_SHARE);
    }

    /**
     * The params handed to the last share, or null.
     */
    public ShareParams getLastShareParams() {
        return lastShareParams;
    }

    private void reportNoClient(int action) {
        if (listener != null) {
            listener.onError(this, action, new IllegalStateException(name + " client is not installed"));
        }
    }

    /**
     * What a share hands to the platform.
     */
    public static class ShareParams {
        public String title;
        public String titleUrl;
        public String text;
        public String imageUrl;
        public String url;
    }
}
