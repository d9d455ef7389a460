/*
 * Parses app and web links into a UrlInfo holding path, protocol, page name, query and fragment
 * parameters, and a rebuilt url. For an http URL with a "#", the text after "#" is a page part,
 * and anything after its first colon is page parameters, which are merged ahead of the query
 * parameters. Other URLs split only on "?". parseParams splits "&"-joined pairs and moves
 * "@"-prefixed keys into frameworkParams. Empty input gives null from both methods.
 */
package com.ls.lishi.business.webview;

import android.text.TextUtils;

import com.ls.lishi.utils.StringUtil;

import java.util.Map;

public class UrlDecoder {

    public static UrlInfo parse(String url) {
        UrlInfo urlInfo = null;
        String params = null;
        if (!TextUtils.isEmpty(url)) {
            urlInfo = new UrlInfo();
            url = url.trim();
            //含有功能性参数的
            int pagePos = -1;
            int queryPos = -1;
            if (url.startsWith("http")) {
                // Only http(s) links are checked for a "#" page part. For app links, pagePos stays
                // -1.
                pagePos = url.indexOf("#");
            }
            if (pagePos > -1) {
                String paramString = url.substring(pagePos + 1);
                String realUrl = url.substring(0, pagePos);
                // case with e.g. http://www.shop.example/index.html#LSSecurityPage:{"closePage":false}
                // paramString should be LSSecurityPage:{"closePage":false}

                paramString = paramString.replace("://", "^//");

                int proPos = paramString.indexOf(":");
                queryPos = realUrl.indexOf("?");

                if (proPos > -1 || queryPos > -1) {
                    String pageParams = null;
                    String path = url;
                    if (proPos > -1) {
                        // separated by colon,
                        pageParams = paramString.substring(proPos + 1);  //url param
                        pageParams = pageParams.replace("^//", "://");
                        // so extract subResult
                        int pageParamsPos = url.indexOf(pageParams);
                        // The path is trimmed only when the page parameters are found past index
                        // 1. Otherwise it stays the whole URL.
                        if (pageParamsPos > 1) {
                            path = url.substring(0, pageParamsPos - 1);
                        }
                    }

                    if (queryPos > -1) {
                        //separated by '?'
                        params = url.substring(queryPos + 1, pagePos);
                    }

                    if (!TextUtils.isEmpty(pageParams)) {
                        if (!TextUtils.isEmpty(params)) {
                            params = pageParams + "&" + params;
                        } else {
                            params = pageParams;
                        }
                    }
                    // parseParams returns null for empty params. In that case the fresh UrlInfo
                    // created above is kept, so urlInfo is never null here.
                    UrlInfo parsed = parseParams(params);
                    if (parsed != null) {
                        urlInfo = parsed;
                    }
                    urlInfo.path = path;
                    // pageName and rebuilt url only use the params after the colon
                    params = pageParams;
                } else {
                    urlInfo.path = url;
                }
            } else {
                queryPos = url.indexOf("?");
                if (queryPos > -1) {
                    //separated by '?'
                    params = url.substring(queryPos + 1);
                    UrlInfo parsed = parseParams(params);
                    if (parsed != null) {
                        urlInfo = parsed;
                    }
                    urlInfo.path = url.substring(0, queryPos);
                } else {
                    urlInfo.path = url;
                }

            }
            // The trimmed input is recorded, overwriting whatever parseParams put in urlOrigin.
            urlInfo.urlOrigin = url;


            // get protocol and pageName
            int protocolPos = url.indexOf("://");
            if (protocolPos > -1) {
                urlInfo.protocol = url.substring(0, protocolPos);
                String pageName = url.substring(protocolPos + 3);
                if (pagePos > -1) {
                    if (!TextUtils.isEmpty(params))
                        pageName = pageName.substring(0, pageName.indexOf(params));
                } else if (queryPos > -1) {
                    pageName = pageName.substring(0, pageName.indexOf("?"));
                }
                urlInfo.pageName = pageName;
            }


            // Rebuilds url from the path plus the re-encoded parameters. In the fragment case only
            // the colon parameters are used, joined with ":", and otherwise "?" is used. Framework
            // (@) parameters are left out. Keys with no value are written without "=".
            StringBuilder sb = new StringBuilder();
            sb.append(urlInfo.path);

            UrlInfo temp = parseParams(params);
            if (temp != null && temp.params != null && temp.params.size() > 0) {

                if (pagePos > -1)
                    sb.append(":");
                else
                    sb.append("?");

                boolean isTheFirst = true;
                for (Map.Entry<String, String> entry : temp.params.entrySet()) {
                    if (isTheFirst) {
                        isTheFirst = false;
                    } else {
                        sb.append("&");
                    }
                    String key = entry.getKey();
                    String value = entry.getValue();

                    sb.append(UrlEncoder.encode(key));
                    if (value != null) {
                        sb.append("=").append(UrlEncoder.encode(value));
                    }

                }
            }

            urlInfo.url = sb.toString();
        }
        return urlInfo;
    }

    public static UrlInfo parseParams(String params) {
        UrlInfo urlInfo = null;

        if (!StringUtil.isEmpty(params)) {
            urlInfo = new UrlInfo();
            params = params.trim();
            urlInfo.urlOrigin = params;
            urlInfo.url = params;
            String[] keyVals = params.split("&");
            for (String keyVal : keyVals) {
                if (keyVal.indexOf("=") > -1) {
                    // Only the first "=" separates key from value. "k=a=b" becomes "k!=a=b" and
                    // splits into "k" and "a=b". "k=" splits to just "k", so its value is null.
                    keyVal = keyVal.replaceFirst("=", "!=");
                    String keyVals2[] = keyVal.split("!=");
                    if (keyVals2.length >= 1) {
                        String key = UrlEncoder.decode(keyVals2[0]);
                        String val = null;
                        if (keyVals2.length > 1) {
                            val = UrlEncoder.decode(keyVals2[1]);
                        }

                        if (key.indexOf("@") == 0) {
                            urlInfo.frameworkParams.put(key.substring(1), val);
                        } else {
                            urlInfo.params.put(key, val);
                        }
                    }
                } else {
                    String key = UrlEncoder.decode(keyVal);
                    urlInfo.params.put(key, null);
                }
            }
        }
        return urlInfo;
    }

}
