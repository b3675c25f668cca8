/*
 * Fills in the activity's dependencies when ARouter injects it. inject first gets the
 * serialization service, then casts the target to the verify-code login activity and gives it the
 * account router service that ARouter navigation finds.
 */
package com.hikvision.hikconnect.account.login;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService;

public class LoginNeedVerifyCodeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LoginNeedVerifyCodeActivity substitute = (LoginNeedVerifyCodeActivity)target;
    substitute.accountRouterService = ARouter.getInstance().navigation(IAccountRouterService.class);
  }
}
