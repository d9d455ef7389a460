/*
 * Copies route extras from the launching Intent into RegisterAndResetActivity's fields when
 * ARouter injects it. Missing int and boolean extras keep the field's current value, and missing
 * strings become null. The boolean is read under the key "needBcakToLogin", so callers must use
 * exactly that key.
 */
package com.ls.lishi.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RegisterAndResetActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RegisterAndResetActivity substitute = (RegisterAndResetActivity)target;
    substitute.actionType = substitute.getIntent().getIntExtra("actionType", substitute.actionType);
    substitute.bindType = substitute.getIntent().getStringExtra("bindType");
    substitute.unionid = substitute.getIntent().getStringExtra("unionid");
    substitute.needBackToLogin = substitute.getIntent().getBooleanExtra("needBcakToLogin", substitute.needBackToLogin);
  }
}
