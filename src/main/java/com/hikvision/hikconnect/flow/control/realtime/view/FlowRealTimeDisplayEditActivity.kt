/*
 * Edit screen for four display texts (a description, an exception text and two titles), read from
 * and written back to the FlowConfigurePreference singleton. Fields are filled in onCreate, and
 * any later edit enables the save button; save writes all four values back and finishes with
 * RESULT_OK, while close finishes without writing. While the activity is alive it is registered on
 * the default EventBus for DisableFlowGroupEvent. That event updates FlowGroupService and, when it
 * disables the group this screen was opened for, shows a single disabled-group dialog.
 */
package com.hikvision.hikconnect.flow.control.realtime.view

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.hikvision.hikconnect.flow.control.R
import com.hikvision.hikconnect.flow.control.group.service.FlowGroupService
import com.hikvision.hikconnect.flow.control.share.FlowConfigurePreference
import com.hikvision.hikconnect.flow.control.utils.applyScreenDensity
import com.hikvision.hikconnect.flow.control.utils.showPassengerFlowDisabledDialog
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.eventbus.DisableFlowGroupEvent
import com.hikvision.hikconnect.sdk.util.LogUtil
import kotlinx.android.synthetic.main.activity_flow_real_time_display_edit.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FlowRealTimeDisplayEditActivity : BaseActivity(), View.OnClickListener {

    /**
     * Group id from the launching intent; compared with each disable event's id to decide whether
     * the dialog concerns this screen.
     */
    private var flowGroupId: String = ""
    /**
     * Last dialog shown, kept so a repeated disable event does not stack a second dialog on top of
     * a visible one.
     */
    private var alertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so the layout is inflated after the density change.
        if (isPad()) {
            applyScreenDensity(this, application)
        }
        setContentView(R.layout.activity_flow_real_time_display_edit)

        // 获取ID
        flowGroupId = intent.getStringExtra("FLOW_GROUP_ID")
        // 初始化数据
        val spHelper = FlowConfigurePreference.getInstance()
        // Fields are filled before the watchers are attached below, so this initial setText does
        // not enable the save button.
        normal_edit.setText(spHelper.description)
        exception_edit.setText(spHelper.exception)
        label1.setText(spHelper.titleOne)
        label2.setText(spHelper.titleTwo)
        // 输入变化后启用保存按钮
        normal_edit.addTextChangedListener(InputTextWatcher(normal_edit))
        exception_edit.addTextChangedListener(InputTextWatcher(exception_edit))
        label1.addTextChangedListener(InputTextWatcher(label1))
        label2.addTextChangedListener(InputTextWatcher(label2))
        // 关闭、保存按钮
        close_img.setOnClickListener(this)
        save_txt.setOnClickListener(this)
        // eventBus
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        // Set on every resume rather than once, so the navigation bar is hidden again each time
        // the screen returns to the foreground.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        super.onResume()
    }

    /**
     * Delivered on the main thread, which lets the handler show a dialog directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventDisable(event: DisableFlowGroupEvent) {
        LogUtil.debug(
                TAG,
                "客流统计功能禁用消息事件,event.isEnable = %s,event.flowGroupId = %s,".format(event.isEnable, event.flowGroupId)
        )
        // The stored enabled state is updated for every group, before the check below narrows to
        // the current one.
        FlowGroupService.setGroupEnabled(event.isEnable, event.flowGroupId)
        // 禁用状态变更,如果是当前分组,弹出禁用状态弹窗
        if (!event.isEnable && flowGroupId == event.flowGroupId) {
            // Example: two disable events for this group in a row show one dialog; the second
            // returns here while it is still showing.
            if (alertDialog != null && alertDialog!!.isShowing) {
                return
            } else {
                alertDialog = showPassengerFlowDisabledDialog(this)
            }
        }
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate; without it the bus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onClick(v: View) {
        // Closing discards edits: nothing is written to preferences and no result is set.
        if (v == close_img) {
            finish()
        } else if (v == save_txt) {
            val spHelper = FlowConfigurePreference.getInstance()
            // All four values are written, including unchanged ones, before RESULT_OK lets the
            // caller refresh its display.
            spHelper.description = normal_edit.text.toString()
            spHelper.exception = exception_edit.text.toString()
            spHelper.titleOne = label1.text.toString()
            spHelper.titleTwo = label2.text.toString()

            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * One watcher per field; every edit that reaches the end of afterTextChanged enables save, and
     * nothing here disables it again.
     */
    private inner class InputTextWatcher(private val editText: EditText) : TextWatcher {

        private var previousText: String? = null
        private var ready: Boolean = true

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            previousText = s.toString()
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            if (!ready) {
                ready = true
                return
            }

            // Save stays enabled even if the user types the original text back.
            save_txt.isEnabled = true
            save_txt.setTextColor(resources.getColorStateList(R.color.flow_c_edit_save_txt_clickable))
        }
    }

    companion object {

        /**
         * Tag passed to LogUtil by the event handler.
         */
        private const val TAG = "FlowRealTimeDisplayEditActivity"
    }

}
