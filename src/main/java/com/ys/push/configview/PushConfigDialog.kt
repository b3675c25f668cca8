/*
 * Shows a prompt, not dismissible by outside taps, that leads the user to exclude the app from
 * battery optimization and to open push settings. Construction inflates the layout, then initView
 * reads the exclusion state into mIsIgnoreBattery and sets the icon, then initListener wires four
 * text views. Only the battery link acts on its own by opening the system request screen; every
 * other click just goes to the optional PushConfigDialogListener.
 */
package com.ys.push.configview

import android.annotation.SuppressLint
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ys.push.R

class PushConfigDialog(val activity: Activity, private val powerManager: PowerManager) :
    Dialog(activity) {
    /**
     * Receives the four click callbacks; each handler checks it for null first, so without a
     * listener clicks have only their built-in effects.
     */
    var mPushConfigDialogListener: PushConfigDialogListener? = null

    /**
     * Whether the app is already excluded from battery optimization. It starts true, so below
     * Android M, where the check is not made, the battery step counts as done.
     */
    private var mIsIgnoreBattery = true


    init {
        setCanceledOnTouchOutside(false)

        /* 设置内容界面 */
        setContentView(R.layout.push_configuration_hint_dialog)

        // initView must run after setContentView, because it looks views up in the inflated
        // layout.
        initView()

        initListener()
    }

    private fun initView() {
        // 给“开启电池白名单”和“去设置”设置下划线
        val afterSetTV =
            findViewById<View>(R.id.open_battery_tv) as TextView
        afterSetTV.paint.flags = Paint.UNDERLINE_TEXT_FLAG

        val result = findViewById<View>(R.id.set_push_tv) as TextView
        result.paint.flags = Paint.UNDERLINE_TEXT_FLAG

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mIsIgnoreBattery = powerManager.isIgnoringBatteryOptimizations(context.packageName)
        }

        // The icon is shown when the app is excluded and hidden otherwise; refreshView repeats
        // this same logic.
        if (mIsIgnoreBattery) {
            val unselectIV = findViewById<View>(R.id.open_battery_iv) as ImageView
            unselectIV.visibility = View.VISIBLE
        } else {
            val unselectIV = findViewById<View>(R.id.open_battery_iv) as ImageView
            unselectIV.visibility = View.GONE
        }
    }

    private fun initListener() {
        findViewById<View>(R.id.open_battery_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The system request opens only when the app is not yet excluded; openBatteryClick
                // is called in both cases.
                if (!mIsIgnoreBattery) {
                    try {
                        @SuppressLint("BatteryLife")
                        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                        intent.data = Uri.parse("package:" + context.packageName)
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        mIsIgnoreBattery = true
                        refreshView()
                    }
                }
                if (null != mPushConfigDialogListener) {
                    mPushConfigDialogListener!!.openBatteryClick()
                }
            }
        })

        findViewById<View>(R.id.set_push_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (null != mPushConfigDialogListener) {
                    // Passes the dialog together with the current exclusion state.
                    mPushConfigDialogListener!!.goToSettingClick(
                        this@PushConfigDialog,
                        mIsIgnoreBattery
                    )
                }
            }
        })

        findViewById<View>(R.id.not_promote_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (null != mPushConfigDialogListener) {
                    mPushConfigDialogListener!!.notPromoteClick(this@PushConfigDialog)
                }
            }
        })

        findViewById<View>(R.id.after_set_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (null != mPushConfigDialogListener) {
                    mPushConfigDialogListener!!.afterSetClick(this@PushConfigDialog)
                }
            }
        })

        // Below M the battery request does not exist, so the first step and the second-step label
        // are hidden. On M and later they are hidden only when no activity resolves the request
        // intent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val oneStepLayout = findViewById<View>(R.id.one_step_layout) as LinearLayout
            oneStepLayout.visibility = View.GONE

            val secondStepTV = findViewById<TextView>(R.id.second_step_tv)
            secondStepTV.visibility = View.GONE
        } else {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:" + this.context.packageName)
            if (intent.resolveActivity(this.context.packageManager) == null) {
                val oneStepLayout = findViewById<View>(R.id.one_step_layout) as LinearLayout
                oneStepLayout.visibility = View.GONE

                val secondStepTV = findViewById<TextView>(R.id.second_step_tv)
                secondStepTV.visibility = View.GONE
            }
        }
    }


    /**
     * Re-reads the exclusion state, on M and later only, and updates the icon as initView does;
     * below M the stored value is kept.
     */
    fun refreshView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mIsIgnoreBattery = powerManager.isIgnoringBatteryOptimizations(
                context.packageName
            )
        }

        if (mIsIgnoreBattery) {
            val unselectIV = findViewById<View>(R.id.open_battery_iv) as ImageView
            unselectIV.visibility = View.VISIBLE
        } else {
            val unselectIV = findViewById<View>(R.id.open_battery_iv) as ImageView
            unselectIV.visibility = View.GONE
        }
    }

    /**
     * 说明：PushConfigDialog的回调接口。
     */
    interface PushConfigDialogListener {
        /**
         * 说明：处理“去设置”按钮得点击事件。
         *
         * @param ezPushConfigDialog
         * @param requestBattery
         */
        fun goToSettingClick(ezPushConfigDialog: Dialog, requestBattery: Boolean)

        /**
         * 说明：处理“不再提示”的点击事件。
         *
         * @param ezPushConfigDialog
         */
        fun notPromoteClick(ezPushConfigDialog: Dialog)

        /**
         * 说明：处理“后续手动设置”的点击事件。
         *
         * @param ezPushConfigDialog
         */
        fun afterSetClick(ezPushConfigDialog: Dialog)

        /**
         * 打开电池白名单
         */
        fun openBatteryClick()
    }
}
