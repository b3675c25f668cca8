/*
 * Shows one row per FlowDeviceConnectEntity in a RecyclerView, with status text, a status icon and
 * any expired channels. The caller pushes rows through setDeviceConnectList and sets
 * showEditActions. onBindViewHolder then derives each row's text, icon, height and optional input
 * link from status and errorCode. bindChannelErrors runs last, so it can override the row height.
 * In edit mode a failed row can open a password or IP/port dialog that writes the entered values
 * into the same entity and hands it to FlowDeviceConnectInteractor's login, while a private
 * TextWatcher keeps the port field within 1..65535.
 */
package com.hikvision.hikconnect.flow.control.connect.view

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.flow.control.R
import com.hikvision.hikconnect.flow.control.connect.interactor.FlowDeviceConnectInteractor
import com.hikvision.hikconnect.flow.control.connect.model.FlowDeviceConnectEntity
import com.hikvision.hikconnect.flow.control.group.view.FlowDeviceConnectViewHolder
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.CustomInputDialog

/**
 * Uses a single view type, so every holder created here is a FlowDeviceConnectViewHolder, which
 * onBindViewHolder relies on when it casts.
 */
class FlowDeviceConnectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Adapter-owned copy of the rows, replaced wholesale by setDeviceConnectList; the entity
     * objects themselves are shared with the caller and are mutated in place by the input dialogs.
     */
    private val deviceConnectList = mutableListOf<FlowDeviceConnectEntity>()

    /**
     * When true, successful rows collapse to zero height and some failed rows offer an input link.
     * Assigning it does not notify the adapter, so it takes effect only on the next bind.
     */
    var showEditActions = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_flow_device_connect, parent, false)
        return FlowDeviceConnectViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as FlowDeviceConnectViewHolder) {
            val model = deviceConnectList[position]

            nameTv.text = model.deviceName

            // Status 3 is a failure whose text depends on errorCode; an unlisted code such as
            // "HCFC9-9" falls back to a generic message with the code embedded. Statuses outside
            // 0..3 get empty text.
            statusTv.text = when (model.status) {
                3 -> {
                    when (model.errorCode) {
                        "HCFC1-24",
                        "HCFC1-29" ->
                            itemView.context.getString(R.string.flow_c_device_connect_exception)
                        "HCFC1-91" ->
                            itemView.context.getString(R.string.flow_c_device_connect_not_support)
                        "HCFC1-153" ->
                            itemView.context.getString(R.string.flow_c_device_connect_locked)
                        "HCFC0-1" ->
                            itemView.context.getString(R.string.flow_c_please_input_password)
                        "HCFC0-2" ->
                            itemView.context.getString(R.string.flow_c_please_input_ip)
                        "HCFC0-3" ->
                            itemView.context.getString(R.string.flow_c_device_connect_alarm_exception)
                        "HCFC0-4" ->
                            itemView.context.getString(R.string.flow_c_device_dismatch)
                        "HCFC1-1" ->
                            itemView.context.getString(R.string.flow_c_invalid_password_connect_fail)
                        "HCFC1-5" ->
                            itemView.context.getString(R.string.flow_c_device_connect_over_limit)
                        "HCFC1-6" ->
                            itemView.context.getString(R.string.flow_c_device_connect_not_support)
                        "HCFC1-7" ->
                            itemView.context.getString(R.string.flow_c_network_exception_connect_fail)
                        else ->
                            itemView.context.getString(R.string.flow_c_device_connect_other_error, model.errorCode)
                    }
                }
                0,
                1 ->
                    itemView.context.getString(R.string.tmt_connecting)
                2 ->
                    itemView.context.getString(R.string.flow_c_connect_success)
                else -> ""
            }

            // Reset first because holders are recycled; without it a row could keep the input link
            // left by a previously bound failed row.
            inputParamTv.visibility = View.GONE
            statusTv.visibility = View.VISIBLE
            // Each branch also sets the row height, since a recycled holder may still carry the
            // zero height set for a successful row in edit mode.
            val iconResId = when (model.status) {
                0,
                1 -> {
                    itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    inputParamTv.visibility = View.GONE
                    R.drawable.flow_c_icon_loading_b
                }
                2 -> {
                    if (showEditActions) {
                        // Hides the successful row in edit mode; bindChannelErrors runs afterwards
                        // and restores WRAP_CONTENT when the entity has expired channels, so those
                        // rows stay visible.
                        itemView.layoutParams.height = 0
                    } else {
                        itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    inputParamTv.visibility = View.GONE
                    R.drawable.flow_c_connect_suc
                }
                3 ->{
                    itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    // Outside edit mode a failed row shows only its status text and failure icon.
                    if (showEditActions) {
                        // 可编辑时，根据错误码显示输入密码或IP的入口
                        when(model.errorCode) {
                            "HCFC0-1",
                            "HCFC1-1" -> { // 请输入密码
                                inputParamTv.visibility = View.VISIBLE
                                val text = this.itemView.context.getString(R.string.tmt_please_input_password)
                                val mcss = SpannableString(text)
                                //设置下划线文字
                                mcss.setSpan(UnderlineSpan(), 0, text.length, 0)
                                inputParamTv.text = mcss

                                // The listener captures the model bound at this moment, and the
                                // dialog edits that entity in place.
                                inputParamTv.setOnClickListener { view ->
                                    val dialogView: View =
                                        LayoutInflater.from(view.context).inflate(R.layout.item_flow_password_input, null, false)
                                    val etPassword = dialogView.findViewById<EditText>(R.id.passwordEt)
                                    val account = dialogView.findViewById<EditText>(R.id.accountEt)
                                    CustomInputDialog.Builder(view.context)
                                        .setTitle(view.context.getString(R.string.flow_c_login_password))
                                        .setContentView(dialogView)
                                        .setNegativeButton(R.string.kCancel, DialogInterface.OnClickListener { dialog, which ->
                                        })
                                        .setPositiveButton(R.string.kConfirm, DialogInterface.OnClickListener { dialog, which ->
                                            val password = etPassword.text.toString()
                                            // An empty password is rejected with a toast and the
                                            // dialog is not dismissed here; the account may be
                                            // left empty and is stored as typed.
                                            if (TextUtils.isEmpty(password)) {
                                                Utils.showLongToastRes(view.context, R.string.flow_c_please_input_password)
                                            } else {
                                                dialog.dismiss()
                                                val accountStr = account.text.toString()
                                                model.userName = accountStr
                                                model.password = password
                                                // needSetAccount is raised together with the
                                                // credentials before login is requested, so the
                                                // interactor sees them as one update.
                                                model.needSetAccount = true
                                                // Hands the entity, now carrying the new credentials
                                                // and flag, to the interactor for another login
                                                // attempt.
                                                FlowDeviceConnectInteractor.getInstance().login(model)
                                            }
                                        })
                                        .create()
                                        .show()
                                    // Focus goes to the password field after the dialog is shown,
                                    // so typing starts there rather than in the account field.
                                    etPassword.requestFocus()
                                }
                            }
                            "HCFC0-2",
                            "HCFC1-6",
                            "HCFC1-7" -> { // 请输入IP
                                // Codes HCFC1-6 and HCFC1-7 also get this IP entry, although their
                                // status text reports an unsupported device and a network failure.
                                inputParamTv.visibility = View.VISIBLE
                                val text = this.itemView.context.getString(R.string.flow_c_input_ip)
                                val mcss = SpannableString(text)
                                //设置下划线文字
                                mcss.setSpan(UnderlineSpan(), 0, text.length, 0)
                                inputParamTv.text = mcss

                                inputParamTv.setOnClickListener { view ->
                                    val dialogView: View =
                                        LayoutInflater.from(view.context).inflate(R.layout.item_flow_ip_port_input, null, false)
                                    val etIp = dialogView.findViewById<EditText>(R.id.ipEt)
                                    val etPort = dialogView.findViewById<EditText>(R.id.portEt)
                                    // Attached before the prefill, so the prefilled port passes
                                    // through the watcher too. A stored port of 0 is therefore
                                    // cleared: previousText is empty, 0 fails the range check, and
                                    // the field reverts to empty.
                                    etPort.addTextChangedListener(InputTextWatcher(etPort))
                                    etIp.setText(model.deviceAddress ?: "")
                                    // A negative port counts as unset and leaves the field empty.
                                    etPort.setText(if (model.port >= 0) model.port.toString() else "")
                                    // The cursor is put at the end of each prefilled value so
                                    // editing appends to it.
                                    val ipLength = etIp.text.toString().length
                                    if (ipLength > 0) {
                                        etIp.setSelection(ipLength)
                                    }
                                    val portLength = etPort.text.toString().length
                                    if (portLength > 0) {
                                        etPort.setSelection(portLength)
                                    }
                                    CustomInputDialog.Builder(view.context)
                                        .setTitle(view.context.getString(R.string.flow_c_ip_port))
                                        .setContentView(dialogView)
                                        .setNegativeButton(R.string.kCancel, { _, _ ->
                                        })
                                        .setPositiveButton(R.string.kConfirm, { dialog, _ ->
                                            val ipStr = etIp.text.toString().trim()
                                            // Checks run in order: empty IP, malformed IP, then
                                            // empty port. Each failure shows a toast and stops,
                                            // and only input passing all three dismisses the
                                            // dialog and writes address and port into the entity.
                                            if (TextUtils.isEmpty(ipStr)) {
                                                Utils.showLongToastRes(view.context, R.string.flow_c_please_input_ip)
                                            } else if (!Utils.isValidIpAddress(ipStr)) {
                                                Utils.showLongToastRes(view.context, R.string.flow_c_please_enter_valid_ip)
                                            } else {
                                                val portStr = etPort.text.toString()
                                                if (TextUtils.isEmpty(portStr)) {
                                                    Utils.showLongToastRes(view.context, R.string.flow_c_please_input_port)
                                                } else {
                                                    dialog.dismiss()
                                                    model.deviceAddress = ipStr
                                                    model.port = portStr.toInt()
                                                    FlowDeviceConnectInteractor.getInstance().login(model)
                                                }
                                            }
                                        })
                                        .create()
                                        .show()
                                }
                            }
                            else -> {
                                // Other failure codes offer no input link in edit mode.
                                inputParamTv.visibility = View.GONE
                            }
                        }
                    } else {
                        inputParamTv.visibility = View.GONE
                    }
                    R.drawable.flow_c_connect_fail
                }
                else -> {
                    itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    inputParamTv.visibility = View.GONE
                    R.drawable.flow_c_icon_loading_b
                }
            }
            statusIv.setImageResource(iconResId)
            // The loading icon is used for statuses 0, 1 and any unknown status. It spins around
            // its centre once every 1000 ms without end, and the old animation is cleared first so
            // a recycled view never carries two.
            if (iconResId == R.drawable.flow_c_icon_loading_b) {
                clearViewAnimation(statusIv)
                val rotateAnimation = RotateAnimation(
                    0.0f,
                    360.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
                )
                rotateAnimation.duration = 1000
                rotateAnimation.repeatCount = Animation.INFINITE
                rotateAnimation.interpolator = LinearInterpolator()
                statusIv.animation = rotateAnimation
                rotateAnimation.startNow()
            } else {
                // Success and failure icons are static, so any spin left from an earlier bind on
                // this recycled view is stopped.
                clearViewAnimation(statusIv)
            }

            // 绑定通道错误信息
            bindChannelErrors(this@with, model)
        }
    }

    /**
     * Cancels the view's current animation, if any, and then detaches it from the view.
     */
    private fun clearViewAnimation(view: View) {
        val animation = view.animation
        animation?.cancel()
        view.clearAnimation()
    }

    /**
     * Rows are inflated with a null parent, which the lint suppression covers; they are then added
     * to channelsLayout by hand.
     */
    @SuppressLint("InflateParams")
    private fun bindChannelErrors(holder: FlowDeviceConnectViewHolder, model: FlowDeviceConnectEntity) {
        // This runs after the status branches, so for an entity with expired channels it overrides
        // any zero height set for a successful row in edit mode.
        val showChannels = model.hasExpiredChannel
        if (showChannels) {
            holder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.channelsLayout.visibility = View.VISIBLE
            // Cleared before refilling so that rebinding does not add duplicate rows. Only
            // channels with expired == 2 get a row, so with hasExpiredChannel true but no such
            // channel the layout is shown empty.
            holder.channelsLayout.removeAllViews()
            for (channel in model.channels) {
                if (channel.expired == 2) {
                    val channelErrorView = LayoutInflater.from(holder.itemView.context)
                        .inflate(R.layout.item_flow_connect_channel_error, null, false)
                    val nameTv = channelErrorView.findViewById<TextView>(R.id.nameTv)
                    val statusTv = channelErrorView.findViewById<TextView>(R.id.statusTv)
                    nameTv.text = channel.channelName
                    statusTv.text = holder.itemView.context.getString(R.string.flow_c_channel_expire_tips)
                    holder.channelsLayout.addView(channelErrorView)
                }
            }
        } else {
            holder.channelsLayout.visibility = View.GONE
        }
    }

    override fun getItemCount() = deviceConnectList.size

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter until
     * this is called again; every row is then rebound.
     */
    fun setDeviceConnectList(deviceConnectList: List<FlowDeviceConnectEntity>) {
        this.deviceConnectList.clear()
        this.deviceConnectList.addAll(deviceConnectList)
        notifyDataSetChanged()
    }

    /**
     * 输入端口， 限制不能大于65535
     */
    private class InputTextWatcher constructor(private val editText: EditText) : TextWatcher {

        /**
         * Despite its name, true means the next change is checked. False makes afterTextChanged
         * ignore exactly one change, the one caused by its own setText, and then reset to true.
         */
        private var skipNextChange = true
        private var previousText: String? = null

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // Saved before every change so an out-of-range entry can be undone.
            previousText = s.toString()
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            if (!skipNextChange) {
                skipNextChange = true
                return
            }
            val value = s.toString()
            if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                // Digit strings too long for Int, such as 99999999999, become Int.MAX_VALUE and
                // are rejected.
                val portValue = value.toIntOrNull() ?: Int.MAX_VALUE
                // Example: with 6553 in the field, typing 6 gives 65536, which exceeds 65535, so
                // the text reverts to 6553. Empty or non-digit text is not checked at all.
                if (portValue <= 0 || portValue > 65535) {
                    skipNextChange = false
                    editText.setText(previousText)
                    // Runs after the nested callback from setText has already reset the flag, and
                    // moves the cursor to the end of the restored text.
                    editText.setSelection(editText.length())
                }
            }
        }
    }
}
