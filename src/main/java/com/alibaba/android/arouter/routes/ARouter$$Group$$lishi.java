/*
 * Registers the eight activity routes of the "lishi" group into the map the caller passes in,
 * keyed by route path. Each entry comes from RouteMeta.build with the ACTIVITY type, the target
 * activity class, a lowercased path, the group name "lishi", an optional map of names to integer
 * codes, and the constants -1 and Integer.MIN_VALUE. ARouter$$Root$$app registers this class under
 * the same "lishi" key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ls.lishi.ui.activity.AppSettingPage;
import com.ls.lishi.ui.activity.LSLoginPage;
import com.ls.lishi.ui.activity.LSScanPage;
import com.ls.lishi.ui.activity.LSSettingPage;
import com.ls.lishi.ui.activity.MainActivity;
import com.ls.lishi.ui.activity.RegisterAndResetActivity;
import com.ls.lishi.ui.activity.SplashActivity;
import com.ls.lishi.ui.activity.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$lishi implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each map key keeps the mixed-case path while the stored path is its lowercase form, so the
    // two differ only in case. A null map records no named parameters. A repeated key would
    // replace the earlier entry through put.
    atlas.put("/lishi/AppSettingPage", RouteMeta.build(RouteType.ACTIVITY, AppSettingPage.class, "/lishi/appsettingpage", "lishi", null, -1, Integer.MIN_VALUE));
    atlas.put("/lishi/LSLoginPage", RouteMeta.build(RouteType.ACTIVITY, LSLoginPage.class, "/lishi/lsloginpage", "lishi", null, -1, Integer.MIN_VALUE));
    // Double-brace initialization builds an anonymous HashMap subclass per route; here codeType
    // and mCallBack both get code 8.
    atlas.put("/lishi/LSScanPage", RouteMeta.build(RouteType.ACTIVITY, LSScanPage.class, "/lishi/lsscanpage", "lishi", new HashMap<String, Integer>() {{put("codeType", 8); put("mCallBack", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/lishi/LSSettingPage", RouteMeta.build(RouteType.ACTIVITY, LSSettingPage.class, "/lishi/lssettingpage", "lishi", null, -1, Integer.MIN_VALUE));
    atlas.put("/lishi/MainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/lishi/mainactivity", "lishi", null, -1, Integer.MIN_VALUE));
    atlas.put("/lishi/RegisterAndResetActivity", RouteMeta.build(RouteType.ACTIVITY, RegisterAndResetActivity.class, "/lishi/registerandresetactivity", "lishi", new HashMap<String, Integer>() {{put("actionType", 3); put("needBcakToLogin", 0); put("unionid", 8); put("bindType", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/lishi/SplashActivity", RouteMeta.build(RouteType.ACTIVITY, SplashActivity.class, "/lishi/splashactivity", "lishi", null, -1, Integer.MIN_VALUE));
    // This route carries the largest map of the group, six names across two codes, 8 and 0.
    atlas.put("/lishi/WebViewActivity", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/lishi/webviewactivity", "lishi", new HashMap<String, Integer>() {{put("mUrl", 8); put("enableRefresh", 0); put("showMenuBtn", 0); put("showShareBtn", 0); put("showNavigationBar", 0); put("navTitle", 8); }}, -1, Integer.MIN_VALUE));
  }
}
