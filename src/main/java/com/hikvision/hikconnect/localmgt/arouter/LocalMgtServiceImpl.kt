package com.hikvision.hikconnect.localmgt.arouter

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService
import com.hikvision.hikconnect.sdk.arouter.localmgt.LocalMgtService
import com.hikvision.hikconnect.sdk.constant.Config
import com.hikvision.hikconnect.sdk.data.constant.Urls

/**
 * Registered with ARouter under this path, so callers get it through the LocalMgtService interface
 * rather than by constructing it.
 */
@Route(path = "/localmgt/navigate/service")
class LocalMgtServiceImpl : LocalMgtService {
    override fun init(context: Context?) {

    }

    /**
     * Local management opens through account verification; the verification page takes no
     * request code, so no result comes back under requestCode.
     */
    override fun openLocalMgtPage(activity: AppCompatActivity, requestCode: Int) {
        // The remaining parameters keep their default values
        ARouter.getInstance().navigation(IAccountRouterService::class.java)
            .openAccountVerify(activity)
    }

    override fun clearLocalCache() {
        // The flag is read, but its value is not used
        Config.enabled
        // Opens the common web page with the service URL, caching on and back navigation allowed;
        // postData is passed as an empty string.
        ARouter.getInstance().build("/main/common/web")
            .withString("url", Urls.serviceUrl())
            .withBoolean("uesCache", true)
            .withBoolean("cangoBack", true)
            .withString("postData", "")
            .navigation()
    }
}
