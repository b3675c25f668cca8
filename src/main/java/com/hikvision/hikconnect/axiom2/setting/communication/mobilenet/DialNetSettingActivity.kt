/*
 * Shows and edits a device's mobile network dial settings. The presenter, created in onCreate and
 * asked for data at once, supplies the capability set through setDialCap and the configuration
 * through showDialConfig, which the activity keeps in mDialConfig. The switch clicks flip fields
 * on that object in place and then request a save. The two flow rows open an input dialog whose
 * text watcher bounds the value by the capability maxima before a callback stores it and saves.
 * The parameter row hands mDialConfig to DialNetParameterActivity and takes the edited copy back
 * in onActivityResult.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.mobilenet

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialCap
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialResp
import kotlinx.android.synthetic.main.activity_dial_net_setting_axiom2_component.*

/**
 * 移动网络设置
 **/
class DialNetSettingActivity : BaseActivity(), View.OnClickListener, DialNetSettingContract.View {
    /**
     * 能力集
     */
    private var mDialCap: WirelessDialCap? = null
    /**
     * 配置
     */
    private var mDialConfig: WirelessDialResp? = null

    // Created in onCreate with this activity as both context and view.
    private var mPresenter: DialNetSettingPresenter? = null

    // Stored only so the edit dialog can read the flow maxima; nothing is redrawn here.
    override fun setDialCap(dialCap: WirelessDialCap) {
        mDialCap = dialCap
    }

    override fun hideContent() {
        contentLl.visibility = View.GONE
    }

    // Redraws from dialResp and keeps it as the object the click handlers mutate. The parameter
    // row shows only when enabled is true, and the usage and threshold rows only when
    // flow.limitEnabled is true; a null enabled or flow counts as off.
    override fun showDialConfig(dialResp: WirelessDialResp) {
        contentLl.visibility = View.VISIBLE
        mDialConfig = dialResp
        if (dialResp.enabled == true) {
            parameterSettingLl.visibility = View.VISIBLE
            mobileNetworkIv.setImageResource(R.drawable.autologin_on)
        } else {
            parameterSettingLl.visibility = View.GONE
            mobileNetworkIv.setImageResource(R.drawable.autologin_off)
        }

        if (dialResp.flow?.limitEnabled == true) {
            consumeFlowLl.visibility = View.VISIBLE
            thresholdLl.visibility = View.VISIBLE
            flowLimitIv.setImageResource(R.drawable.autologin_on)
            // Both values go through the same use_data_flow_unit format string.
            consumeFlowTv.text = getString(R.string.use_data_flow_unit, dialResp.flow?.consumeFlow)
            thresholdTv.text =
                    getString(R.string.use_data_flow_unit, dialResp.flow?.threshold)
        } else {
            consumeFlowLl.visibility = View.GONE
            thresholdLl.visibility = View.GONE
            flowLimitIv.setImageResource(R.drawable.autologin_off)
        }
    }

    // Redraws from the last config kept by showDialConfig or onActivityResult.
    override fun refresh() {
        showDialConfig(mDialConfig!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dial_net_setting_axiom2_component)

        title_bar.setTitle(R.string.mobile_net_parameter)
        title_bar.addBackButton()

        mobileNetworkIv.setOnClickListener(this)
        parameterSettingLl.setOnClickListener(this)
        flowLimitIv.setOnClickListener(this)
        consumeFlowLl.setOnClickListener(this)
        thresholdLl.setOnClickListener(this)

        mPresenter = DialNetSettingPresenter(this, this)

        mPresenter?.getNormalData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mobileNetworkIv -> {
                // Toggles in place: true becomes false, while false or null becomes true; the save
                // is then requested.
                mDialConfig?.apply {
                    this.enabled = this.enabled != true
                }
                mPresenter?.saveDialConfig()
            }
            R.id.parameterSettingLl -> {
                val intent = Intent(this, DialNetParameterActivity::class.java)
                // Request code 1 is matched in onActivityResult, which reads the edited copy back
                // under the same extra key.
                intent.putExtra("com.hikvision.hikconnect.EXTRA_DIAL_PARAM", mDialConfig)
                startActivityForResult(intent, 1)
            }
            R.id.flowLimitIv -> {
                // Skipped when flow is null, but the save below is still requested.
                mDialConfig?.flow?.apply {
                    this.limitEnabled = mDialConfig?.flow?.limitEnabled != true
                }
                mPresenter?.saveDialConfig()
            }
            R.id.consumeFlowLl -> {
                // Both flow rows reuse one dialog; the title resource selects the validation rules
                // inside it.
                showEditDialog(R.string.month_consume_flow, mDialConfig?.flow?.consumeFlow, ::consumeFlowOk)
            }
            R.id.thresholdLl -> {
                showEditDialog(R.string.threshold, mDialConfig?.flow?.threshold, ::threshold)
            }
            else -> {
            }
        }
    }

    // Builds an input dialog prefilled with initialText and passes the final text to onConfirm.
    // Validation runs on every change: beforeTextChanged snapshots the current text, and an
    // illegal edit is replaced by that snapshot.
    private fun showEditDialog(titleRes: Int, initialText: String?, onConfirm: (String) -> Unit) {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_edit_dialog_axiom2_component, null)
        val edt = view.findViewById<EditText>(R.id.content_edt)

        val isThreshold = R.string.threshold == titleRes

        var previousText: String? = null
        edt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                previousText = edt.text.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty field is allowed while typing; the confirm handler turns it into "0".
                if (TextUtils.isEmpty(s)) {
                    return
                }
                val textStr = s.toString()
                var illegal = false
                if (isThreshold) {
                    // 限制
                    if (textStr.contains(".")) {
                        // 不允许小数点，去掉小数点
                        edt.setText(textStr.replace(".", ""))
                        edt.setSelection(edt.text.toString().length)
                        // Returning here leaves the max check to the call that setText triggers
                        // again with the dot-free text.
                        return
                    }
                    // 取最大值：整数
                    val max = mDialCap?.flow?.threshold?.max ?: 0
                    // The threshold must parse as Int and not exceed the capability max. With no
                    // max known it defaults to 0, so "5" is rolled back.
                    if (textStr.toIntOrNull() == null || textStr.toInt() > max) {
                        illegal = true
                    }
                } else {
                    // 限制小数点后一位
                    if (textStr.contains(".")) {
                        // A length minus dot index above 2 means more than one decimal: "12.34"
                        // gives 5-2=3 and is illegal; "12.3" gives 2 and passes.
                        if (textStr.length - textStr.indexOf(".") > 2) {
                            illegal = true
                        }
                    }
                    // 取最大值：浮点
                    val max = mDialCap?.flow?.consumeFlow?.max ?: 0f
                    // Usage must parse as Float and stay at or below the capability max, which
                    // defaults to 0f when unknown.
                    if (textStr.toFloatOrNull() == null || textStr.toFloat() > max) {
                        illegal = true
                    }
                }
                if (illegal) {
                    // 回退到上次内容
                    edt.setText(previousText)
                    edt.setSelection(edt.text.toString().length)
                }
            }
        })
        // Set after the watcher is attached, so the initial value is checked too. The snapshot
        // then is the empty field, so an initial value over the max leaves the field empty.
        edt.setText(initialText)
        AlertDialog.Builder(this)
            .setTitle(titleRes)
            .setView(view)
            .setPositiveButton(R.string.hc_public_cancel, null)
            .setNegativeButton(R.string.hc_public_confirm, { dialog, _ ->
                dialog.dismiss()
                // An empty field is sent as "0"; the dialog is dismissed before the callback runs.
                val text = if (TextUtils.isEmpty(edt.text.toString())) {
                    "0"
                } else {
                    edt.text.toString()
                }

                onConfirm(text)
            })
            .create()
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Replaces mDialConfig, and the presenter's config that the switches save, with the edited
        // copy but does not redraw. A null extra clears mDialConfig.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data != null) {
                val wirelessDialResp =
                        data.getSerializableExtra("com.hikvision.hikconnect.EXTRA_DIAL_PARAM") as WirelessDialResp?
                mDialConfig = wirelessDialResp
                mPresenter?.dialResp = wirelessDialResp
            }
        }
    }

    // Stores the confirmed usage text on the current config and requests a save. The config is
    // left unchanged when flow is null, but the save is still requested.
    private fun consumeFlowOk(text: String) {
        mDialConfig?.flow?.consumeFlow = text
        mPresenter?.saveDialConfig()
    }

    // Works like consumeFlowOk, for the threshold field.
    private fun threshold(text: String) {
        mDialConfig?.flow?.threshold = text
        mPresenter?.saveDialConfig()
    }

    companion object
}
