/*
 * Shows and edits the connection settings of one proxied IP camera channel: IP address, port, user
 * name and password. It can save, add or delete that channel on the device whose serial number
 * comes from Axiom2DataManager. newInstance packs a type, a channel id and an optional ChannelInfo
 * into the arguments, and onCreate reads them back. onViewCreated then locks or unlocks the fields
 * by type, fills them from ChannelInfo and, for types 2 and 3, applies limits from a per-device
 * cached capability. saveConfig is public and not triggered within this file; it validates the
 * fields and then updates the existing channel or checks the source before adding a new one.
 */
package com.hikvision.hikconnect.axiom2.setting.ipc

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseFragment
import com.hikvision.hikconnect.axiom2.eventbus.UpdateChannelListEvent
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelList
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelListCap
import com.hikvision.hikconnect.axiom2.http.bean.SourceCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.AddressTypeEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.ProtocolTypeEnum
import com.hikvision.hikconnect.axiom2.setting.ipc.model.ChannelInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.util.StringUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus

class IpcChannelSettingFragment : BaseFragment() {
    /**
     * Mode from the arguments. 1 shows a read-only channel with a delete button, while 2 and 3
     * make the fields editable. saveConfig updates for 2 and builds a new channel for any other
     * value, and only 3 demands a password.
     */
    private var type: Int = 0
    /**
     * Channel being shown. It stays null when no ChannelInfo was passed, and then the
     * channel-number row is hidden.
     */
    var channelInfo: ChannelInfo? = null
    /**
     * Id given to a newly built channel in saveConfig; updates keep the id already in
     * channelInfo's config.
     */
    private var channelId: Int = 0
    /**
     * Latest password field text, kept by the last password watcher. It stays null until the user
     * changes the field, so the mask written on load is never sent.
     */
    var password: String? = null
    /**
     * Built on the first showDeleteDialog call and reused by later calls.
     */
    private var deleteDialog: AlertDialog? = null
    /**
     * Limits for the input fields, taken from CapabilityManager's per-device cache or fetched from
     * the device. While it is null, applyInputFilters falls back to defaults.
     */
    private var channelCap: InputProxyChannelListCap? = null
    private var fieldsEditable = true
    /**
     * Captured once when the fragment is constructed and used for every request and capability
     * lookup.
     */
    internal val deviceId: String = Axiom2DataManager.getInstance().serialNo

    companion object {
        /**
         * Arguments must be set here because onCreate dereferences them with !!, so a fragment
         * created any other way crashes in onCreate.
         */
        fun newInstance(type: Int, id: Int, info: ChannelInfo?): IpcChannelSettingFragment {
            val fragment = IpcChannelSettingFragment()
            val bundle = Bundle()
            bundle.putInt("key_type", type)
            bundle.putSerializable("key_channel_info", info)
            bundle.putInt("key_id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // The channel info is optional; without it channelInfo stays null.
        if (args?.getSerializable("key_channel_info") != null) {
            channelInfo = args.getSerializable("key_channel_info") as ChannelInfo
        }
        type = args!!.getInt("key_type")
        channelId = args.getInt("key_id")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_ipc_channel_setting_axiom2_component,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Type 1 stops the four fields from taking focus and shows the delete button.
        if (type == 1) {
            requireView().findViewById<EditText>(R.id.et_ip_address).isFocusable = false
            requireView().findViewById<EditText>(R.id.et_port).isFocusable = false
            requireView().findViewById<EditText>(R.id.et_username).isFocusable = false
            requireView().findViewById<EditText>(R.id.et_password).isFocusable = false
            fieldsEditable = false
            requireView().findViewById<TextView>(R.id.delete_btn).visibility = View.VISIBLE
        } else if (type == 2 || type == 3) {
            requireView().findViewById<EditText>(R.id.et_ip_address).isFocusable = true
            requireView().findViewById<EditText>(R.id.et_port).isFocusable = true
            requireView().findViewById<EditText>(R.id.et_username).isFocusable = true
            requireView().findViewById<EditText>(R.id.et_password).isFocusable = true
            fieldsEditable = true
            requireView().findViewById<TextView>(R.id.delete_btn).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.et_username)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                    }

                    // Removes every character the range pattern matches. setText re-enters this
                    // watcher once with the cleaned text, which no longer matches, so the
                    // recursion stops. The cursor is then moved to the end of the cleaned text.
                    override fun afterTextChanged(s: Editable?) {
                        val editable = s.toString()
                        val p = Pattern.compile("[\u4e00-\u9fa5]")
                        val m = p.matcher(editable)
                        if (m.find()) {
                            requireView().findViewById<EditText>(R.id.et_username)
                                .setText(m.replaceAll(""))
                            requireView().findViewById<EditText>(R.id.et_username).setSelection(
                                requireView().findViewById<EditText>(R.id.et_username).text.toString().length
                            )
                        }
                    }
                })
        }
        // Clearing fires the password watchers below, so password becomes an empty string.
        // saveConfig treats that as keeping the old password for type 2 and rejects it for type 3.
        requireView().findViewById<EditText>(R.id.et_password)
            .setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    // 获取焦点时清空输入框
                    requireView().findViewById<EditText>(R.id.et_password).setText("")
                }
            }
        requireView().findViewById<TextView>(R.id.delete_btn).setOnClickListener {
            showDeleteDialog()
        }
        // Same character stripping as the user-name watcher, but registered for every type.
        requireView().findViewById<EditText>(R.id.et_password).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val editable = s.toString()
                val p = Pattern.compile("[\u4e00-\u9fa5]")
                val m = p.matcher(editable)
                if (m.find()) {
                    requireView().findViewById<EditText>(R.id.et_password).setText(m.replaceAll(""))
                    requireView().findViewById<EditText>(R.id.et_password)
                        .setSelection(requireView().findViewById<EditText>(R.id.et_password).text.toString().length)
                }
            }
        })
        requireView().findViewById<EditText>(R.id.et_port).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Clears the field when the whole text parses to zero. For example "0" or "000" is
            // cleared, while "05" parses to 5 and stays.
            override fun afterTextChanged(s: Editable?) {
                val portStr = s?.toString()
                if (!portStr.isNullOrEmpty()) {
                    val port = portStr.toInt()
                    if (port == 0) {
                        requireView().findViewById<EditText>(R.id.et_port).setText("")
                    }
                }
            }
        })
        // The port falls back to an empty string when the config has no port number.
        if (channelInfo != null) {
            requireView().findViewById<EditText>(R.id.et_ip_address).setText(channelInfo?.channeConfig?.sourceInputPortDescriptor?.ipAddress)
            requireView().findViewById<EditText>(R.id.et_port).setText(channelInfo?.channeConfig?.sourceInputPortDescriptor?.managePortNo?.toString() ?: "")
            requireView().findViewById<EditText>(R.id.et_username).setText(channelInfo?.channeConfig?.sourceInputPortDescriptor?.userName)
            // Display mask only. It is written before the password-tracking watcher below is
            // registered, so it never reaches password.
            requireView().findViewById<EditText>(R.id.et_password).setText("******")
            requireView().findViewById<TextView>(R.id.tv_channel_no)
                .setText(getString(R.string.kCamera) + " " + channelInfo?.channeConfig?.sourceInputPortDescriptor?.srcInputPort)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ly_channel).visibility = View.GONE
        }
        // Registered after the mask is written so password follows user edits only. It reads the
        // field itself, so it gets text already cleaned by the stripping watcher.
        requireView().findViewById<EditText>(R.id.et_password).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                password = requireView().findViewById<EditText>(R.id.et_password).text.toString()
            }

        })
        // Only editable types need limits. A cached capability is used at once; otherwise it is
        // fetched, stored for this device and then applied.
        if(type == 2 || type == 3) {
            channelCap =
                CapabilityManager.getInstance().getInputProxyChannelListCap(deviceId)
            if (null == channelCap) {
                Axiom2HttpUtil.getInputChannelListCap(deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Axiom2Subscriber<Any>(this) {
                        override fun onNext(result: Any) {
                            val cap = result as InputProxyChannelListCap
                            channelCap = cap
                            CapabilityManager.getInstance().setInputProxyChannelListCap(deviceId, cap)
                            applyInputFilters()
                        }
                    })
            } else {
                applyInputFilters()
            }
        }
    }

    /**
     * Checks stop at the first failing field, which gets focus and a toast, and nothing is sent
     * unless all pass. The order is: IP present, IP a valid IPv4 address, port present, user name
     * present, password not only whitespace, and password present for type 3.
     */
    fun saveConfig() {
        val ipAddress = requireView().findViewById<EditText>(R.id.et_ip_address).text.toString().trim()
        if (TextUtils.isEmpty(ipAddress)) {
            requireView().findViewById<EditText>(R.id.et_ip_address).requestFocus()
            showToastRes(R.string.kErrorIpAddressNull)
            return
        }
        if (!StringUtils.isValidIpv4(ipAddress)) {
            requireView().findViewById<EditText>(R.id.et_ip_address).requestFocus()
            showToastRes(R.string.kErrorIpAddressInvalid)
            return
        }
        // The port is not trimmed, unlike the IP and user name, and it is converted with toInt
        // further down.
        val port = requireView().findViewById<EditText>(R.id.et_port).text.toString()
        if (TextUtils.isEmpty(port)) {
            requireView().findViewById<EditText>(R.id.et_port).requestFocus()
            showToastRes(R.string.kErrorDevicePortNull)
            return
        }
        val username = requireView().findViewById<EditText>(R.id.et_username).text.toString().trim()
        if (TextUtils.isEmpty(username)) {
            requireView().findViewById<EditText>(R.id.et_username).requestFocus()
            showToastRes(R.string.user_name_is_null)
            return
        }
        // A password made only of spaces, such as "   ", is rejected; a null or empty password
        // passes this check.
        if (!TextUtils.isEmpty(password) && TextUtils.isEmpty(password?.trim())) {
            requireView().findViewById<EditText>(R.id.et_password).requestFocus()
            showToastRes(R.string.kPasswordIllegal)
            return
        }
        // Creating a channel as type 3 requires a password, while editing as type 2 may leave it
        // empty.
        if (TextUtils.isEmpty(password) && type == 3) {
            requireView().findViewById<EditText>(R.id.et_password).requestFocus()
            showToastRes(R.string.password_is_null)
            return
        }
        CapabilityManager.getInstance().getSecurityCap(deviceId)
        // Type 2 writes the entered values into channelInfo's config and sends it as an update.
        // The password is replaced only when the user typed one. With no channelInfo the channel
        // is null, and updateChannel returns without a request.
        if (type == 2) {
            val channel = channelInfo?.channeConfig
            channel?.sourceInputPortDescriptor?.ipAddress = ipAddress
            channel?.sourceInputPortDescriptor?.managePortNo = port.toInt()
            channel?.sourceInputPortDescriptor?.userName = username
            if (!TextUtils.isEmpty(password) && channel != null) {
                channel.sourceInputPortDescriptor?.password = password
            }
            updateChannel(channel)
        } else {
            val channel = InputProxyChannelList.InputProxyChannel()
            channel.id = channelId
            channel.sourceInputPortDescriptor = InputProxyChannelList.SourceInputPortDescriptor()
            channel.sourceInputPortDescriptor?.addressingFormatType = AddressTypeEnum.ipaddress.name
            channel.sourceInputPortDescriptor?.adminProtocol = ProtocolTypeEnum.HIKVISION.name
            channel.sourceInputPortDescriptor?.ipAddress = ipAddress
            channel.sourceInputPortDescriptor?.managePortNo = port.toInt()
            channel.sourceInputPortDescriptor?.userName = username
            channel.sourceInputPortDescriptor?.password = password
            checkSourceCapability(channel)
        }
    }

    /**
     * Asks the device how many video inputs the entered source has; if convert() yields null, no
     * request is made. More than one input, for example 4, opens IpcChannelListActivity with that
     * count and the unsaved channel. One or fewer adds the channel directly with source input port
     * 1.
     */
    private fun checkSourceCapability(channel: InputProxyChannelList.InputProxyChannel) {
        channel.sourceInputPortDescriptor?.convert()?.let { req ->
            showLoadingDefault()
            Axiom2HttpUtil.getSourceCap(deviceId, req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Axiom2Subscriber<Any>(this) {
                    override fun onNext(result: Any) {
                        val resp = result as SourceCapabilityResp
                        hideLoading()
                        if (resp.videoInputNums > 1) {
                            val intent = Intent(activity, IpcChannelListActivity::class.java)
                            intent.putExtra("key_channel_num", resp.videoInputNums)
                            intent.putExtra("key_channel_info", channel)
                            startActivity(intent)
                        } else {
                            channel.sourceInputPortDescriptor?.srcInputPort = 1
                            addChannel(channel)
                        }
                    }

                    // Hides the loading indicator before the base subscriber handles the error.
                    override fun onError(e: Throwable) {
                        hideLoading()
                        super.onError(e)
                    }
                })
        }
    }

    /**
     * A null channel returns before the loading indicator appears. The channel is sent under its
     * own id. On success it posts UpdateChannelListEvent, returns RESULT_OK with channelInfo under
     * key_channel_info, and finishes the host activity.
     */
    private fun updateChannel(channel: InputProxyChannelList.InputProxyChannel?) {
        channel ?: return
        showLoadingDefault()
        Axiom2HttpUtil.updateInputChannel(deviceId, channel.id, channel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Axiom2Subscriber<Any>(this) {
                override fun onError(e: Throwable) {
                    hideLoading()
                    super.onError(e)
                }

                override fun onNext(result: Any) {
                    hideLoading()
                    showToastRes(R.string.save_success)
                    EventBus.getDefault().post(UpdateChannelListEvent())
                    val intent = Intent()
                    intent.putExtra("key_channel_info", channelInfo)
                    activity!!.setResult(Activity.RESULT_OK, intent)
                    activity!!.finish()
                }
            })
    }

    /**
     * Replaces, rather than appends to, each field's filters. Missing capability values fall back
     * to 32 characters for user name and password and 65535 for the port.
     */
    private fun applyInputFilters() {
        requireView().findViewById<EditText>(R.id.et_username).filters = arrayOf(InputFilter.LengthFilter(channelCap?.inputProxyChannel?.sourceInputPortDescriptor?.userName?.max ?: 32))
        requireView().findViewById<EditText>(R.id.et_password).filters = arrayOf(InputFilter.LengthFilter(channelCap?.inputProxyChannel?.sourceInputPortDescriptor?.password?.max ?: 32))
        requireView().findViewById<EditText>(R.id.et_port).filters = arrayOf(InputMinMaxFilter(channelCap?.inputProxyChannel?.sourceInputPortDescriptor?.managePortNo?.max ?: 65535))
    }

    private fun showDeleteDialog() {
        deleteDialog = if (deleteDialog == null) AlertDialog.Builder(activity)
            .setMessage(R.string.is_to_delete)
            .setNegativeButton(R.string.hc_public_cancel, null)
            .setPositiveButton(R.string.hc_public_confirm) { dialog, which ->
                deleteChannel()
            }
            .create() else deleteDialog
        deleteDialog?.show()
    }

    /**
     * Same request pattern as updateChannel, but on success it finishes without setting a result.
     */
    private fun addChannel(channel: InputProxyChannelList.InputProxyChannel?) {
        channel ?: return
        showLoadingDefault()
        Axiom2HttpUtil.addInputChannel(deviceId, channel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Axiom2Subscriber<Any>(this) {
                override fun onError(e: Throwable) {
                    hideLoading()
                    super.onError(e)
                }

                override fun onNext(result: Any) {
                    hideLoading()
                    showToastRes(R.string.save_success)
                    EventBus.getDefault().post(UpdateChannelListEvent())
                    activity!!.finish()
                }
            })
    }

    /**
     * Runs from the delete dialog's confirm button. The id comes from channelInfo's config, and a
     * missing id throws NullPointerException after the loading indicator is shown.
     */
    private fun deleteChannel() {
        showLoadingDefault()
        val id = channelInfo?.channeConfig?.id ?: throw NullPointerException()
        Axiom2HttpUtil.deleteChannelById(deviceId, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Axiom2Subscriber<Any>(this) {
                override fun onError(e: Throwable) {
                    hideLoading()
                    super.onError(e)
                }

                // Posts UpdateChannelListEvent on the default bus, then closes the host activity
                // if there is one.
                override fun onNext(result: Any) {
                    hideLoading()
                    EventBus.getDefault().post(UpdateChannelListEvent())
                    activity?.finish()
                }
            })
    }
}
