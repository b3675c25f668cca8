/*
 * Shows and edits the hub's wireless dial configuration, which DialNetSettingPresenter holds as
 * dialResp; the activity keeps no copy of its own. Each toggle or dialog edit changes the
 * presenter's dialResp in place and then calls saveDialNetSettings. The presenter answers through
 * setDialCap, showDialResp, clearStatus and closeDialog. The parameter page gets dialResp as a
 * serializable extra and returns an edited object, which replaces the presenter's copy. Flow edits
 * are checked against the capability given to setDialCap; before it arrives, only the Int and
 * Float maxima apply.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.network.dial

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialCap
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialResp
import kotlinx.android.synthetic.main.activity_dial_net_setting.*

/**
 * The hub's mobile network (wireless dial) settings: dial on/off, the dial parameters, and the
 * monthly data flow limit with its threshold.
 */
class DialNetSettingActivity : BaseAxiomActivity(), View.OnClickListener, DialNetSettingContract.View {

    // Created in onCreate. Its dialResp is the configuration that every click handler reads and
    // changes.
    private var presenter: DialNetSettingPresenter? = null

    // Capability limits, null until the presenter supplies them. While null, the edit dialog
    // checks input against Int.MAX_VALUE and Float.MAX_VALUE.
    private var dialCap: WirelessDialCap? = null

    /**
     * The flow edit dialog; it stays open while its value is being saved and is closed by
     * closeDialog once the hub accepts it.
     */
    private var editDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dial_net_setting)

        title_bar.setTitle(R.string.mobile_net_parameter)
        title_bar.addBackButton()

        mobileNetworkIv.setOnClickListener(this)
        parameterSettingLl.setOnClickListener(this)
        flowLimitIv.setOnClickListener(this)
        consumeFlowLl.setOnClickListener(this)
        thresholdLl.setOnClickListener(this)

        // Loading starts only after every listener is set. onClick ignores taps until the
        // presenter holds a dialResp.
        presenter = DialNetSettingPresenter(this, this)
        presenter?.getNormalData()
    }

    // Only stored here; it is read when the edit dialog checks input.
    override fun setDialCap(dialCap: WirelessDialCap) {
        this.dialCap = dialCap
    }

    // A null enabled or limitEnabled counts as off. Off hides the parameter row or the two flow
    // rows, and on shows them again, so this can redraw any later state.
    override fun showDialResp(dialResp: WirelessDialResp) {
        contentLl.visibility = View.VISIBLE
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
            // Both texts go through the same use_data_flow_unit format, and the flow strings are
            // passed as they are.
            consumeFlowTv.text = getString(R.string.use_data_flow_unit, dialResp.flow?.consumeFlow)
            thresholdTv.text = getString(R.string.use_data_flow_unit, dialResp.flow?.threshold)
        } else {
            consumeFlowLl.visibility = View.GONE
            thresholdLl.visibility = View.GONE
            flowLimitIv.setImageResource(R.drawable.autologin_off)
        }
    }

    // Hides the whole content area so no stale values stay visible until showDialResp shows it
    // again.
    override fun clearStatus() {
        contentLl.visibility = View.GONE
    }

    /**
     * Called after a save succeeded: closes the edit dialog (if one is open) and shows the saved
     * configuration.
     */
    override fun closeDialog() {
        editDialog?.dismiss()
        editDialog = null
        presenter?.dialResp?.let { showDialResp(it) }
    }

    override fun onClick(v: View?) {
        // Taps before the configuration has loaded do nothing.
        val dialResp = presenter?.dialResp ?: return
        when (v?.id) {
            R.id.mobileNetworkIv -> {
                // Flips the flag, with null becoming true, on the presenter's own object before
                // saving, so the save sends the new value.
                dialResp.enabled = dialResp.enabled != true
                presenter?.saveDialNetSettings()
            }
            R.id.parameterSettingLl -> {
                // The parameter page gets the whole configuration and must return it under the
                // same extra key, which onActivityResult reads.
                val intent = Intent(this, DialNetParameterActivity::class.java)
                intent.putExtra("com.hikvision.hikconnect.EXTRA_DIAL_PARAM", dialResp)
                startActivityForResult(intent, REQUEST_DIAL_PARAM)
            }
            R.id.flowLimitIv -> {
                // With no flow block the limit toggle does nothing.
                dialResp.flow?.let {
                    it.limitEnabled = it.limitEnabled != true
                    presenter?.saveDialNetSettings()
                }
            }
            R.id.consumeFlowLl -> {
                // The consumed flow takes decimals, while the threshold passes true and must be a
                // whole number.
                showEditDialog(R.string.month_consume_flow, dialResp.flow?.consumeFlow, false)
            }
            R.id.thresholdLl -> {
                showEditDialog(R.string.threshold, dialResp.flow?.threshold, true)
            }
        }
    }

    /**
     * Asks for the consumed flow (one decimal place at most) or the threshold (a whole number),
     * within the hub's capability maximum; an empty entry counts as 0. The value is saved and the
     * dialog closed only once the hub accepts it.
     */
    private fun showEditDialog(titleRes: Int, initialText: String?, isThreshold: Boolean) {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_edit_dialog_axiom2_component, null)
        val edt = view.findViewById<EditText>(R.id.content_edt)
        edt.setText(initialText)
        val dialog = AlertDialog.Builder(this)
            .setTitle(titleRes)
            .setView(view)
            .setNegativeButton(R.string.hc_public_cancel, null)
            .setPositiveButton(R.string.hc_public_confirm, null)
            .create()
        editDialog = dialog
        // Clears the field only if it still points at this dialog, so dismissing an old dialog
        // cannot drop a newer one.
        dialog.setOnDismissListener { if (editDialog === dialog) editDialog = null }
        dialog.show()
        // The positive listener is replaced after show(), because getButton returns the button
        // only once the dialog is shown. Replacing it keeps the dialog open when input is
        // rejected.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val text = if (TextUtils.isEmpty(edt.text.toString())) "0" else edt.text.toString()
            // Without a flow block nothing is saved and the dialog stays open.
            val flow = presenter?.dialResp?.flow ?: return@setOnClickListener
            if (isThreshold) {
                val value = text.toIntOrNull()
                // Example: with a capability max of 100, "100" is accepted, while "101" or "12.5"
                // are ignored with no message.
                if (value == null || value > (dialCap?.flow?.threshold?.max ?: Int.MAX_VALUE)) {
                    return@setOnClickListener
                }
                flow.threshold = text
            } else {
                val value = text.toFloatOrNull()
                // The length minus the point's index is over 2 when more than one digit follows
                // the point. "12.5" gives 4-2=2 and passes, and "12.55" gives 5-2=3 and is
                // rejected.
                if (value == null || (text.contains(".") && text.length - text.indexOf(".") > 2)
                    || value > (dialCap?.flow?.consumeFlow?.max ?: Float.MAX_VALUE)) {
                    return@setOnClickListener
                }
                flow.consumeFlow = text
            }
            // The new text is already written into the presenter's flow object before this save
            // call.
            presenter?.saveDialNetSettings()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result carrying a configuration replaces the presenter's copy. The change is
        // shown but not saved again here.
        if (requestCode == REQUEST_DIAL_PARAM && resultCode == Activity.RESULT_OK && data != null) {
            val dialResp = data.getSerializableExtra("com.hikvision.hikconnect.EXTRA_DIAL_PARAM") as WirelessDialResp?
            if (dialResp != null) {
                presenter?.dialResp = dialResp
                showDialResp(dialResp)
            }
        }
    }

    companion object {
        private const val REQUEST_DIAL_PARAM = 1
    }
}
