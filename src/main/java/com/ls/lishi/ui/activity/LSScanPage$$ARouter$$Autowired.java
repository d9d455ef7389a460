/*
 * Copies the launching intent's string extras "mCallBack" and "codeType" into an LSScanPage's
 * callBack and codeType fields when ARouter injects the page. A missing extra leaves its field
 * null.
 */
package com.ls.lishi.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LSScanPage$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LSScanPage substitute = (LSScanPage)target;
    // The extra key is "mCallBack", and the scan page returns its result under the same key.
    substitute.callBack = substitute.getIntent().getStringExtra("mCallBack");
    substitute.codeType = substitute.getIntent().getStringExtra("codeType");
  }
}
