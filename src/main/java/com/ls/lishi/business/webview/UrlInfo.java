/*
 * A mutable holder for one parsed link. UrlDecoder fills url, urlOrigin, path, protocol, pageName
 * and the two parameter maps, and toString dumps every field for logging.
 */
package com.ls.lishi.business.webview;

import java.util.LinkedHashMap;
import java.util.Map;

public class UrlInfo {

    public String prePageUrl;//导航前页面url
    public String url;
    public String urlOrigin;//原始url
    public String path;//不带参数
    public String protocol;
    public String animation;
    public String pageName;
    public int proPos;
    public int pagePos;

    public String replaceStateUrl;

    /**
     * Insertion-ordered, so UrlDecoder rebuilds url with the parameters in the order they
     * appeared.
     */
    public Map<String, String> params = new LinkedHashMap<>();
    /**
     * Holds keys that began with "@", stored without the "@". The rebuilt url leaves them out.
     */
    public Map<String, String> frameworkParams = new LinkedHashMap<>();

    public Map<String, Object> extras = new LinkedHashMap<>();

    /**
     * Null fields print as "null". Framework parameters are listed before ordinary ones.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("url:").append(this.url).append("\n");
        sb.append("urlOrigin:").append(this.urlOrigin).append("\n");
        sb.append("protocol:").append(this.protocol).append("\n");
        sb.append("animation:").append(this.animation).append("\n");
        sb.append("pageName:").append(this.pageName).append("\n");
        sb.append("prePageUrl:").append(this.prePageUrl).append("\n");
        sb.append("proPos:").append(this.proPos).append("\n");
        sb.append("pagePos:").append(this.pagePos).append("\n");
        sb.append("replaceStateUrl:").append(this.replaceStateUrl).append("\n");

        sb.append("FrameworkParams:").append("\n");
        for (Map.Entry<String, String> entry : this.frameworkParams.entrySet()) {
            sb.append("fp key:").append(entry.getKey()).append(" value:")
                    .append(entry.getValue()).append("\n");
        }

        sb.append("Params:").append("\n");
        for (Map.Entry<String, String> entry : this.params.entrySet()) {
            sb.append("p key:").append(entry.getKey()).append(" value:")
                    .append(entry.getValue()).append("\n");
        }
        return sb.toString();
    }
}
