/*
 * Shows one IP camera input channel of an alarm hub as a form with address, port, user name and
 * password fields, driven by an integer mode read from the fragment arguments. Mode 1 shows the
 * form read-only with a delete button, mode 2 edits an existing channel, and on save any other
 * mode builds a new channel. Editable modes take length and port-range limits from a per-device
 * capability cache, fetching and caching them when absent. saveChannel validates the form and
 * encrypts the credentials, then either updates the existing channel or first asks the device how
 * many video inputs the source offers before adding it. Each remote call shows a waiting dialog,
 * and successful update, add and delete calls post an UpdateChannelListEvent and finish the host
 * activity.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.ipc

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

import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.ChannelInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomFragment
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.sdk.eventbus.UpdateChannelListEvent
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelList
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelListCap
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SourceCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.AddressTypeEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.ProtocolTypeEnum
import com.hikvision.hikconnect.sdk.util.AxiomAuthUtil
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

import java.io.Serializable
import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus

/**
 * Widgets are looked up through requireView everywhere, so saveChannel and every remote callback
 * assume the view still exists when they run.
 */
class IpcChannelSettingFragment : BaseAxiomFragment() {

    /**
     * Channel being shown or edited, taken from the arguments; null when adding, which hides the
     * channel-number row and leaves the fields empty.
     */
    internal var channelInfo: ChannelInfo? = null

    /**
     * Mode from the arguments: 1 makes the fields non-focusable and shows delete, 2 and 3 make
     * them editable, and saveChannel treats 2 as update and every other value as add.
     */
    private var type: Int = 0

    /**
     * Id given to a newly built channel in saveChannel; the update path ignores it and keeps the
     * existing config's id.
     */
    private var channelId: Int = 0

    /**
     * Latest password text, set only by the password watcher; it stays null until the user focuses
     * the field, which saveChannel reads as keeping the stored password when updating.
     */
    internal var password: String? = null

    private var editable: Boolean = true

    private var deleteDialog: AlertDialog? = null

    /**
     * Serial of the current hub, read once when the fragment is constructed and used for every
     * capability and channel request.
     */
    internal val deviceId: String = AxiomHubDataManager.getInstance().deviceSerial

    /**
     * Limits for the editable fields; null until found in the cache or fetched.
     */
    private var channelCap: InputProxyChannelListCap? = null

    companion object {
        /**
         * @param type 1：详情 2：编辑 3：添加
         */
        fun newInstance(type: Int, channelId: Int, info: ChannelInfo?): IpcChannelSettingFragment {
            val fragment = IpcChannelSettingFragment()
            val args = Bundle()
            args.putInt("key_type", type)
            args.putSerializable("key_channel_info", info)
            args.putInt("key_id", channelId)
            fragment.arguments = args
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Channel info is optional, but the arguments bundle itself is required: without it
        // onCreate throws.
        if (args?.getSerializable("key_channel_info") != null) {
            channelInfo = args.getSerializable("key_channel_info") as ChannelInfo
        }
        if (args != null) {
            type = args.getInt("key_type")
            channelId = args.getInt("key_id")
        } else {
            throw NullPointerException()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ipc_channel_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when (type) {
            2, 3 -> {
                requireView().findViewById<EditText>(R.id.et_ip_address).isFocusable = true
                requireView().findViewById<EditText>(R.id.et_port).isFocusable = true
                requireView().findViewById<EditText>(R.id.et_username).isFocusable = true
                requireView().findViewById<EditText>(R.id.et_password).isFocusable = true
                editable = true
                requireView().findViewById<TextView>(R.id.delete_btn).visibility = View.GONE
                // Removes every character matching the pattern from the user name as it is typed,
                // then moves the cursor to the end; setText re-enters this watcher, but the
                // cleaned text no longer matches, so it stops after one pass.
                requireView().findViewById<EditText>(R.id.et_username).addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        val editable = s.toString()
                        val p = Pattern.compile("[\u4e00-\u9fa5]")
                        val m = p.matcher(editable)
                        if (m.find()) {
                            requireView().findViewById<EditText>(R.id.et_username).setText(m.replaceAll(""))
                            requireView().findViewById<EditText>(R.id.et_username).setSelection(requireView().findViewById<EditText>(R.id.et_username).text.toString().length)
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                })
            }
            // Because the fields cannot take focus, the password focus listener below never fires
            // here, so the masked placeholder stays in place.
            1 -> {
                requireView().findViewById<EditText>(R.id.et_ip_address).isFocusable = false
                requireView().findViewById<EditText>(R.id.et_port).isFocusable = false
                requireView().findViewById<EditText>(R.id.et_username).isFocusable = false
                requireView().findViewById<EditText>(R.id.et_password).isFocusable = false
                editable = false
                requireView().findViewById<TextView>(R.id.delete_btn).visibility = View.VISIBLE
            }
            else -> {

            }
        }
        // Gaining focus clears the password field, so an edit replaces the whole value instead of
        // appending to the placeholder; the watcher then records an empty string, which an update
        // treats as no change.
        requireView().findViewById<EditText>(R.id.et_password).onFocusChangeListener = View.OnFocusChangeListener { _, b ->
            if (b) {
                requireView().findViewById<EditText>(R.id.et_password).setText("")
            }
        }
        requireView().findViewById<TextView>(R.id.delete_btn).setOnClickListener {
            showDeleteDialog()
        }

        channelInfo?.let {
            requireView().findViewById<EditText>(R.id.et_ip_address).setText(it.channeConfig?.sourceInputPortDescriptor?.ipAddress)
            // A missing port number leaves the field empty.
            requireView().findViewById<EditText>(R.id.et_port).setText(it.channeConfig?.sourceInputPortDescriptor?.managePortNo?.toString() ?: "")
            requireView().findViewById<EditText>(R.id.et_username).setText(it.channeConfig?.sourceInputPortDescriptor?.userName)
            // Fixed placeholder instead of the real password; it is set before the password
            // watcher is attached below, so it never reaches the password field.
            requireView().findViewById<EditText>(R.id.et_password).setText("******")
            // Label is the camera string followed by the source input port, e.g. port 3 gives the
            // string, a space and 3.
            requireView().findViewById<TextView>(R.id.tv_channel_no).text = "${getString(R.string.kCamera)} ${it.channeConfig?.sourceInputPortDescriptor?.srcInputPort}"
        } ?: run {
            // Without channel info there is no channel number to show, so the row is hidden.
            requireView().findViewById<LinearLayout>(R.id.ly_channel).visibility = View.GONE
        }
        // Attached after the fields are filled so that the placeholder does not count as a typed
        // password.
        requireView().findViewById<EditText>(R.id.et_password).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                password = requireView().findViewById<EditText>(R.id.et_password).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Limits are needed only when the fields can be edited; the cached capability is used
        // first, and a fetched one is stored back in the cache for this device.
        if (type == 2 || type == 3) {
            channelCap = CapabilityManager.getInstance().getInputProxyChannelCap(deviceId)
            channelCap?.let {
                applyInputFilters()
            } ?: run {
                // Filters are applied only once the fetch succeeds; until then the fields keep
                // their existing filters.
                AxiomRepository.getInputChannelListCap(deviceId).asyncRemote(object : AxiomAsyncListener<InputProxyChannelListCap?, Throwable>(this@IpcChannelSettingFragment) {
                    override fun onSuccess(data: InputProxyChannelListCap?) {
                        channelCap = data
                        CapabilityManager.getInstance().setInputProxyChannelCap(deviceId, data)
                        applyInputFilters()
                    }

                })
            }
        }
    }


    /**
     * Validation stops at the first failure, focusing that field and showing a toast, in this
     * order: address empty, address not IPv4, port empty, user name empty, password only
     * whitespace, and password empty in mode 3.
     */
    fun saveChannel() {
        val ipAddress = requireView().findViewById<EditText>(R.id.et_ip_address).text.toString().trim()
        if (TextUtils.isEmpty(ipAddress)) {
            requireView().findViewById<EditText>(R.id.et_ip_address).requestFocus()
            showToast(R.string.kErrorIpAddressNull)
            return
        }
        if (!StringUtils.isValidIpv4(ipAddress)) {
            requireView().findViewById<EditText>(R.id.et_ip_address).requestFocus()
            showToast(R.string.kErrorIpAddressInvalid)
            return
        }
        val port = requireView().findViewById<EditText>(R.id.et_port).text.toString()
        if (TextUtils.isEmpty(port)) {
            requireView().findViewById<EditText>(R.id.et_port).requestFocus()
            showToast(R.string.kErrorDevicePortNull)
            return
        }
        val userName = requireView().findViewById<EditText>(R.id.et_username).text.toString().trim()
        if (TextUtils.isEmpty(userName)) {
            requireView().findViewById<EditText>(R.id.et_username).requestFocus()
            showToast(R.string.user_name_is_null)
            return
        }
        // A password of only spaces, e.g. three spaces, is non-empty but trims to empty, so it is
        // rejected; only this check uses the trimmed copy, and the untrimmed field value is what
        // gets encrypted.
        if (!TextUtils.isEmpty(password)) {
            val password = password?.trim()
            if (TextUtils.isEmpty(password)) {
                requireView().findViewById<EditText>(R.id.et_password).requestFocus()
                showToast(R.string.kPasswordIllegal)
                return
            }
        }

        // In mode 3 a password is required; in mode 2 a null or empty one keeps the stored
        // password.
        if (TextUtils.isEmpty(password) && type == 3) {
            requireView().findViewById<EditText>(R.id.et_password).requestFocus()
            showToast(R.string.password_is_null)
            return
        }
        // Makes sure a uuid exists before any credential is encrypted below.
        if (AxiomHubDataManager.getInstance().uuid == null) {
            AxiomAuthUtil.generateUuid()
        }
        // The iteration count passed to encrypt comes from the cached security capability, falling
        // back to 100 when the capability or its count is missing.
        val securityCap = CapabilityManager.getInstance().getSecurityCap(deviceId)
        if (type == 2) {
            // Edits go onto the config object read from channelInfo, and updateChannel later
            // returns channelInfo to the caller; with no channelInfo every assignment is skipped
            // and null is sent.
            val inputProxyChannel = channelInfo?.channeConfig
            inputProxyChannel?.sourceInputPortDescriptor?.ipAddress = ipAddress
            inputProxyChannel?.sourceInputPortDescriptor?.managePortNo = port.toInt()
            inputProxyChannel?.sourceInputPortDescriptor?.userName = AxiomAuthUtil.encrypt(userName, securityCap?.keyIterateNum ?: 100)
            // A null or empty password leaves the stored encrypted password untouched.
            if (!TextUtils.isEmpty(password)) {
                inputProxyChannel?.sourceInputPortDescriptor?.password = AxiomAuthUtil.encrypt(password, securityCap?.keyIterateNum ?: 100)
            }
            updateChannel(inputProxyChannel)
        } else {
            // New channel with the given id, IP addressing and the HIKVISION admin protocol; its
            // source input port is chosen later in checkSourceInput.
            val inputProxyChannel = InputProxyChannelList.InputProxyChannel()
            inputProxyChannel.id = channelId
            inputProxyChannel.sourceInputPortDescriptor = InputProxyChannelList.SourceInputPortDescriptor()
            inputProxyChannel.sourceInputPortDescriptor?.addressingFormatType = AddressTypeEnum.ipaddress.name
            inputProxyChannel.sourceInputPortDescriptor?.adminProtocol = ProtocolTypeEnum.HIKVISION.name
            inputProxyChannel.sourceInputPortDescriptor?.ipAddress = ipAddress
            inputProxyChannel.sourceInputPortDescriptor?.managePortNo = port.toInt()
            inputProxyChannel.sourceInputPortDescriptor?.userName = AxiomAuthUtil.encrypt(userName, securityCap?.keyIterateNum ?: 100)
            inputProxyChannel.sourceInputPortDescriptor?.password = AxiomAuthUtil.encrypt(password, securityCap?.keyIterateNum ?: 100)
            checkSourceInput(inputProxyChannel)
        }
    }

    private fun checkSourceInput(source: InputProxyChannelList.InputProxyChannel) {
        // Asks the device what the described source offers before anything is added.
        val sourceDescriptorReq = source.sourceInputPortDescriptor?.convert()
        showWaitingDialog()
        AxiomRepository.getSourceCap(deviceId, sourceDescriptorReq).asyncRemote(object : AxiomAsyncListener<SourceCapabilityResp?, Throwable?>(this@IpcChannelSettingFragment) {
            override fun onSuccess(data: SourceCapabilityResp?) {
                dismissWaitingDialog()
                // More than one video input, e.g. 4, hands the count and the channel to
                // IpcChannelListActivity to pick from; null, 0 or 1 sets input 1 and adds the
                // channel directly.
                if ((data?.videoInputNums ?: 0) > 1) {
                    val intent = Intent(activity, IpcChannelListActivity::class.java)
                    intent.putExtra("key_channel_num", data?.videoInputNums as Serializable?)
                    intent.putExtra("key_channel_info", source)
                    startActivity(intent)
                } else {
                    source.sourceInputPortDescriptor?.srcInputPort = 1
                    configChannel(source)
                }

            }

            override fun onError(error: Throwable?) {
                // Both error paths close the waiting dialog and defer to the base listener's
                // failure handling.
                handleException(error as Exception)
            }

            override fun onFailure(error: Throwable?) {
                handleException(error as Exception)
            }

            private fun handleException(error: Exception) {
                dismissWaitingDialog()
                super.onFailure(error)
            }

        })
    }

    private fun updateChannel(inputProxyChannel: InputProxyChannelList.InputProxyChannel?) {
        showWaitingDialog()
        // On success the list-refresh event is posted first, then the host activity gets RESULT_OK
        // with channelInfo carrying the edits made in saveChannel.
        AxiomRepository.updateInputChannel(deviceId, inputProxyChannel).asyncRemote(object : AxiomAsyncListener<Void?, Throwable?>(this@IpcChannelSettingFragment) {
            override fun onError(error: Throwable?) {
                handleException(error as Exception)
            }

            override fun onFailure(error: Throwable?) {
                handleException(error as Exception)
            }

            fun handleException(error: Exception) {
                super.onFailure(error)
                dismissWaitingDialog()
            }

            override fun onSuccess(data: Void?) {
                dismissWaitingDialog()
                showToast(R.string.save_success)
                EventBus.getDefault().post(UpdateChannelListEvent())
                val intent = Intent()
                intent.putExtra("key_channel_info", channelInfo)
                activity!!.setResult(Activity.RESULT_OK, intent)
                activity!!.finish()
            }

        })
    }

    /**
     * Caps user name and password length at the capability maximums, 32 when absent, and passes
     * the port range, 1 to 65535 when absent, to InputMinMaxFilter; assigning the array replaces
     * any filters already on each field.
     */
    private fun applyInputFilters() {
        //设置用户名最大值
        requireView().findViewById<EditText>(R.id.et_username).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(channelCap?.inputProxyChannel?.sourceInputPortDescriptor?.userName?.max ?: 32))
        requireView().findViewById<EditText>(R.id.et_password).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(channelCap?.inputProxyChannel?.sourceInputPortDescriptor?.password?.max ?: 32))
        requireView().findViewById<EditText>(R.id.et_port).filters = arrayOf<InputFilter>(InputMinMaxFilter(channelCap?.inputProxyChannel?.sourceInputPortDescriptor?.managePortNo?.min
                ?: 1, channelCap?.inputProxyChannel?.sourceInputPortDescriptor?.managePortNo?.max ?: 65535))
    }

    private fun showDeleteDialog() {
        // Built once on first use and reused on later taps.
        if (deleteDialog == null) {
            deleteDialog = AlertDialog.Builder(activity)
                    .setMessage(R.string.is_to_delete)
                    .setNegativeButton(R.string.hc_public_cancel, null)
                    .setPositiveButton(R.string.hc_public_confirm) { _, _ -> deleteChannel() }
                    .create()
        }
        deleteDialog?.show()
    }

    /**
     * Adds the new channel; unlike an update, it sets no activity result before finishing.
     */
    private fun configChannel(inputProxyChannel: InputProxyChannelList.InputProxyChannel) {
        showWaitingDialog()
        AxiomRepository.addInputChannel(deviceId, inputProxyChannel).asyncRemote(object : AxiomAsyncListener<Void?, Throwable?>(this@IpcChannelSettingFragment) {
            override fun onError(error: Throwable?) {
                handleException(error as Exception)
            }

            override fun onFailure(error: Throwable?) {
                handleException(error as Exception)
            }

            private fun handleException(error: Exception) {
                super.onFailure(error)
                dismissWaitingDialog()
            }

            override fun onSuccess(data: Void?) {
                dismissWaitingDialog()
                showToast(R.string.save_success)
                EventBus.getDefault().post(UpdateChannelListEvent())
                activity!!.finish()
            }

        })
    }

    private fun deleteChannel() {
        showWaitingDialog()
        // Needs channelInfo with a config id, which exists only when a channel was passed in;
        // otherwise it throws.
        val id = channelInfo?.channeConfig?.id ?: throw NullPointerException()
        AxiomRepository.deleteChannelById(deviceId, id).asyncRemote(object : AxiomAsyncListener<Void?, Throwable?>(this@IpcChannelSettingFragment) {
            override fun onError(error: Throwable?) {
                handleException(error as Exception)
            }

            override fun onFailure(error: Throwable?) {
                handleException(error as Exception)
            }

            private fun handleException(error: Exception) {
                super.onFailure(error)
                dismissWaitingDialog()
            }

            // Posts the refresh event and finishes the host only if it is still attached; no toast
            // is shown for a delete.
            override fun onSuccess(data: Void?) {
                dismissWaitingDialog()
                EventBus.getDefault().post(UpdateChannelListEvent())
                activity?.finish()
            }

        })

    }

    /**
     * Only defers to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
