/*
 * Copies the launching intent's extras into WebViewActivity's autowired fields when ARouter's
 * inject runs in onCreate. String extras (mUrl, navTitle) become null when absent. Boolean extras
 * fall back to the field's current value, which is its initializer. The share and menu flags are
 * read from the keys showShareBtn and showMenuBtn, not from the field names.
 */
package com.ls.lishi.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebViewActivity substitute = (WebViewActivity)target;
    substitute.mUrl = substitute.getIntent().getStringExtra("mUrl");
    substitute.showNavigationBar = substitute.getIntent().getBooleanExtra("showNavigationBar", substitute.showNavigationBar);
    substitute.navTitle = substitute.getIntent().getStringExtra("navTitle");
    substitute.showShareButton = substitute.getIntent().getBooleanExtra("showShareBtn", substitute.showShareButton);
    substitute.enableRefresh = substitute.getIntent().getBooleanExtra("enableRefresh", substitute.enableRefresh);
    substitute.showMenuButton = substitute.getIntent().getBooleanExtra("showMenuBtn", substitute.showMenuButton);
  }
}
