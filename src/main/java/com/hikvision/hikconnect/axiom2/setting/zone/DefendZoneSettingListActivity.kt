/*
 * Shows one alarm zone's detector settings and edits them. onCreate reads the extras, builds the
 * header and footer, picks a presenter subclass by detector kind and asks it to load; the
 * presenter then calls back through the View methods to fill, refresh or close the screen. A
 * tapped row is routed by its intValue: from 100 up it goes to the detector helper, below that to
 * tests, the bypass switch or a picker. Each edit copies the presenter's zoneConfig, changes one
 * field and hands the copy to saveZoneConfig together with the row. The adapter and the presenter
 * work on the same optionItems list.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.constant.ExtDeviceModelEnum
import com.hikvision.hikconnect.axiom2.constant.ZoneTriggerStatusType
import com.hikvision.hikconnect.axiom2.eventbus.DetecterDeleteEvent
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtDevAllEvent
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtDevBypassEvent
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtDevNameEvent
import com.hikvision.hikconnect.axiom2.http.bean.CrossZoneInfo
import com.hikvision.hikconnect.axiom2.http.bean.RangeResp
import com.hikvision.hikconnect.axiom2.http.bean.RelatedChanListResp
import com.hikvision.hikconnect.axiom2.http.bean.RelatedChanResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.ChimeTypeEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType
import com.hikvision.hikconnect.axiom2.http.bean.constant.RelatorType
import com.hikvision.hikconnect.axiom2.http.bean.constant.TimeoutTypeEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneType
import com.hikvision.hikconnect.axiom2.setting.zone.helper.CurtainInfraredHelper
import com.hikvision.hikconnect.axiom2.setting.zone.helper.CurtainInfraredPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.helper.GlassBreakHelper
import com.hikvision.hikconnect.axiom2.setting.zone.helper.GlassBreakPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.helper.IDetectorHelper
import com.hikvision.hikconnect.axiom2.setting.zone.helper.IndoorDualTechnologyHelper
import com.hikvision.hikconnect.axiom2.setting.zone.helper.IndoorDualTechnologyPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.helper.MagnetShockHelper
import com.hikvision.hikconnect.axiom2.setting.zone.helper.MagnetShockPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.helper.MagneticContactHelper
import com.hikvision.hikconnect.axiom2.setting.zone.helper.MagneticContactPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.helper.PanicButtonHelper
import com.hikvision.hikconnect.axiom2.setting.zone.helper.PanicButtonPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.helper.PassiveInfraredHelper
import com.hikvision.hikconnect.axiom2.setting.zone.helper.PassiveInfraredPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.helper.PircamHelper
import com.hikvision.hikconnect.axiom2.setting.zone.helper.PircamPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.helper.SlimMagneticContactHelper
import com.hikvision.hikconnect.axiom2.setting.zone.helper.SlimMagneticContactPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.helper.WaterLeakHelper
import com.hikvision.hikconnect.axiom2.setting.zone.helper.WaterLeakPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.helper.WirelessGlassBreakHelper
import com.hikvision.hikconnect.axiom2.setting.zone.helper.WirelessGlassBreakPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.helper.WirelessSmokeHelper
import com.hikvision.hikconnect.axiom2.setting.zone.helper.WirelessSmokePresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.setting.zone.test.FindMeTestActivity
import com.hikvision.hikconnect.axiom2.setting.zone.test.SignalTestActivity
import com.hikvision.hikconnect.axiom2.setting.zone.test.ZoneTestModActivity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.Axiom2Util
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog
import com.hikvision.hikconnect.axiom2.widget.EditNameDialog
import com.hikvision.hikconnect.sdk.widget.TitleBar
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

/**
 * 防区（探测器）设置列表
 *
 * Shows one zone's settings: the header (icon, name, serial, type), the zone rows built by
 * [DefendZoneSettingListPresenter] and the rows of the detector kind built by its presenter
 * subclass, then the delete button and the user guide link.
 */
class DefendZoneSettingListActivity : BaseActivity(), DefendZoneSettingListContract.View {

    /**
     * Intent extra keys shared by the two start overloads and onCreate, which uses hasExtra to
     * tell which optional extras arrived.
     */
    companion object {
        private const val EXTRA_ZONE_ID = "com.hikvision.hikconnect.EXTRA_ZONE_ID"
        private const val EXTRA_DETECTOR_TYPE = "com.hikvision.hikconnect.EXTRA_DETECTOR_TYPE"
        private const val EXTRA_BYPASS = "com.hikvision.hikconnect.EXTRA_BYPASS"
        private const val EXTRA_MODEL = "com.hikvision.hikconnect.EXTRA_MODEL"
        private const val EXTRA_SIGNAL_STRENGTH = "com.hikvision.hikconnect.EXTRA_SIGNAL_STRENGTH"
        private const val EXTRA_ZONE_CONFIG = "com.hikvision.hikconnect.EXTRA_ZONE_CONFIG"
        /**
         * Request code that onActivityResult matches to handle the camera picker's result.
         */
        private const val REQUEST_BIND_CAMERA = 1033

        /**
         * Opened right after a detector was added: its bypass state is not known yet, so the zone
         * status is queried with the settings.
         */
        fun start(context: Context, zoneId: Int, detectorType: String, model: String) {
            // No bypass extra is put here, so byPass stays null in onCreate and loadZoneSettings
            // is asked to also query the zone status.
            context.startActivity(intent(context, zoneId, detectorType, model))
        }

        /**
         * The bypass flag is always put, so loadZoneSettings gets false for its status flag; the
         * signal strength and the config are put only when they are non-null.
         */
        fun start(context: Context, zoneId: Int, detectorType: String, byPass: Boolean, model: String,
                  signalStrength: Int?, zoneConfig: ZoneConfigResp?) {
            val intent = intent(context, zoneId, detectorType, model)
            intent.putExtra(EXTRA_BYPASS, byPass)
            signalStrength?.let { intent.putExtra(EXTRA_SIGNAL_STRENGTH, it) }
            // Read back in onCreate through getSerializableExtra, and it fills the header before
            // the load returns.
            zoneConfig?.let { intent.putExtra(EXTRA_ZONE_CONFIG, it) }
            context.startActivity(intent)
        }

        private fun intent(context: Context, zoneId: Int, detectorType: String, model: String): Intent {
            val intent = Intent(context, DefendZoneSettingListActivity::class.java)
            intent.putExtra(EXTRA_ZONE_ID, zoneId)
            intent.putExtra(EXTRA_DETECTOR_TYPE, detectorType)
            intent.putExtra(EXTRA_MODEL, model)
            // Starting an activity from a context that is not an Activity, such as the application
            // context, needs FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }

    /**
     * Created in onCreate by createPresenter; every use goes through a null-safe call.
     */
    var presenter: DefendZoneSettingListPresenter? = null
    var detectorType: DetectorType? = null
    var extDeviceModel: ExtDeviceModelEnum? = null
    var nameView: TextView? = null
    var alertDialog: AlertDialog? = null
    /** The row the user tapped last; the detector helper works on it. */
    var selectedOption: ZoneOptionItem? = null
    /**
     * The single row list: the adapter draws it, the presenter fills it through addZoneOptions and
     * zoneOptionItems, and the methods below change rows in place before calling
     * notifyDataSetChanged.
     */
    val optionItems: MutableList<ZoneOptionItem> = ArrayList()

    private var zoneId = 0
    /** Bypass state of the zone; null until the caller or the status query tells it. */
    private var byPass: Boolean? = null
    private var signalStrength: Int? = null
    /**
     * Created by the first selectOptionItem call and reset to null by showZoneConfig, so it never
     * points at rows from an earlier load; it stays null for kinds that createHelper does not map.
     */
    private var detectorHelper: IDetectorHelper? = null
    private var adapter: DefendZoneSettingListAdapter? = null
    private var iconView: ImageView? = null
    private var serialView: TextView? = null
    private var typeView: TextView? = null
    private var optionRv: RecyclerView? = null
    private var errorLayout: View? = null
    /**
     * Read once when the activity is built; it controls the name click, the delete button and the
     * presenter's config flag.
     */
    private val editable = Axiom2Util.isParameterConfigAllowed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_defend_zone_setting_list_axiom2_component)

        // A missing zone id falls back to 0.
        zoneId = intent.getIntExtra(EXTRA_ZONE_ID, 0)
        detectorType = DetectorType.getDetectorType(intent.getStringExtra(EXTRA_DETECTOR_TYPE))
        extDeviceModel = ExtDeviceModelEnum.findByModel(intent.getStringExtra(EXTRA_MODEL))
        // The hasExtra check keeps byPass null when the caller did not pass it; getBooleanExtra
        // alone would return false and hide the difference.
        if (intent.hasExtra(EXTRA_BYPASS)) {
            byPass = intent.getBooleanExtra(EXTRA_BYPASS, false)
        }
        // Same for the signal strength: it stays null unless the caller sent it and is passed on
        // to SignalTestActivity as it stands.
        if (intent.hasExtra(EXTRA_SIGNAL_STRENGTH)) {
            signalStrength = intent.getIntExtra(EXTRA_SIGNAL_STRENGTH, 0)
        }

        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle(R.string.setting)
        titleBar.setBackClickListener(BackClickListener(this))

        val header = LayoutInflater.from(this).inflate(R.layout.item_defend_zone_setting_header_axiom2_component, null)
        iconView = header.findViewById(R.id.iv_icon)
        nameView = header.findViewById(R.id.tv_name)
        serialView = header.findViewById(R.id.tv_serial)
        typeView = header.findViewById(R.id.tv_type)
        if (editable) {
            nameView?.setOnClickListener(HeaderNameClickListener(this))
        } else {
            // Without edit rights the name view gets no click listener and has its compound
            // drawables cleared.
            nameView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        // Icon order: the model's large image, then the detector kind's image, then 0, which
        // clears the image when neither is known.
        iconView?.setImageResource(extDeviceModel?.largeImg ?: detectorType?.imgId ?: 0)
        // An unknown or missing detector kind is shown with the other-detector text.
        typeView?.setText(detectorType?.resId ?: R.string.hostdet_other_detector)

        val footer = LayoutInflater.from(this).inflate(R.layout.item_defend_zone_setting_bottom_delete_axiom2_component, null)
        val deleteView = footer.findViewById<TextView>(R.id.deleteDeviceTv)
        val guideView = footer.findViewById<TextView>(R.id.operateGuide)
        deleteView.setOnClickListener(DeleteClickListener(this))
        // The delete button always gets its listener, but it is visible only with edit rights.
        deleteView.visibility = if (editable) View.VISIBLE else View.GONE
        // The guide link is hidden when the model is unknown or has no guide, because
        // isNullOrEmpty is true for a null chain.
        if (extDeviceModel?.userGuide.isNullOrEmpty()) {
            guideView.visibility = View.GONE
        } else {
            guideView.visibility = View.VISIBLE
            guideView.setOnClickListener(GuideClickListener(this))
        }

        optionRv = findViewById(R.id.devOptionRv)
        errorLayout = findViewById(R.id.errorRetryLayout)
        // Tapping the retry layout loads the settings again.
        errorLayout?.setOnClickListener(LoadZoneClickListener(this))
        optionRv?.layoutManager = LinearLayoutManager(this)
        adapter = DefendZoneSettingListAdapter(optionItems)
        optionRv?.adapter = adapter
        // Header and footer belong to the adapter, so they scroll with the rows.
        adapter?.addHeaderView(header)
        adapter?.addFooterView(footer)
        adapter?.onItemChildClickListener = ItemChildClickListener(this)

        // The presenter has to exist before loadZoneSettings and before any callback or helper
        // refers to it.
        presenter = createPresenter(detectorType, editable)
        // A zone config handed over by the caller is shown at once; the load below replaces it.
        (intent.getSerializableExtra(EXTRA_ZONE_CONFIG) as? ZoneConfigResp)?.let { showHeader(it) }
        // The second argument is true only when no bypass state came with the intent, as with the
        // short start overload.
        presenter?.loadZoneSettings(detectorType, byPass == null)
    }

    /**
     * Gives one presenter subclass for each mapped detector kind; any other kind, null included,
     * gets the base presenter, which builds only the zone rows. The config flag is the editable
     * value.
     */
    private fun createPresenter(type: DetectorType?, config: Boolean): DefendZoneSettingListPresenter {
        return when (type) {
            DetectorType.SLIM_MAGNETIC_CONTACT_DETECTOR -> SlimMagneticContactPresenter(this, zoneId, config)
            DetectorType.MAGNETIC_CONTACT -> MagneticContactPresenter(this, zoneId, config)
            DetectorType.PIRCAM_DETECTOR -> PircamPresenter(this, zoneId, config)
            DetectorType.PANIC_BUTTON -> PanicButtonPresenter(this, zoneId, config)
            DetectorType.PASSIVE_INFRARED_DETECTOR -> PassiveInfraredPresenter(this, zoneId, config)
            DetectorType.CURTAIN_INFRARED_DETECTOR -> CurtainInfraredPresenter(this, zoneId, config)
            DetectorType.INDOOR_DUAL_TECHNOLOGY_DETECTOR_DETECTOR -> IndoorDualTechnologyPresenter(this, zoneId, config)
            DetectorType.GLASS_BREAK_DETECTOR -> GlassBreakPresenter(this, zoneId, config)
            DetectorType.MAGNET_SHOCK_DETECTOR -> MagnetShockPresenter(this, zoneId, config)
            DetectorType.WATER_LEAK_DETECTOR -> WaterLeakPresenter(this, zoneId, config)
            DetectorType.WIRELESS_SMOKE_DETECTOR -> WirelessSmokePresenter(this, zoneId, config)
            DetectorType.WIRELESS_GLASS_BREAK_DETECTOR -> WirelessGlassBreakPresenter(this, zoneId, config)
            else -> DefendZoneSettingListPresenter(this, zoneId, config)
        }
    }

    /**
     * Uses the same kind mapping as createPresenter and hands the helper the current presenter;
     * other kinds get null, and their rows from 100 up then do nothing.
     */
    private fun createHelper(type: DetectorType?, item: ZoneOptionItem): IDetectorHelper? {
        return when (type) {
            DetectorType.SLIM_MAGNETIC_CONTACT_DETECTOR -> SlimMagneticContactHelper(this, item, presenter)
            DetectorType.MAGNETIC_CONTACT -> MagneticContactHelper(this, item, presenter)
            DetectorType.PIRCAM_DETECTOR -> PircamHelper(this, item, presenter)
            DetectorType.PANIC_BUTTON -> PanicButtonHelper(this, item, presenter)
            DetectorType.PASSIVE_INFRARED_DETECTOR -> PassiveInfraredHelper(this, item, presenter)
            DetectorType.CURTAIN_INFRARED_DETECTOR -> CurtainInfraredHelper(this, item, presenter)
            DetectorType.INDOOR_DUAL_TECHNOLOGY_DETECTOR_DETECTOR -> IndoorDualTechnologyHelper(this, item, presenter)
            DetectorType.GLASS_BREAK_DETECTOR -> GlassBreakHelper(this, item, presenter)
            DetectorType.MAGNET_SHOCK_DETECTOR -> MagnetShockHelper(this, item, presenter)
            DetectorType.WATER_LEAK_DETECTOR -> WaterLeakHelper(this, item, presenter)
            DetectorType.WIRELESS_SMOKE_DETECTOR -> WirelessSmokeHelper(this, item, presenter)
            DetectorType.WIRELESS_GLASS_BREAK_DETECTOR -> WirelessGlassBreakHelper(this, item, presenter)
            else -> null
        }
    }

    /**
     * The first call creates the helper on this row and later calls point it at the new row; after
     * showZoneConfig clears the helper, the next call builds a new one.
     */
    fun selectOptionItem(item: ZoneOptionItem) {
        selectedOption = item
        if (detectorHelper == null) {
            detectorHelper = createHelper(detectorType, item)
        } else {
            detectorHelper?.setOption(item)
        }
    }

    /**
     * Mode 1: the row's switch was tapped; mode 2: the row itself. Rows numbered from 100 belong
     * to the detector kind and go to its helper; the lower ones are the zone's own settings.
     */
    fun showOptionAction(item: ZoneOptionItem, mode: Int) {
        // Rows without an intValue are ignored.
        val key = item.intValue ?: return
        if (key >= 100) {
            // Nothing happens when no helper exists yet, either because no row was selected since
            // the last load or because the kind has none.
            val helper = detectorHelper ?: return
            helper.setOption(item)
            if (mode == 1) helper.applyOptionChange() else helper.showOptionPicker()
            return
        }
        when (key) {
            // The signal strength may still be null here if neither the caller nor the status
            // query supplied it.
            11 -> SignalTestActivity.launch(this, zoneId, detectorType?.value ?: "", signalStrength)
            12 -> ZoneTestModActivity.start(this, zoneId, detectorType?.value)
            13 -> presenter?.setBypass(item)
            14 -> FindMeTestActivity.launch(this, detectorType?.value ?: "", zoneId)
            23 -> showBindCamera()
            // Switch rows act only when mode is 1; a tap on the row itself also matches this
            // branch, so it does nothing and does not fall through to the picker. Every other key
            // goes to pickZoneOption in either mode.
            65, 66, 68, 70, 76 -> if (mode == 1) switchZoneOption(item, key)
            else -> pickZoneOption(item, key)
        }
    }

    private fun switchZoneOption(item: ZoneOptionItem, key: Int) {
        // Nothing happens before a config is loaded; the copy leaves the presenter's config
        // unchanged until the save goes through.
        val config = presenter?.zoneConfig?.copy() ?: return
        // The new state is the opposite of the row's current one. Example: key 66 showing "on"
        // gives on = false, so the row shows "off" and chimeEnabled is set to false in the copy.
        val on = !item.isOn
        // The row flips at once; the presenter reads the new state when the save succeeds.
        item.value = if (on) "on" else "off"
        item.selectedValue = item.value
        when (key) {
            65 -> config.stayAwayEnabled = on
            66 -> config.chimeEnabled = on
            68 -> config.silentEnabled = on
            70 -> config.doubleKnockEnabled = on
            76 -> config.armNoBypassEnabled = on
        }
        // The row goes along so the presenter can tell which row the save belongs to.
        presenter?.saveZoneConfig(config, item)
    }

    private fun pickZoneOption(item: ZoneOptionItem, key: Int) {
        val presenter = presenter ?: return
        // A config is required; the capability info may be null, and then each case below either
        // returns or ends up with an empty list, which showSheet ignores.
        val config = presenter.zoneConfig ?: return
        val cap = presenter.zoneCapInfo
        when (key) {
            22 -> {
                // Entries without a type are dropped; each label comes from the ZoneType resource
                // and the raw type string is the value that gets saved.
                val types = cap?.ZoneTypeList?.mapNotNull { it.ZoneType?.type } ?: return
                showSheet(item, types.map { ActionSheetListDialog.ItemInfo(getString(ZoneType.getZoneType(it).resId), it) },
                        config.zoneType) { c, v -> c.zoneType = v }
            }
            64 -> {
                // Here the capability options come as one comma-separated string, split by
                // splitOpt; a missing string gives an empty list and no sheet.
                val types = splitOpt(cap?.timeoutType?.opt)
                showSheet(item, types.map { ActionSheetListDialog.ItemInfo(presenter.getResString(TimeoutTypeEnum.getType(it)?.resId), it) },
                        config.timeoutType) { c, v -> c.timeoutType = v }
            }
            67 -> {
                val types = splitOpt(cap?.chimeWarningType?.opt)
                showSheet(item, types.map { ActionSheetListDialog.ItemInfo(presenter.getResString(ChimeTypeEnum.getType(it)?.resId), it) },
                        config.chimeWarningType) { c, v -> c.chimeWarningType = v }
            }
            74 -> {
                // For this row and row 75 the options are already a list; if they are missing the
                // method returns.
                val types = cap?.newKeyZoneTriggerTypeCfg?.opt ?: return
                showSheet(item, types.map { ActionSheetListDialog.ItemInfo(getString(ZoneTriggerStatusType.getZoneType(it).resId), it) },
                        config.newKeyZoneTriggerTypeCfg) { c, v -> c.newKeyZoneTriggerTypeCfg = v }
            }
            75 -> {
                val types = cap?.zoneStatusCfg?.opt ?: return
                showSheet(item, types.map { ActionSheetListDialog.ItemInfo(getString(ZoneTriggerStatusType.getZoneType(it).resId), it) },
                        config.zoneStatusCfg) { c, v -> c.zoneStatusCfg = v }
            }
            // Delay rows list every whole number from the capability minimum to its maximum, both
            // included. Example: min 0 and max 3 give 0, 1, 2, 3, each labelled by formatDuration.
            61 -> showDurationSheet(item, rangeOf(cap?.enterDelay), config.enterDelay) { c, v -> c.enterDelay = v }
            62 -> showDurationSheet(item, rangeOf(cap?.exitDelay), config.exitDelay) { c, v -> c.exitDelay = v }
            77 -> showDurationSheet(item, rangeOf(cap?.stayArmDelayTime), config.stayArmDelayTime) { c, v -> c.stayArmDelayTime = v }
            63 -> showDurationSheet(item, rangeOf(cap?.timeout), config.timeout) { c, v -> c.timeout = v }
            71 -> showDurationSheet(item, rangeOf(cap?.doubleKnockTime), config.doubleKnockTime) { c, v -> c.doubleKnockTime = v }
            // The siren delay options are a given list rather than a range; if they are missing
            // the method returns at once.
            24 -> showDurationSheet(item, cap?.sirenDelayTime?.opt ?: return, config.sirenDelayTime) { c, v -> c.sirenDelayTime = v }
            69 -> {
                // Uses the check-time entry whose detectorType equals this zone's kind. Example:
                // min 1 and max 3 show "1 h", "2 h" and "3 h", and the picked "2" is saved as
                // checkTime 2.
                val checkTime = cap?.CheckTimeList?.find { it.detectorType == detectorType?.value } ?: return
                val hours = (checkTime.min..checkTime.max).toList()
                showSheet(item, hours.map { ActionSheetListDialog.ItemInfo("$it h", "$it") }, config.checkTime?.toString()) { c, v ->
                    c.checkTime = v.toIntOrNull()
                }
            }
            // The cross-zone row opens its own dialog instead of a sheet.
            72 -> showCrossZoneDialog(item, config)
        }
    }

    /**
     * Example: " a, b,,c" gives ["a", "b", "c"]; null gives an empty list.
     */
    private fun splitOpt(opt: String?): List<String> {
        return opt?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
    }

    /**
     * A missing range or a missing bound gives an empty list, and so does min greater than max;
     * showDurationSheet then shows nothing.
     */
    private fun rangeOf(range: RangeResp?): List<Int> {
        val min = range?.min ?: return emptyList()
        val max = range.max ?: return emptyList()
        return (min..max).toList()
    }

    /**
     * Values travel through the sheet as strings and are parsed back on pick; a value that isn't a
     * number is dropped without saving.
     */
    private fun showDurationSheet(item: ZoneOptionItem, values: List<Int>, current: Int?,
                                  apply: (ZoneConfigResp, Int) -> Unit) {
        if (values.isEmpty()) {
            return
        }
        showSheet(item, values.map { ActionSheetListDialog.ItemInfo(StringUtils.formatDuration(it), "$it") },
                current?.toString()) { c, v -> v.toIntOrNull()?.let { apply(c, it) } }
    }

    /**
     * Lists the values; the picked one is written into a copy of the zone config, which is then
     * saved for this row.
     */
    private fun showSheet(item: ZoneOptionItem, sheetList: List<ActionSheetListDialog.ItemInfo>, current: String?,
                          apply: (ZoneConfigResp, String) -> Unit) {
        // An empty list opens no sheet.
        if (sheetList.isEmpty()) {
            return
        }
        // The picked value is read from the row's selectedValue when the callback runs, and the
        // config is copied at that moment, so the copy includes any save made while the sheet was
        // open.
        presenter?.showActionSheetDialog(sheetList, item, {
            val value = item.selectedValue
            val config = presenter?.zoneConfig?.copy()
            if (value != null && config != null) {
                apply(config, value)
                presenter?.saveZoneConfig(config, item)
            }
        }, null, current)
    }

    /**
     * Lists the other zones by subsystem; the picked one (or none) becomes the zone's cross-zone
     * partner.
     */
    private fun showCrossZoneDialog(item: ZoneOptionItem, config: ZoneConfigResp) {
        // Candidate zones are every zone in the shared status map except this one, sorted by
        // subsystem number (a null counts as 0) and then by id.
        val zones = Axiom2DataManager.getInstance().zoneStatusMap.values
                .filter { it.id != zoneId }
                .sortedWith(compareBy({ it.subSystemNo ?: 0 }, { it.id }))
        val entities = ArrayList<MultiItemEntity>()
        // Since the zones are sorted, a title goes in only when the subsystem number changes.
        // Example: zones (sub 1, id 3), (1, 5), (2, 4) give title 1, 3, 5, title 2, 4.
        var lastGroup: Int? = null
        zones.forEach {
            val group = it.subSystemNo ?: 0
            if (group != lastGroup) {
                lastGroup = group
                // When the data manager has no name for the subsystem, the title uses the numbered
                // format string.
                entities.add(CrossAreaSelectDialog.TitleInfo(group,
                        Axiom2DataManager.getInstance().getSubSysName(group)
                                ?: getString(R.string.subsystem_name_format, group)))
            }
            // A zone is marked when its id is already in the config's associate list.
            val zoneInfo = CrossAreaSelectDialog.ZoneInfo(group, it.id, it.name ?: "",
                    DetectorType.getDetectorType(it.detectorType).imgId,
                    config.crossZoneInfo?.associateZoneCfg?.contains(it.id) == true)
            entities.add(zoneInfo)
        }
        // The current partner is the first associated id, or -1 when there is none.
        val current = config.crossZoneInfo?.associateZoneCfg?.firstOrNull() ?: -1
        // An id of -1 clears the association and leaves an empty list; any other id becomes the
        // only partner. The config is copied when the choice is made.
        val dialog = CrossAreaSelectDialog(this, entities) { id ->
            val newConfig = presenter?.zoneConfig?.copy() ?: return@CrossAreaSelectDialog
            val crossZone = newConfig.crossZoneInfo ?: CrossZoneInfo()
            crossZone.isAssociated = id != -1
            crossZone.associateZoneCfg = if (id != -1) arrayListOf(id) else ArrayList()
            newConfig.crossZoneInfo = crossZone
            presenter?.saveZoneConfig(newConfig, item)
        }
        // setSelected is called after show.
        dialog.show()
        dialog.setSelected(current)
    }

    private fun showBindCamera() {
        // Needs a loaded config; the first related channel's number and serial, when present, go
        // to the picker along with the zone's id and name.
        val config = presenter?.zoneConfig ?: return
        val intent = Intent(this, DetectorBindCameraActivity::class.java)
        intent.putExtra("com.hikvision.hikconnectEXTRA_FROM_AXIOM", true)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_ID", zoneId)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_NAME", config.zoneName)
        config.RelatedChanList?.firstOrNull()?.RelatedChan?.let {
            intent.putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", it.relatedChan ?: 0)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", it.cameraSeq)
        }
        // The picked camera comes back through onActivityResult with REQUEST_BIND_CAMERA.
        startActivityForResult(intent, REQUEST_BIND_CAMERA)
    }

    /**
     * The camera picked (serial, channel, name) becomes the zone's related channel; a result with
     * no serial unlinks it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other requests, and results that are not RESULT_OK, are passed over.
        if (requestCode != REQUEST_BIND_CAMERA || resultCode != RESULT_OK) {
            return
        }
        // The save is tied to the camera row (key 23) and is skipped if that row is not in the
        // list.
        val item = optionItems.find { it.intValue == 23 } ?: return
        val newConfig = presenter?.zoneConfig?.copy() ?: return
        val serial = data?.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL")
        // The list is replaced, so the zone keeps at most one related channel; a result without a
        // serial leaves it empty.
        newConfig.RelatedChanList = ArrayList()
        if (serial != null) {
            val chan = RelatedChanResp()
            chan.cameraSeq = serial
            chan.relatedChan = data.getIntExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 0)
            // The relator is device when the camera serial matches the data manager's serialNo,
            // otherwise app.
            chan.relator = if (serial == Axiom2DataManager.getInstance().serialNo) RelatorType.device.name else RelatorType.app.name
            newConfig.RelatedChanList.add(RelatedChanListResp().also { it.RelatedChan = chan })
        }
        // The row shows the returned camera name, or the not-linked text when the result has no
        // name.
        item.selectedValue = data?.getStringExtra("com.hikvision.hikconnect.EXTRA_NAME") ?: getString(R.string.not_link)
        presenter?.saveZoneConfig(newConfig, item)
    }

    /**
     * A blank name shows a toast and reopens the dialog with the old name. A valid name is saved
     * with no row, so showZoneConfigUpdate takes its rename path. The length limit comes from the
     * capability info and may be null.
     */
    fun showEditNameDialog(oldName: String?) {
        val dialog = EditNameDialog(this, EditNameDialog.OnClickListener { newName ->
            if (newName.isNullOrBlank()) {
                showToastRes(R.string.kErrorDeviceNameNull)
                showEditNameDialog(oldName)
            } else {
                presenter?.zoneConfig?.copy()?.let {
                    it.zoneName = newName
                    presenter?.saveZoneConfig(it, null)
                }
            }
        }).setTitleRes(R.string.axiom_device_name)
                .setNegativeButton(R.string.hc_public_cancel)
                .setPositiveButton(R.string.hc_public_confirm)
                .setHintRes(R.string.hint_input_name)
                .setMaxLength(presenter?.zoneCapInfo?.zoneName?.max)
                .createDialog()
        dialog.show(oldName)
    }

    private fun showHeader(zone: ZoneConfigResp) {
        nameView?.text = zone.zoneName
        serialView?.text = zone.detectorSeq
    }

    /**
     * Gives the presenter the same list the adapter draws, not a copy.
     */
    override val zoneOptionItems: MutableList<ZoneOptionItem>
        get() = optionItems

    /** Brings the list back if the retry layout hid it, then redraws the rows. */
    override fun showLoading() {
        // Brings the list back only if a failed load had hidden it, then redraws.
        if (optionRv?.visibility == View.GONE) {
            errorLayout?.visibility = View.GONE
            optionRv?.visibility = View.VISIBLE
        }
        adapter?.notifyDataSetChanged()
    }

    /** The load failed: the retry layout replaces the list; tapping it loads again. */
    override fun dismissLoading() {
        errorLayout?.visibility = View.VISIBLE
        optionRv?.visibility = View.GONE
    }

    /**
     * Clears the rows, the helper and the selection, since they would point at the old rows; a
     * null zone leaves an empty list, otherwise the presenter adds the new rows.
     */
    override fun showZoneConfig(zone: ZoneConfigResp?) {
        errorLayout?.visibility = View.GONE
        optionRv?.visibility = View.VISIBLE
        optionItems.clear()
        detectorHelper = null
        selectedOption = null
        zone ?: return
        showHeader(zone)
        presenter?.addZoneOptions(optionItems)
    }

    override fun showZoneStatus(zoneStatus: ZoneStatusResp?) {
        zoneStatus ?: return
        // A null bypassed flag counts as not bypassed; the signal strength is kept if the status
        // carries none.
        byPass = zoneStatus.bypassed == true
        zoneStatus.signal?.let { signalStrength = it }
    }

    /** The bypass switch changed on the device. */
    override fun showOptionItem(optionItem: ZoneOptionItem) {
        // When the row has a summary it replaces the shown value.
        optionItem.value = optionItem.summary ?: optionItem.value
        // Row 13 is the bypass switch; its new state is kept in byPass and posted on EventBus.
        if (optionItem.intValue == 13) {
            byPass = optionItem.isOn
            EventBus.getDefault().post(RefreshExtDevBypassEvent(byPass))
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Does the same as showOptionItem.
     */
    override fun refreshOptionItem(optionItem: ZoneOptionItem) {
        showOptionItem(optionItem)
    }

    /** Shows the zone rows again from the config last saved or loaded. */
    override fun refreshList() {
        // Without a loaded config the row values stay as they are, but the list is still redrawn.
        val config = presenter?.zoneConfig
        if (config != null) {
            optionItems.forEach { showZoneValue(it, config) }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Sets each zone row's shown text from the config; keys not listed here, such as 11 to 14 and
     * detector rows from 100 up, are left unchanged. A missing duration shows as
     * formatDuration(0).
     */
    private fun showZoneValue(item: ZoneOptionItem, config: ZoneConfigResp) {
        val presenter = presenter ?: return
        when (item.intValue) {
            21 -> item.value = presenter.getLinkageSubSysText()
            22 -> item.value = getString(ZoneType.getZoneType(config.zoneType).resId)
            // The camera row and the cross-zone row (72) show their summary when one is set.
            23 -> item.summary?.let { item.value = it }
            24 -> item.value = StringUtils.formatDuration(config.sirenDelayTime ?: 0)
            61 -> item.value = StringUtils.formatDuration(config.enterDelay ?: 0)
            62 -> item.value = StringUtils.formatDuration(config.exitDelay ?: 0)
            63 -> item.value = StringUtils.formatDuration(config.timeout ?: 0)
            64 -> item.value = presenter.getResString(TimeoutTypeEnum.getType(config.timeoutType)?.resId)
            65 -> item.value = onOff(config.stayAwayEnabled)
            66 -> item.value = onOff(config.chimeEnabled)
            67 -> item.value = presenter.getResString(ChimeTypeEnum.getType(config.chimeWarningType)?.resId)
            68 -> item.value = onOff(config.silentEnabled)
            69 -> item.value = if (config.checkTime != null) "${config.checkTime} h" else ""
            70 -> item.value = onOff(config.doubleKnockEnabled)
            71 -> item.value = config.getDoubleKnockTimeStr()
            72 -> item.summary?.let { item.value = it }
            73 -> item.value = StringUtils.formatDuration(config.crossZoneInfo?.associateTime ?: 0)
            74 -> item.value = getString(ZoneTriggerStatusType.getZoneType(config.newKeyZoneTriggerTypeCfg).resId)
            75 -> item.value = getString(ZoneTriggerStatusType.getZoneType(config.zoneStatusCfg).resId)
            76 -> item.value = onOff(config.armNoBypassEnabled)
        }
    }

    /**
     * Both null and false give "off".
     */
    private fun onOff(value: Boolean?) = if (value == true) "on" else "off"

    /**
     * Called with no row after the name was changed or the zone was deleted (its detector no
     * longer related).
     */
    override fun showZoneConfigUpdate(updateZone: ZoneConfigResp, optionItem: ZoneOptionItem?) {
        // Saves tied to a row return here at once.
        if (optionItem != null) {
            return
        }
        // Only an explicit false (not null) is treated as deleted: a toast, a delete event and a
        // full detector refresh event are posted, and the screen closes.
        if (updateZone.relateDetector == false) {
            showToastRes(R.string.delete_success)
            EventBus.getDefault().post(DetecterDeleteEvent())
            EventBus.getDefault().post(RefreshExtDevAllEvent(ExtDevType.Detector))
            finish()
            return
        }
        // Otherwise it was a rename: the header shows the new name and other screens get it
        // through a name event.
        nameView?.text = updateZone.zoneName
        EventBus.getDefault().post(RefreshExtDevNameEvent(ExtDevType.Detector, updateZone.zoneName, zoneId))
    }

    /**
     * Returns the byPass field, which is null until the intent or the status query sets it.
     */
    override fun getRelateDetector(): Boolean? = byPass
}
