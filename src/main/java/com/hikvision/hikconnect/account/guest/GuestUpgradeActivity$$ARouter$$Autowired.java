package com.hikvision.hikconnect.account.guest;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService;

/**
 * Filled by ARouter's inject call from onCreate; it looks up IAccountRouterService through ARouter
 * and assigns it to the activity's field, which the area code row opens the area list through.
 */
public class GuestUpgradeActivity$$ARouter$$Autowired implements ISyringe{
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GuestUpgradeActivity substitute = (GuestUpgradeActivity)target;
    substitute.accountRouterService = ARouter.getInstance().navigation(IAccountRouterService.class);
  }
}
