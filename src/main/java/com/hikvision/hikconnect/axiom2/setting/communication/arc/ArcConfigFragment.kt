/*
 * Edits one alarm receiving center channel for the device whose serial comes from
 * Axiom2DataManager, inside an ArcConfigActivity that supplies each stored channel config by index
 * through ArcConfigListener. loadConfig copies the stored ArcConfigInfo into public fields and
 * widgets, then calls applyProtocolType to choose which rows the selected protocol shows. After
 * that, clicks go through onClick, which opens option dialogs and time pickers. These are built
 * lazily from the device capability, and each choice is written back into the fields.
 * isRetryTimeValid and isHeartBeatValid check the edited values against capability ranges. Nearly
 * every step calls requireView, so loadConfig and the dialogs only work while the fragment has a
 * view.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.arc

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseFragment
import com.hikvision.hikconnect.axiom2.constant.AddTypeEnum
import com.hikvision.hikconnect.axiom2.constant.ProtocolTypeEnum
import com.hikvision.hikconnect.axiom2.http.bean.ArcConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ArcConfigListResp
import com.hikvision.hikconnect.axiom2.util.AlarmTimePickerBuilder
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog
import com.hikvision.hikconnect.axiom2.widget.GroupLayout
import java.util.ArrayList

/**
 * Each instance serves one channel index. It implements View.OnClickListener itself, so every
 * clickable row registered in onViewCreated is routed to the single onClick dispatcher below.
 */
class ArcConfigFragment : BaseFragment(), View.OnClickListener {

    /**
     * Address-type option that keeps its AddTypeEnum next to the translated label. A selection in
     * the address dialog can then be mapped back to the enum's type string without parsing the
     * label.
     */
    class AddTypeItemInfo(
        val type: AddTypeEnum,
        name: String
    ) : ActionSheetListDialog.ItemInfo(name)

    companion object {
        /**
         * Stores the channel index in the fragment arguments. onCreate reads it back into
         * position, so the index survives the framework recreating the fragment.
         */
        fun newInstance(position: Int): ArcConfigFragment = ArcConfigFragment().apply {
            arguments = Bundle().apply {
                putInt(KEY_POSITION, position)
            }
        }

        private const val KEY_POSITION = "position_key"
    }

    /**
     * Channel index in the host's list, used as the key for getArcConfigInfo. Index 0 never shows
     * the backup row, and updateBackupEnable only acts for index 1.
     */
    var position = 0

    /**
     * Protocol value chosen in the protocol dialog or loaded by loadConfig. loadConfig compares it
     * with ProtocolTypeEnum.EHOME to decide whether the server fields are editable.
     */
    var protocol: String? = null
    /**
     * Read when the protocol dialog is built and by applyProtocolType. Together with protocol
     * EHome, the version "v5.0" makes the UI label the protocol ISUP.
     */
    internal var protocolVersion: String? = null
    var addrType: String? = null
    var transMode: String? = null
    /**
     * Timeout in seconds, as computed by both picker callbacks. It stays null until the user picks
     * a value, because loadConfig only displays the stored timeout and does not copy it here. The
     * timeout picker then falls back to the stored value.
     */
    var timeout: Int? = null
    /**
     * Checked by isRetryTimeValid against the capability range. A null value counts as invalid
     * there.
     */
    var retryTime: Int? = null

    //自动心跳
    var heartBeatInterval: Int? = null

    //自动心跳　显示单位 1：秒，2：分，3：时，4：天
    var heartBeatUnit = 1

    //自动心跳是否启用
    var heartBeatEnabled = false

    /**
     * Channel on/off flag. Toggling it in onClick also shows or hides the whole ly_content block
     * of settings.
     */
    var enabled = false
    var serverAddress: String? = null
    var username: String? = null
    var password: String? = null

    //data encryption parameter
    var bits: Int? = null
    /**
     * Encryption algorithm name, either taken from the label picked in the algorithm dialog or
     * loaded from the stored config.
     */
    var algorithm: String? = null
    //backup
    var spareEnabled: Boolean? = null

    //Periodic channel test enable
    var periodicTestEnabled: Boolean? = null

    //Periodic channel test time
    var periodicTestTime: Int? = null

    /**
     * Created on the first timeout click and reused afterwards. Its shape (minute-second or
     * hour-minute-second) is fixed by the capability maximum when it is built.
     */
    private var timeoutPicker: OptionsPickerView<String>? = null
    /**
     * Kept after build for two reasons: the minute-second callback reads column values back
     * through it, and selectMinuteSecond is applied through it.
     */
    internal var timeoutBuilder: AlarmTimePickerBuilder? = null
    /**
     * Read once when the fragment object is constructed. The capability below is looked up with
     * this serial at the same moment.
     */
    private val deviceSerial = Axiom2DataManager.getInstance().serialNo
    /**
     * Capability limits and option lists for ARC settings. Every dialog and picker builds its
     * choices from it, and most range checks fall back to fixed defaults when a part of it is
     * null.
     */
    internal val capability = CapabilityManager.getInstance().getArcCap(deviceSerial)
    private var passwordVisible: Boolean = false

    /**
     * Filled from capability.ProtoList only when the protocol dialog is first built. Later clicks
     * reuse the list, so the ISUP relabelling reflects protocolVersion as it was at that first
     * click.
     */
    internal val protocolItems: MutableList<ActionSheetListDialog.ItemInfo> = mutableListOf()
    private var protocolDialog: ActionSheetListDialog<ActionSheetListDialog.ItemInfo>? = null

    /**
     * Rebuilt from capability.addrType when the address dialog is first created. The dialog
     * receives this list object, so the code refills it with clear and addAll rather than
     * replacing it.
     */
    private var addTypeItems: MutableList<AddTypeItemInfo> = mutableListOf()
    private var addrTypeDialog: ActionSheetListDialog<ActionSheetListDialog.ItemInfo>? = null

    private var transModeDialog: ActionSheetListDialog<ActionSheetListDialog.ItemInfo>? = null
    /**
     * Options from capability.transMode, filled only when the transfer-mode dialog is first built.
     */
    private val transModeItems: ArrayList<ActionSheetListDialog.ItemInfo> = arrayListOf()

    private var bitsDialog: ActionSheetListDialog<ActionSheetListDialog.ItemInfo>? = null
    /**
     * Key bit-length options, stored as strings. Picks are turned back into Int with toInt in the
     * bits dialog.
     */
    private val bitsItems: ArrayList<ActionSheetListDialog.ItemInfo> = arrayListOf()

    private var algorithmDialog: ActionSheetListDialog<ActionSheetListDialog.ItemInfo>? = null
    /**
     * Algorithm options from capability.algorithm, filled once when the algorithm dialog is first
     * built.
     */
    private val algorithmItems: ArrayList<ActionSheetListDialog.ItemInfo> = arrayListOf()

    private val extraItems: ArrayList<ActionSheetListDialog.ItemInfo> = arrayListOf()

    private var timeFormatDialog: ActionSheetListDialog<ActionSheetListDialog.ItemInfo>? = null
    /**
     * Heartbeat unit options. The dialog maps list position p to unit p + 1. This holds because
     * each larger unit is added only when every smaller unit was already added.
     */
    internal val timeFormatItems: ArrayList<ActionSheetListDialog.ItemInfo> = arrayListOf()
    /**
     * Periodic-test picker, built once on first click. Its shape depends on whether
     * periodicTestTimeCfg.max is below 3600.
     */
    private var periodicTimePicker: OptionsPickerView<String>? = null
    internal var periodicTimeBuilder: AlarmTimePickerBuilder? = null
    /**
     * Host callback, assigned in onAttach. loadConfig, the timeout picker, updateBackupEnable and
     * updateAddrTypeView all read stored configs through it.
     */
    var listener: ArcConfigListener? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The attached context is cast to ArcConfigActivity. setServerEnabled relies on the same
        // activity type when it calls setSaveEnabled.
        listener = context as ArcConfigActivity
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Channel 0 is used when no arguments were set. Bundle.getInt also returns 0 for a missing
        // key.
        position = arguments?.getInt(KEY_POSITION) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout contains the rows for every protocol. applyProtocolType and the toggle
        // branches of onClick then switch row visibility.
        return inflater.inflate(R.layout.fragment_arc_config_axiom2_component, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The key field starts masked, because passwordVisible is false on a fresh fragment. The
        // checkbox below swaps between the masked and plain transformation.
        requireView().findViewById<EditText>(R.id.et_key).apply {
            transformationMethod = if (passwordVisible) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
        }

        requireView().findViewById<CheckBox>(R.id.key_status_cb).apply {
            // Each check change re-finds et_key and applies the matching transformation. The typed
            // key is kept; only how it is displayed changes.
            setOnCheckedChangeListener { _, isChecked ->
                passwordVisible = isChecked
                requireView().findViewById<EditText>(R.id.et_key).transformationMethod =
                    if (passwordVisible) {
                        HideReturnsTransformationMethod.getInstance()
                    } else {
                        PasswordTransformationMethod.getInstance()
                    }
            }
        }

        // All the views registered from here on send clicks to onClick. ly_key has no branch
        // there, so its clicks only hide the soft keyboard.
        requireView().findViewById<ImageView>(R.id.iv_enable).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ly_proco_type).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ly_server_type).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ly_trans_mode).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ly_timeout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ly_alg).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ly_key_bits).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ly_key).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.et_port).apply {
            // Port input is limited by InputMinMaxFilter using the capability's port maximum, or
            // 65535 when the capability gives none.
            filters = arrayOf(InputMinMaxFilter(capability?.port?.max ?: 65535))
        }
        requireView().findViewById<ImageView>(R.id.backup_enable).setOnClickListener(this)
        // The backup row is hidden for channel 0 and whenever the capability has no spareEnabled
        // entry. Otherwise it is shown.
        if (position == 0 || capability.spareEnabled == null) {
            requireView().findViewById<GroupLayout>(R.id.ly_backup).visibility = View.GONE
        } else {
            requireView().findViewById<GroupLayout>(R.id.ly_backup).visibility = View.VISIBLE
        }

        // Setting auto heartbeat
        requireView().findViewById<TextView>(R.id.tv_heart_beat).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_heartbeat).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.iv_periodic_enable).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ly_periodic_time).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Before any dialog or picker opens, the soft keyboard is hidden if the input method is
        // active, using the token of whichever view currently has focus.
        val inputManager =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (inputManager != null && inputManager.isActive) {
            inputManager.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        // A null view returns here before any branch runs.
        when (v?.id ?: return) {
            R.id.iv_enable -> {
                // Flips only the in-memory flag, then mirrors it in the switch icon and in
                // ly_content visibility. The stored config is not touched.
                enabled = !enabled
                requireView().findViewById<ImageView>(R.id.iv_enable).setImageResource(
                    if (enabled) {
                        R.drawable.autologin_on
                    } else {
                        R.drawable.autologin_off
                    }
                )
                requireView().findViewById<LinearLayout>(R.id.ly_content).visibility =
                    if (enabled) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
            //protocol type
            R.id.ly_proco_type -> {
                // The first click builds items by splitting each ProtoList entry's comma-separated
                // opt string. Duplicates across entries are kept. For example, opt "A,EHome" with
                // protocolVersion "v5.0" gives two items, the second labelled ISUP but holding
                // EHome as its value.
                if (protocolDialog == null) {
                    capability?.ProtoList?.forEach {
                        it.protocol?.opt?.split(",")?.map { proto ->
                            if (proto == "EHome" && protocolVersion == "v5.0") {
                                //EHome v5.0 is shown as ISUP
                                ActionSheetListDialog.ItemInfo("ISUP", proto)
                            } else {
                                ActionSheetListDialog.ItemInfo(proto, proto)
                            }
                        }?.let { protocolList ->
                            protocolItems.addAll(protocolList)
                        }
                    }

                    protocolDialog = ActionSheetListDialog(
                        activity!!,
                        protocolItems,
                        object : ActionSheetListDialog.ActionSheetListClickListener {
                            override fun onItemClick(position: Int) {
                                // The item's value is stored, not its label, so choosing ISUP
                                // stores EHome. applyProtocolType then shows the ISUP label again
                                // when the version is v5.0.
                                protocol = protocolItems[position].value
                                applyProtocolType(protocol, protocolVersion)
                            }
                        }
                    )
                }
                protocolDialog?.show()
            }
            //address type
            R.id.ly_server_type -> {
                showAddrTypeDialog()
            }
            //trans mode
            R.id.ly_trans_mode -> {
                showTransModeDialog()
            }
            // timeout
            R.id.ly_timeout -> {
                // The picker only opens when the capability has a timeout entry. Both its max and
                // min must then be non-null, because they are force-unwrapped below.
                if (capability?.timeout != null) {
                    // Initial value, in order of preference: the user's earlier pick, then the
                    // stored config timeout, then null, which selects the default position below.
                    val timeoutValue = timeout ?: listener?.getArcConfigInfo(position)?.timeout
                    val max = capability.timeout!!.max!!
                    val min = capability.timeout!!.min!!
                    if (timeoutPicker == null) {
                        // Below one hour a two-column minute/second picker is used. From 3600
                        // upward a three-column hour/minute/second picker is used.
                        if (max < 3600) {
                            // The two-column callback reads the minute and second through the
                            // builder's level lookups instead of using the raw indexes, then
                            // computes minutes × 60 + seconds. For example, 2 and 5 give 125
                            // seconds.
                            timeoutBuilder = AlarmTimePickerBuilder().initOptions(activity)
                                .buildMinutesBetween(max, min)
                                .disableCyclic()
                                .setOnOptionsSelectListener(
                                    OnOptionsSelectListener { options1, options2, _, _ ->
                                        timeout = timeoutBuilder!!.getFirstLevelValue(options1) * 60 + timeoutBuilder!!.getSecondLevelValue(options1, options2)
                                        requireView().findViewById<TextView>(R.id.tv_timeout).text =
                                            StringUtils.formatDuration(timeout!!)
                                    }
                                )
                                .also {
                                    it.setTitleText(getString(R.string.timeout_distance))
                                }
                            timeoutPicker = timeoutBuilder?.build()
                        } else {
                            // The three-column callback uses the option indexes directly as hours,
                            // minutes and seconds. Indexes 1, 2 and 5 give 3600 + 120 + 5 = 3725
                            // seconds.
                            timeoutBuilder = AlarmTimePickerBuilder().initOptions(activity)
                                .buildHoursUpTo(max)
                                .disableCyclic()
                                .setOnOptionsSelectListener(
                                    OnOptionsSelectListener { options1, options2, options3, _ ->
                                        timeout = options1 * 3600 + options2 * 60 + options3
                                        requireView().findViewById<TextView>(R.id.tv_timeout).text =
                                            StringUtils.formatDuration(timeout!!)
                                    }
                                )
                                .also {
                                    it.setTitleText(getString(R.string.timeout_distance))
                                }
                            timeoutPicker = timeoutBuilder?.build()
                        }
                    }
                    // The selection is applied again on every open, not only at build time, so the
                    // picker always starts from the latest timeout or stored value.
                    if (max < 3600) {
                        if (timeoutValue != null) {
                            // Splits seconds into minute and second. For example, 125 becomes
                            // minute 2, second 5, passed through the builder so it can locate the
                            // matching columns.
                            val minute = timeoutValue / 60
                            val second = timeoutValue - minute * 60
                            timeoutBuilder?.selectMinuteSecond(minute, second)
                        } else {
                            // With no value at all, index 1 is selected in both columns.
                            timeoutPicker?.setSelectOptions(1, 1)
                        }
                    } else {
                        if (timeoutValue != null) {
                            // For example, 3725 becomes hour 1, minute 2, second 5. These are used
                            // directly as column indexes, mirroring the arithmetic of the
                            // three-column callback.
                            val hour = timeoutValue / 3600
                            val minute = (timeoutValue - hour * 3600) / 60
                            val second = timeoutValue - hour * 3600 - minute * 60
                            timeoutPicker?.setSelectOptions(hour, minute, second)
                        } else {
                            // With no value at all, hour index 0 and index 1 for minutes and
                            // seconds are selected.
                            timeoutPicker?.setSelectOptions(0, 1, 1)
                        }
                    }
                    timeoutPicker?.show()
                }

            }
            // algo
            R.id.ly_alg -> {
                showAlgorithmDialog()
            }

            // key bits
            R.id.ly_key_bits -> {
                showBitsDialog()
            }
            //backup enable
            R.id.backup_enable -> {
                // A null flag counts as off, so the first click on an unloaded value turns backup
                // on.
                spareEnabled = !(spareEnabled ?: false)
                requireView().findViewById<ImageView>(R.id.backup_enable).setImageResource(
                    if (spareEnabled == true) {
                        R.drawable.autologin_on
                    } else {
                        R.drawable.autologin_off
                    }
                )
                return
            }
            //heartbeat time unit
            R.id.tv_heart_beat -> {
                // Unit items are built once. Seconds are always present, and each larger unit is
                // added only when the capability maximum exceeds one of that unit. Max 90 gives
                // seconds and minutes, max 7200 adds hours, and a missing max gives seconds only.
                if (timeFormatDialog == null) {
                    timeFormatItems.add(
                        ActionSheetListDialog.ItemInfo(
                            getString(R.string.time_second),
                            "1"
                        )
                    )
                    if ((capability?.heartBeatInterval?.max ?: 0) > 60) {
                        timeFormatItems.add(
                            ActionSheetListDialog.ItemInfo(
                                getString(R.string.time_min),
                                "2"
                            )
                        )
                    }
                    if ((capability?.heartBeatInterval?.max ?: 0) > 60 * 60) {
                        timeFormatItems.add(
                            ActionSheetListDialog.ItemInfo(
                                getString(R.string.time_hour),
                                "3"
                            )
                        )
                    }

                    if ((capability?.heartBeatInterval?.max ?: 0) > 60 * 60 * 24) {
                        timeFormatItems.add(
                            ActionSheetListDialog.ItemInfo(
                                getString(R.string.time_day),
                                "4"
                            )
                        )
                    }

                    timeFormatDialog = ActionSheetListDialog(
                        activity!!,
                        timeFormatItems,
                        object : ActionSheetListDialog.ActionSheetListClickListener {
                            override fun onItemClick(position: Int) {
                                // items are added in unit order starting at 1
                                if (heartBeatUnit == position + 1) {
                                    return
                                }
                                heartBeatUnit = position + 1
                                requireView().findViewById<TextView>(R.id.tv_heart_beat).text =
                                    timeFormatItems[position].name
                                heartBeatInterval = null
                                requireView().findViewById<EditText>(R.id.et_heart_beat_time).setText("")
                                applyHeartBeatFilter()
                                updateHeartBeatLimit()
                            }
                        }
                    )
                }
                timeFormatDialog?.show()
            }
            //heartbeat enabling
            R.id.iv_heartbeat -> {
                // Turning heartbeat on shows the input row and the range. Turning it off clears
                // the text and heartBeatInterval, so isHeartBeatValid then treats the heartbeat as
                // unset and valid.
                heartBeatEnabled = !heartBeatEnabled
                if (heartBeatEnabled) {
                    requireView().findViewById<LinearLayout>(R.id.ly_heart_beat_time).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_heartbeat).setImageResource(R.drawable.autologin_on)
                    updateHeartBeatLimit()
                } else {
                    requireView().findViewById<EditText>(R.id.et_heart_beat_time).setText("")
                    requireView().findViewById<LinearLayout>(R.id.ly_heart_beat_time).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tv_heart_beat_limit).visibility =
                        View.GONE
                    heartBeatInterval = null
                    requireView().findViewById<ImageView>(R.id.iv_heartbeat).setImageResource(R.drawable.autologin_off)
                }
            }

            R.id.iv_periodic_enable -> {
                // Null or false becomes true, and true becomes false. The time row and icon then
                // follow the new value.
                periodicTestEnabled = periodicTestEnabled != true
                requireView().findViewById<LinearLayout>(R.id.ly_periodic_time).visibility =
                    if (periodicTestEnabled == true) View.VISIBLE else View.GONE
                requireView().findViewById<ImageView>(R.id.iv_periodic_enable)
                    .setImageResource(
                        if (periodicTestEnabled == true) {
                            R.drawable.autologin_on
                        } else {
                            R.drawable.autologin_off
                        }
                    )
            }

            //Set periodic test time
            R.id.ly_periodic_time -> {
                // Nothing happens unless the capability has a periodicTestTimeCfg entry. Missing
                // max and min fall back to 86400 and 10 seconds.
                if (capability?.periodicTestTimeCfg != null) {
                    if (periodicTimePicker == null) {
                        val max = capability?.periodicTestTimeCfg?.max ?: 86400
                        if (max < 3600) {
                            val max = capability?.periodicTestTimeCfg?.max ?: 86400
                            val min = capability?.periodicTestTimeCfg?.min ?: 10
                            // Same two-column minute/second scheme as the timeout picker, except
                            // that cyclic scrolling is not disabled here.
                            periodicTimeBuilder = AlarmTimePickerBuilder().initOptions(activity)
                                .buildMinutesBetween(max, min)
                                .setTitleText(getString(R.string.ax2_periodic_test_time))
                                .setOnOptionsSelectListener(
                                    OnOptionsSelectListener { options1, options2, _, _ ->
                                        periodicTestTime = periodicTimeBuilder!!.getFirstLevelValue(options1) * 60 + periodicTimeBuilder!!.getSecondLevelValue(options1, options2)
                                        requireView().findViewById<TextView>(R.id.tv_periodic_time).text =
                                            StringUtils.formatDuration(periodicTestTime!!)
                                    }
                                )
                        } else {
                            val max = capability?.periodicTestTimeCfg?.max ?: 86400
                            // Three-column hour/minute/second picker. The callback treats indexes
                            // as hours, minutes and seconds, as the timeout picker does.
                            periodicTimeBuilder = AlarmTimePickerBuilder().initOptions(activity)
                                .buildHoursUpTo(max)
                                .setTitleText(getString(R.string.ax2_periodic_test_time))
                                .setOnOptionsSelectListener(
                                    OnOptionsSelectListener { options1, options2, options3, _ ->
                                        periodicTestTime = options1 * 3600 + options2 * 60 + options3
                                        requireView().findViewById<TextView>(R.id.tv_periodic_time).text =
                                            StringUtils.formatDuration(periodicTestTime!!)
                                    }
                                )
                        }

                        // Built once. Later opens only change the selection below.
                        periodicTimePicker = periodicTimeBuilder?.build()
                    }
                    //hour, minute, second
                    val temp = periodicTestTime ?: (capability?.periodicTestTimeCfg?.min ?: 10)
                    // Starts from the chosen or loaded time, else the capability minimum, else 10
                    // seconds. For example, 3725 splits into hour 1, minute 2, second 5.
                    val hour = temp / 3600
                    val minute = (temp - hour * 3600) / 60
                    val second = temp - hour * 3600 - minute * 60
                    // Uses the same 3600 threshold that chose the picker shape, so the selection
                    // call matches the number of columns. Both cases go through the builder.
                    if ((capability?.periodicTestTimeCfg?.max ?: 86400) >= 3600) {
                        periodicTimeBuilder?.selectHourMinuteSecond(hour, minute, second)
                    } else {
                        periodicTimeBuilder?.selectMinuteSecond(minute, second)
                    }
                    periodicTimePicker?.show()
                }

            }
        }
    }

    /**
     * Does nothing when the capability has no algorithm entry. The items and dialog are created on
     * the first call, and each pick stores the item's name and shows it in tv_alg.
     */
    private fun showAlgorithmDialog() {
        if (capability?.algorithm == null) {
            return
        }
        if (algorithmDialog == null) {
            // opt is mapped element by element, not split on commas, so each option becomes
            // exactly one item.
            capability?.algorithm?.opt?.map { ActionSheetListDialog.ItemInfo(it) }?.let {
                algorithmItems.clear()
                algorithmItems.addAll(it)
            }
            algorithmDialog = ActionSheetListDialog(
                activity!!, algorithmItems,
                object : ActionSheetListDialog.ActionSheetListClickListener {
                    override fun onItemClick(position: Int) {
                        algorithm = algorithmItems[position].name
                        requireView().findViewById<TextView>(R.id.tv_alg).text = algorithm
                    }
                }
            )
        }
        algorithmDialog?.show()
    }

    /**
     * Does nothing without a capability addrType entry. Otherwise the items and dialog are built
     * on first use, and later calls only show the dialog.
     */
    private fun showAddrTypeDialog() {
        if (capability?.addrType == null) {
            return
        }
        if (addrTypeDialog == null) {
            capability.addrType?.opt?.split(",")?.map {
                // Each comma-separated option must resolve through AddTypeEnum.fromType, because
                // the result is force-unwrapped.
                val type = AddTypeEnum.fromType(it)!!
                val name = getString(type.nameResId)
                AddTypeItemInfo(type, name)
            }?.toMutableList()?.let {
                addTypeItems.clear()
                addTypeItems.addAll(it)
            }
            addrTypeDialog = ActionSheetListDialog(
                activity!!, addTypeItems,
                object : ActionSheetListDialog.ActionSheetListClickListener {
                    override fun onItemClick(position: Int) {
                        val itemInfo: AddTypeItemInfo = addTypeItems[position]
                        // Stores the enum's type string and shows the enum's label.
                        // updateAddrTypeView then refills the server field from the stored config.
                        addrType = itemInfo.type.type
                        requireView().findViewById<TextView>(R.id.tv_server_type)
                            .setText(itemInfo.type.nameResId)
                        updateAddrTypeView(addrType!!)
                    }
                }
            )
        }
        addrTypeDialog?.show()
    }

    /**
     * Has no capability guard up front. When the capability has no transMode options, the dialog
     * is still created and shown over an empty list.
     */
    private fun showTransModeDialog() {
        if (transModeDialog == null) {
            capability?.transMode?.opt?.map { ActionSheetListDialog.ItemInfo(it) }?.toMutableList()?.let {
                transModeItems.clear()
                transModeItems.addAll(it)
            }
            transModeDialog = ActionSheetListDialog(
                activity!!,
                transModeItems,
                object : ActionSheetListDialog.ActionSheetListClickListener {
                    override fun onItemClick(position: Int) {
                        transMode = transModeItems[position].name
                        requireView().findViewById<TextView>(R.id.tv_trans_mode).text = transMode
                    }
                }
            )
        }
        transModeDialog?.show()

    }

    /**
     * Does nothing without a capability bits entry. Items are the capability's bit lengths turned
     * into strings, built once along with the dialog.
     */
    private fun showBitsDialog() {
        if (capability?.bits == null) {
            return
        }
        if (bitsDialog == null) {
            capability.bits?.opt?.map {
                ActionSheetListDialog.ItemInfo(it.toString())
            }?.let {
                bitsItems.clear()
                bitsItems.addAll(it)
            }
            bitsDialog = ActionSheetListDialog(
                activity!!,
                bitsItems,
                object : ActionSheetListDialog.ActionSheetListClickListener {
                    override fun onItemClick(position: Int) {
                        // Re-picking the current length returns early, so the typed key is not
                        // cleared.
                        if (bits != null && bits == bitsItems[position].name?.toInt()) {
                            return
                        }
                        bits = bitsItems[position].name?.toInt()
                        requireView().findViewById<TextView>(R.id.tv_key_length).text =
                            bits?.toString()
                        // Key length is one character per 4 bits, so 256 bits allow 64 characters.
                        // The key text is cleared because a key typed for the old length may no
                        // longer fit.
                        val length = bits!! / 4
                        requireView().findViewById<EditText>(R.id.et_key).filters =
                            arrayOf(InputFilter.LengthFilter(length))
                        requireView().findViewById<EditText>(R.id.et_key).setText("")
                    }

                }
            )
        }
        bitsDialog?.show()
    }

    /**
     * A null retry count is invalid. The range is inclusive and defaults to 1..10 when the
     * capability lacks either bound, so without a capability 10 passes and 11 fails.
     */
    fun isRetryTimeValid(): Boolean {
        val retryNumber = retryTime ?: return false
        val min = capability?.retryTime?.min ?: 1
        val max = capability?.retryTime?.max ?: 10
        return retryNumber in min..max
    }

    /**
     * Enabled with no interval is invalid. Disabled with no interval is valid, and so is any
     * interval when either capability bound is missing. Otherwise the raw field value is compared
     * inclusively with min..max, with no unit conversion here.
     */
    fun isHeartBeatValid(): Boolean {
        val min = capability?.heartBeatInterval?.min
        val max = capability?.heartBeatInterval?.max
        if (heartBeatEnabled && heartBeatInterval == null) {
            return false
        }
        heartBeatInterval ?: return true
        if (min == null || max == null) {
            return true
        }
        return heartBeatInterval!! in min..max

    }


    /**
     * Fills the fields and widgets from the stored config for this position. A null config yields
     * false flags, empty inputs and the p_select placeholder. heartBeatEnabled and the periodic
     * fields are set before applyProtocolType, because that call reads them to decide rows.
     * Timeout, transfer mode and retry count are only displayed, not copied into fields.
     */
    fun loadConfig() {
        val info: ArcConfigListResp.ArcConfigInfo? = listener?.getArcConfigInfo(position)
        // A stored null counts as backup off.
        enabled = info?.enabled ?: false
        spareEnabled = info?.spareEnabled ?: false
        //Alarm Receiving Center
        requireView().findViewById<TextView>(R.id.tv_arc_name).text =
            getString(R.string.arc_name_format, info?.id)
        requireView().findViewById<ImageView>(R.id.iv_enable).setImageResource(
            if (info?.enabled == true) {
                R.drawable.autologin_on
            } else {
                R.drawable.autologin_off
            }
        )

        //protocol type
        requireView().findViewById<TextView>(R.id.tv_proto_type).text = info?.protocol
        //address type
        addrType = info?.addrType
        // When fromType returns null, the server-type label keeps its previous text and the
        // non-HOST branch below runs.
        val addType = AddTypeEnum.fromType(info?.addrType)
        addType?.let {
            requireView().findViewById<TextView>(R.id.tv_server_type).setText(it.nameResId)
        }

        // HOST shows the stored host name under the domain-name label. Every other type shows the
        // IP address under the server-address label. The port row is visible either way.
        if (addType == AddTypeEnum.HOST) {
            requireView().findViewById<EditText>(R.id.et_server_add).setText(info?.hostName
                .takeIf { hostName -> !hostName.isNullOrEmpty() } ?: "")
            requireView().findViewById<LinearLayout>(R.id.ly_port).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_server_text).text = getString(R.string.server_domain_name)

        }else{
            requireView().findViewById<EditText>(R.id.et_server_add).setText(info?.ipAddress
                .takeIf { ipAddr -> !ipAddr.isNullOrEmpty() } ?: "")
            requireView().findViewById<LinearLayout>(R.id.ly_port).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_server_text).text = getString(R.string.kServerAddress)

        }

        //port
        requireView().findViewById<EditText>(R.id.et_port).setText(info?.port?.toString() ?: "")
        //username
        requireView().findViewById<EditText>(R.id.et_username)
            .setText(info?.centerAccount.takeIf { username -> !username.isNullOrEmpty() } ?: "")
        //transfer mode
        requireView().findViewById<TextView>(R.id.tv_trans_mode).text =
            info?.transMode.takeIf { t -> !t.isNullOrEmpty() } ?: getString(R.string.p_select)
        // timeout
        requireView().findViewById<TextView>(R.id.tv_timeout).text =
            info?.timeout?.let { t -> StringUtils.formatDuration(t) } ?: getString(R.string.p_select)

        //retry count
        requireView().findViewById<EditText>(R.id.et_retry_count)
            .setText(info?.retryTime?.toString() ?: "")

        // Make sure the time  unit of the heartbeat. inited second, i.e. the default is second
        when (heartBeatUnit) {
            // The stored interval is treated as seconds and converted to the current unit by
            // integer division. heartBeatUnit is not reset here, so 7200 shows 120 in unit 2, and
            // 5400 shows 1 in unit 3.
            1 -> {
                requireView().findViewById<EditText>(R.id.et_heart_beat_time)
                    .setText(info?.heartBeatInterval?.toString() ?: "")
            }
            2 -> {
                requireView().findViewById<EditText>(R.id.et_heart_beat_time)
                    .setText((info?.heartBeatInterval?.let { it / 60 })?.toString() ?: "")
            }
            3 -> {
                requireView().findViewById<EditText>(R.id.et_heart_beat_time)
                    .setText((info?.heartBeatInterval?.let { it / 3600 })?.toString() ?: "")
            }
            else -> {
                // This branch covers unit 4 and any value outside 1 to 3.
                requireView().findViewById<EditText>(R.id.et_heart_beat_time)
                    .setText((info?.heartBeatInterval?.let { it / 86400 })?.toString() ?: "")
            }
        }
        // The field keeps the stored raw value. Heartbeat counts as enabled exactly when the
        // stored config has an interval.
        heartBeatInterval = info?.heartBeatInterval
        heartBeatEnabled = heartBeatInterval != null
        if (heartBeatEnabled) {
            requireView().findViewById<ImageView>(R.id.iv_heartbeat)
                .setImageResource(R.drawable.autologin_on)
            requireView().findViewById<LinearLayout>(R.id.ly_heart_beat_time).visibility =
                View.VISIBLE
            updateHeartBeatLimit()
        } else {
            requireView().findViewById<ImageView>(R.id.iv_heartbeat)
                .setImageResource(R.drawable.autologin_off)
            requireView().findViewById<LinearLayout>(R.id.ly_heart_beat_time).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tv_heart_beat_limit).visibility = View.GONE
        }
        algorithm = info?.algorithm
        // Loaded directly. The bits dialog only changes this field when a different length is
        // picked.
        bits = info?.bits
        //algorithm
        requireView().findViewById<TextView>(R.id.tv_alg).text =
            info?.algorithm.takeUnless { algorithm -> algorithm.isNullOrEmpty() }
                ?: getString(R.string.p_select)
        //key  length
        requireView().findViewById<TextView>(R.id.tv_key_length).text =
            info?.bits?.toString() ?: getString(R.string.p_select)
        //key
        requireView().findViewById<EditText>(R.id.et_key)
            .setText(info?.key.takeIf { it.isNullOrEmpty().not() } ?: "")
        requireView().findViewById<LinearLayout>(R.id.ly_port).visibility = View.VISIBLE

        // Set before applyProtocolType so that updatePeriodicTestView sees the stored periodic
        // values.
        periodicTestEnabled = info?.periodicTestEnabled
        periodicTestTime = info?.periodicTestTimeCfg

        // Passes the config values directly, because the protocol and protocolVersion fields are
        // assigned only afterwards.
        applyProtocolType(info?.protocol, info?.protocolVersion)
        if (info?.enabled == true) {
            requireView().findViewById<LinearLayout>(R.id.ly_content).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ly_content).visibility = View.GONE
        }

        // Key field limit is the stored bit length / 4, defaulting to 128 bits, which gives 32
        // characters.
        val length = (info?.bits ?: 128) / 4
        requireView().findViewById<EditText>(R.id.et_key).filters =
            arrayOf(InputFilter.LengthFilter(length))
        // Applies the input limit for whatever heartBeatUnit is current.
        applyHeartBeatFilter()
        updateBackupEnable()

        protocol = info?.protocol
        protocolVersion = info?.protocolVersion

        // Sets server editability again for every protocol, including those for which
        // applyProtocolType's else branch returns without calling setServerEnabled. Only EHome
        // disables it.
        setServerEnabled(protocol != ProtocolTypeEnum.EHOME.type)
        // Username input is capped at 16 characters.
        requireView().findViewById<EditText>(R.id.et_username).filters = arrayOf(InputFilter.LengthFilter(16))
    }

    /**
     * Acts only for channel 1. The icon reflects spareEnabled from the stored config, not the
     * local spareEnabled field. The switch is clickable with normal icons only while stored
     * channel 0 is enabled; otherwise it shows the dimmed variants and is disabled.
     */
    fun updateBackupEnable(){
        if (position == 1) {
            val info: ArcConfigListResp.ArcConfigInfo? = listener?.getArcConfigInfo(position)
            val mainEnable: Boolean? = listener?.getArcConfigInfo(0)?.enabled
            if (mainEnable == true) {
                requireView().findViewById<ImageView>(R.id.backup_enable).setImageResource(
                    when (info?.spareEnabled) {
                        true -> R.drawable.autologin_on
                        else -> R.drawable.autologin_off
                    }
                )
                requireView().findViewById<ImageView>(R.id.backup_enable).isEnabled = true
            } else {
                requireView().findViewById<ImageView>(R.id.backup_enable).setImageResource(
                    when (info?.spareEnabled) {
                        true -> R.drawable.autologin_on_dis
                        else -> R.drawable.autologin_off_dis
                    }
                )
                requireView().findViewById<ImageView>(R.id.backup_enable).isEnabled = false
            }
        }
    }

    /**
     * Hides the range text when either capability bound is missing. Otherwise the bounds are shown
     * in the current unit, with min rounded up and max rounded down so every shown whole number
     * lies inside the seconds range. Min 30 and max 7200 show 1 to 120 in minutes and 1 to 2 in
     * hours.
     */
    private fun updateHeartBeatLimit() {
        val min = capability?.heartBeatInterval?.min
        val max = capability?.heartBeatInterval?.max
        if (min == null || max == null) {
            requireView().findViewById<TextView>(R.id.tv_heart_beat_limit).visibility = View.GONE
            return
        }
        requireView().findViewById<TextView>(R.id.tv_heart_beat_limit).visibility = View.VISIBLE
        when (heartBeatUnit) {
            2 -> {
                val minInUnit = if (min % 60 == 0) {
                    min / 60
                } else {
                    min / 60 + 1
                }
                requireView().findViewById<TextView>(R.id.tv_heart_beat_limit).text =
                    getString(R.string.axiom_range, minInUnit, max / 60)
            }
            3 -> {
                val minInUnit = if (min % 3600 == 0) {
                    min / 3600
                } else {
                    min / 3600 + 1
                }
                requireView().findViewById<TextView>(R.id.tv_heart_beat_limit).text =
                    getString(R.string.axiom_range, minInUnit, max / 3600)
            }
            4 -> {
                val minInUnit = if (min % 86400 == 0) {
                    min / 86400
                } else {
                    min / 86400 + 1
                }
                requireView().findViewById<TextView>(R.id.tv_heart_beat_limit).text =
                    getString(R.string.axiom_range, minInUnit, max / 86400)
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tv_heart_beat_limit).text =
                    getString(R.string.axiom_range, min, max)
            }
        }
    }

    /**
     * Switches the four server widgets together and reports the same flag, with this channel's
     * position, to the host's setSaveEnabled.
     */
    private fun setServerEnabled(enabled: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.ly_server_type).isEnabled = enabled
        requireView().findViewById<TextView>(R.id.tv_server_type).isEnabled = enabled
        requireView().findViewById<EditText>(R.id.et_server_add).isEnabled = enabled
        requireView().findViewById<EditText>(R.id.et_port).isEnabled = enabled
        (activity as ArcConfigActivity).setSaveEnabled(enabled, position)
    }

    /**
     * Limits the heartbeat input to the capability maximum in the current unit, rounded down.
     * 86400 in hours gives 24, and a missing capability gives 0. A unit outside 1 to 4 leaves the
     * existing filters unchanged.
     */
    private fun applyHeartBeatFilter() {
        val max = capability?.heartBeatInterval?.max ?: 0
        when (heartBeatUnit) {
            1 -> {
                requireView().findViewById<EditText>(R.id.et_heart_beat_time).filters =
                    arrayOf(InputMinMaxFilter(max))
            }
            2 -> {
                requireView().findViewById<EditText>(R.id.et_heart_beat_time).filters =
                    arrayOf(InputMinMaxFilter(max / 60))
            }
            3 -> {
                requireView().findViewById<EditText>(R.id.et_heart_beat_time).filters =
                    arrayOf(InputMinMaxFilter(max / 3600))
            }
            4 -> {
                requireView().findViewById<EditText>(R.id.et_heart_beat_time).filters =
                    arrayOf(InputMinMaxFilter(max / 86400))
            }
        }
    }


    /**
     * Sets the protocol label and the row layout for one protocol. The CID and DCS families return
     * early after updatePeriodicTestView. NAL2300 and EHome fall through to hidePeriodicViews. An
     * unrecognized or null protocol returns after only setting the label, leaving the other rows
     * as they were.
     */
    private fun applyProtocolType(protocolType: String?, protoVersion: String?) {
        requireView().findViewById<TextView>(R.id.tv_proto_type).text = protocolType
        when (protocolType) {
            // Plain variants: transfer, timeout, retry, heartbeat and username rows are shown, and
            // the encryption rows stay hidden.
            ProtocolTypeEnum.ADM_CID.type, ProtocolTypeEnum.SIA_DCS.type -> {
                requireView().findViewById<LinearLayout>(R.id.ly_trans_mode).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ly_timeout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ly_retry_count).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ly_heart_beat).visibility =
                    View.VISIBLE
                // Heartbeat input and range rows depend on heartBeatEnabled, so callers must set
                // it before calling this method.
                if (heartBeatEnabled) {
                    requireView().findViewById<LinearLayout>(R.id.ly_heart_beat_time).visibility =
                        View.VISIBLE
                    updateHeartBeatLimit()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ly_heart_beat_time).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tv_heart_beat_limit).visibility =
                        View.GONE
                }
                requireView().findViewById<LinearLayout>(R.id.ly_alg).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_key_bits).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_key).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_user_name).visibility =
                    View.VISIBLE
                setServerEnabled(true)
                updatePeriodicTestView()
                return
            }
            // The _2 variants show the same rows as the plain ones plus algorithm, key length and
            // key.
            ProtocolTypeEnum.SIA_DCS_2.type, ProtocolTypeEnum.ADM_CID_2.type -> {
                requireView().findViewById<LinearLayout>(R.id.ly_trans_mode).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ly_timeout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ly_retry_count).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ly_heart_beat).visibility =
                    View.VISIBLE
                if (heartBeatEnabled) {
                    requireView().findViewById<LinearLayout>(R.id.ly_heart_beat_time).visibility =
                        View.VISIBLE
                    updateHeartBeatLimit()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ly_heart_beat_time).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tv_heart_beat_limit).visibility =
                        View.GONE
                }
                requireView().findViewById<LinearLayout>(R.id.ly_alg).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ly_key_bits).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ly_key).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ly_user_name).visibility =
                    View.VISIBLE
                setServerEnabled(true)
                updatePeriodicTestView()
                return
            }
            // NAL2300 keeps only the username and server rows. All transfer, heartbeat and
            // encryption rows are hidden.
            ProtocolTypeEnum.NAL2300.type -> {
                requireView().findViewById<LinearLayout>(R.id.ly_trans_mode).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_timeout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_retry_count).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_heart_beat).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_heart_beat_time).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tv_heart_beat_limit).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_alg).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_key_bits).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_key).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_user_name).visibility =
                    View.VISIBLE
                setServerEnabled(true)
            }
            // EHome hides the username and every protocol-specific row, and locks the server
            // fields through setServerEnabled(false).
            ProtocolTypeEnum.EHOME.type -> {
                requireView().findViewById<LinearLayout>(R.id.ly_user_name).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_trans_mode).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_timeout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_retry_count).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_heart_beat).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_heart_beat_time).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tv_heart_beat_limit).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_alg).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_key_bits).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_key).visibility = View.GONE
                setServerEnabled(false)
                if (protoVersion == "v5.0") {
                    // Overrides the label set at the top of this method, so EHome v5.0 appears as
                    // ISUP.
                    requireView().findViewById<TextView>(R.id.tv_proto_type).text = "ISUP"
                }
            }
            else -> {
                return
            }
        }
        // Reached only by NAL2300 and EHome. The CID and DCS branches return earlier, and the else
        // branch returns before this line.
        hidePeriodicViews()
    }

    /**
     * Periodic channel test: shown only when both the capability and the
     * channel config provide periodicTestEnabled.
     */
    private fun updatePeriodicTestView(){
        // This method only shows views. When either value is null it leaves the periodic rows in
        // their current state.
        if (capability?.periodicTestEnabled != null && periodicTestEnabled != null) {
            requireView().findViewById<LinearLayout>(R.id.ly_periodic_enable).visibility = View.VISIBLE
            if (periodicTestEnabled == true) {
                requireView().findViewById<ImageView>(R.id.iv_periodic_enable).setImageResource(R.drawable.autologin_on)
                requireView().findViewById<LinearLayout>(R.id.ly_periodic_time).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_periodic_enable).setImageResource(R.drawable.autologin_off)
                requireView().findViewById<LinearLayout>(R.id.ly_periodic_time).visibility = View.GONE
            }
            // Without a time, tv_periodic_time keeps whatever text it already had.
            if (periodicTestTime != null){
                requireView().findViewById<TextView>(R.id.tv_periodic_time).text=
                    StringUtils.formatDuration(periodicTestTime!!)
            }
        }
    }

    /**
     * Hides both periodic rows regardless of the periodic fields, which keep their values.
     */
    private fun hidePeriodicViews() {
        requireView().findViewById<LinearLayout>(R.id.ly_periodic_time).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ly_periodic_enable).visibility = View.GONE
    }


    /**
     * Refills the server field from the stored config, discarding anything typed. A missing host
     * name or IP address is passed as null, and setText(null) leaves the field empty. The port row
     * stays visible for both types.
     */
    private fun updateAddrTypeView(addrType: String) {
        val info: ArcConfigListResp.ArcConfigInfo? = listener?.getArcConfigInfo(position)
        if(addrType == AddTypeEnum.HOST.type){
            requireView().findViewById<EditText>(R.id.et_server_add).setText(info?.hostName ?: null)
            requireView().findViewById<LinearLayout>(R.id.ly_port).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_server_text).text = getString(R.string.server_domain_name)

        }else{
            requireView().findViewById<EditText>(R.id.et_server_add).setText(info?.ipAddress ?: null)
            requireView().findViewById<LinearLayout>(R.id.ly_port).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_server_text).text = getString(R.string.kServerAddress)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * Implemented by the host activity. getArcConfigInfo may return null, which loadConfig turns
     * into empty defaults.
     */
    interface ArcConfigListener{
        fun saveArcConfig(info: ArcConfigListResp.ArcConfigInfo)
        fun getArcConfigInfo(idx: Int): ArcConfigListResp.ArcConfigInfo?
    }
}
