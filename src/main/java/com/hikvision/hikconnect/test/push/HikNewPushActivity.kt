/*
 * Lets a tester pick which push platform the app registers with, or reset that choice. onCreate
 * fills a list from the keys of pushMap, reports whether IPushClientManager resolves through
 * ARouter, and shows three HcPushManager flags. The reset button and list taps both go through
 * selectAddress, which only opens a confirm dialog. The platform is written to
 * CommonVariables.newPushPlatform by that dialog's confirm listener, which holds this activity so
 * it can read pushMap.
 */
package com.hikvision.hikconnect.test.push

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.push.api.IPushClientManager
import com.hikvision.hikconnect.push.bean.PushType
import com.hikvision.hikconnect.sdk.androidpn.v2.HcPushManager
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.common.showDialog

class HikNewPushActivity : BaseActivity() {

    companion object {
        // 地址为空时重置注册平台，否则切换至所选平台
        @JvmStatic
        fun selectAddress(activity: HikNewPushActivity, address: String?) {
            if (TextUtils.isEmpty(address)) {
                showDialog(
                    AlertDialog.Builder(activity)
                        .setTitle("重置")
                        .setMessage("确认重置Push注册平台吗？\n重置成功后将重启应用")
                        .setNegativeButton("取消", SelectAddressResetCancelListener)
                        .setPositiveButton("确定", SelectAddressResetConfirmListener)
                        .create()
                )
            } else {
                showDialog(
                    AlertDialog.Builder(activity)
                        .setTitle("切换Push注册平台")
                        .setMessage("切换至：$address 吗？\n切换成功后将重启应用")
                        .setNegativeButton("取消", SelectAddressSwitchCancelListener)
                        .setPositiveButton("确定", SelectAddressSwitchConfirmListener(activity, address))
                        .create()
                )
            }
        }
    }

    internal val tag = "NewPushActivity"
    /**
     * The keys are both the labels shown in the list and the names that
     * SelectAddressSwitchConfirmListener looks up, so renaming one here changes the label and the
     * lookup together.
     */
    internal val pushMap = HashMap<String, PushType>().apply {
        put("长连接推送", PushType.LongLink)
        put("FCM 推送", PushType.Fcm)
        put("HuaWei 推送", PushType.Huawei)
    }
    private val addressList = ArrayList<String>()
    private var addressAdapter: ArrayAdapter<String>? = null

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hik_test_new_push_activity)
        // The list order follows HashMap iteration order, which is not the insertion order above.
        addressList.addAll(pushMap.keys)
        addressAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, addressList)
        findViewById<ListView>(R.id.address_list).adapter = addressAdapter
        if (ARouter.getInstance().navigation(IPushClientManager::class.java) != null) {
            findViewById<TextView>(R.id.tv_push_type_label).text = "使用旧Push类型"
        } else {
            findViewById<TextView>(R.id.tv_push_type_label).text = "Push还未注册"
        }
        findViewById<TextView>(R.id.tv_push_result).text =
            "fcm注册结果：${HcPushManager.isBackgroundEnabled()} " +
                    ", 长连接注册结果：${HcPushManager.isEnabled()} " +
                    ", huawei注册结果：${HcPushManager.isNotifyEnabled()}"
        findViewById<Button>(R.id.btn_reset).setOnClickListener {
            selectAddress(this, null)
        }
        findViewById<ListView>(R.id.address_list)
            .onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            selectAddress(this, addressList[position])
        }
    }
}
