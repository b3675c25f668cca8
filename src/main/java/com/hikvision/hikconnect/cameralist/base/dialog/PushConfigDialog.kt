/*
 * Shows a two-step prompt that outside taps cannot close: first exempt the app from battery
 * optimization, then open the alarm-setting help page. One cached flag,
 * ignoringBatteryOptimizations, drives both the check icon beside step one and whether step two
 * may proceed; PowerManager is read for it only at construction and in refreshBatteryState.
 * Finishing step two or tapping not_promote_tv clears CommonVariables.pushConfiguration and
 * dismisses, and each link logs its own AppBtnEvent.
 */
package com.hikvision.hikconnect.cameralist.base.dialog

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.sdk.arouter.IHcCommonService
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.yslog.YsLog

/**
 * 推送信息设置弹框
 */
class PushConfigDialog(private val activity: Activity, private val powerManager: PowerManager) :
    Dialog(activity) {

    interface AfterSetClickListener {
        fun onAfterSet()
    }

    /**
     * Optional; when null, tapping after_set_tv only dismisses the dialog.
     */
    var afterSetClickListener: AfterSetClickListener? = null

    // 是否忽略电池优化
    private var ignoringBatteryOptimizations: Boolean = true

    init {
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.push_configuration_hint_dialog)
        findViewById<TextView>(R.id.open_battery_tv).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.set_push_tv).paint.flags = Paint.UNDERLINE_TEXT_FLAG

        // isIgnoringBatteryOptimizations exists only from API 23 (M); below that the flag keeps
        // its default true, so step two is unlocked at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ignoringBatteryOptimizations =
                powerManager.isIgnoringBatteryOptimizations(context.packageName)
        }
        if (ignoringBatteryOptimizations) {
            findViewById<View>(R.id.open_battery_iv).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.open_battery_iv).visibility = View.GONE
        }
        findViewById<View>(R.id.open_battery_tv).setOnClickListener(View.OnClickListener {
            // Tests the cached flag rather than asking PowerManager again, so a stale false still
            // opens the system request.
            if (!isBatteryIgnored()) {
                try {
                    val intent =
                        Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    // The package: URI names this app, so the system asks to exempt it
                    // specifically.
                    intent.data = Uri.parse("package:" + context.packageName)
                    getContext().startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // With no screen to handle the request, the flag is forced to true and the
                    // icon shown, so the user is not stuck before step two.
                    resetBatteryIgnored()
                    findViewById<View>(R.id.open_battery_iv).visibility = View.VISIBLE
                }
            }
            YsLog.log(AppBtnEvent(180000))
        })
        findViewById<View>(R.id.set_push_tv).setOnClickListener(View.OnClickListener {
            // Until the flag is true, step two only shows a toast and leaves the dialog open.
            if (!isBatteryIgnored()) {
                Utils.showLongToastRes(context, R.string.pls_setup_setup_one)
            } else {
                CommonVariables.pushConfiguration.set(false)
                val service =
                    ARouter.getInstance().navigation(IHcCommonService::class.java)
                // The URL is the default server address plus a fixed path; ARouter returns the
                // registered IHcCommonService implementation.
                service.openCommonPageWithOptions(
                    activity,
                    LocalInfo.getDefaultServerAddress() + "/views/terms/alarmSet.html",  // 说明
                    true, R.string.localmgt_help_txt
                )
                dismiss()
            }
            YsLog.log(AppBtnEvent(180001))
        })
        findViewById<View>(R.id.not_promote_tv).setOnClickListener(View.OnClickListener {
            CommonVariables.pushConfiguration.set(false)
            dismiss()
            YsLog.log(AppBtnEvent(180002))
        })
        // Unlike the other closing links, this one leaves pushConfiguration untouched.
        findViewById<View>(R.id.after_set_tv).setOnClickListener(View.OnClickListener {
            afterSetClickListener?.onAfterSet()
            dismiss()
            YsLog.log(AppBtnEvent(180003))
        })

        // Step one is hidden below API 23, matching the flag staying true there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            (findViewById<View>(R.id.one_step_layout) as LinearLayout).visibility =
                View.GONE
            (findViewById<View>(R.id.second_step_tv) as TextView).visibility = View.GONE
        } else {
            val intent =
                Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:" + context.packageName)
            // On API 23+ step one is also hidden when no activity resolves the request intent, so
            // its link never points at a missing screen.
            if (intent.resolveActivity(context.packageManager) == null) {
                (findViewById<View>(R.id.one_step_layout) as LinearLayout).visibility =
                    View.GONE
                (findViewById<View>(R.id.second_step_tv) as TextView).visibility =
                    View.GONE
            }
        }
    }

    private fun isBatteryIgnored(): Boolean {
        return ignoringBatteryOptimizations
    }

    private fun resetBatteryIgnored() {
        ignoringBatteryOptimizations = true
    }

    /**
     * Repeats the init check; nothing else re-queries PowerManager, so the owner must call this to
     * see a change made in system settings.
     */
    fun refreshBatteryState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ignoringBatteryOptimizations =
                powerManager.isIgnoringBatteryOptimizations(context.packageName)
        }
        if (ignoringBatteryOptimizations) {
            findViewById<View>(R.id.open_battery_iv).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.open_battery_iv).visibility = View.GONE
        }
    }

}
