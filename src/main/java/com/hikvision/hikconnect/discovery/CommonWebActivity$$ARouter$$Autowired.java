package com.hikvision.hikconnect.discovery;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Filled by ARouter's inject call from onCreate; it copies the route's extras ("url", "postData",
 * "cangoBack", "uesCache", "forceTitleRes") into the activity's fields, keeping a field's value
 * when its extra is absent.
 */
public class CommonWebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CommonWebActivity substitute = (CommonWebActivity)target;
    substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("url", substitute.url);
    substitute.postData = substitute.getIntent().getExtras() == null ? substitute.postData : substitute.getIntent().getExtras().getString("postData", substitute.postData);
    substitute.canGoBack = substitute.getIntent().getBooleanExtra("cangoBack", substitute.canGoBack);
    substitute.useCache = substitute.getIntent().getBooleanExtra("uesCache", substitute.useCache);
    substitute.titleResId = substitute.getIntent().getIntExtra("forceTitleRes", substitute.titleResId);
  }
}
