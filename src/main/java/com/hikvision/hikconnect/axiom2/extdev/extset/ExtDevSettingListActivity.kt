/*
 * Shows the settings screen for one output-type extension module. The screen has a header with its
 * icon, name and serial, a list of option rows, and a footer with delete and user-guide actions.
 * The activity is the view for OutputModulePresenter, which loads the module by the id from the
 * intent and fills the shared optionItems list that the adapter draws. The presenter reports back
 * through refreshList, dismissLoading, showTitleAndMessage, updateName and onModuleConfigSaved.
 * Row taps go to the presenter, while switch taps change one field of the presenter's module info
 * and ask it to save, tagged with an option item whose valueId names the change; renaming and
 * deleting are offered only when Axiom2Util allows parameter configuration.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.constant.ExtDeviceModelEnum
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtDevNameEvent
import com.hikvision.hikconnect.axiom2.extdev.extset.adapter.ExtDevOptionItem
import com.hikvision.hikconnect.axiom2.extdev.extset.adapter.ExtDevSettingListAdapter
import com.hikvision.hikconnect.axiom2.main.Axiom2MainActivity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.Axiom2Util
import com.hikvision.hikconnect.axiom2.widget.EditNameDialog
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_ext_dev_setting_list_axiom2_component.*
import org.greenrobot.eventbus.EventBus

/**
 * 扩展设备配置
 */
class ExtDevSettingListActivity: BaseActivity(), ExtDevSettingListContract.View {

    /**
     * start() fills every one of these keys except INTENT_DEVICE_ID, which onCreate still reads
     * into deviceId.
     */
    companion object {
        private const val INTENT_DEVICE_ID = "com.hikvision.hikconnect.EXTRA_DEVICE_ID"
        const val INTENT_OUTPUT_MODULE_ID = "INTENT_OUTPUT_MODULE_ID"

        const val SIGNAL_STR_KEY = "signal_strength"
        const val MOD_NAME_KEY = "mod_name"
        const val MODEL_KEY = "model_key"
        const val FLAG_KEY = "flag_key"
        /**
         * flag defaults to 2, and only a flag of 1 changes what the back action does (see
         * onBackPressed).
         */
        fun start(moduleId: Int?, context: Context, modelKey: String?, modName: String?, signalStrength: Int? = null, flag: Int = 2) {
            val intent = Intent(context, ExtDevSettingListActivity::class.java).apply {
                putExtra(INTENT_OUTPUT_MODULE_ID, moduleId)
                putExtra(FLAG_KEY, flag)
                putExtra(MOD_NAME_KEY, modName)
                putExtra(SIGNAL_STR_KEY, signalStrength)
                putExtra(MODEL_KEY, modelKey)
            }
            context.startActivity(intent)
        }
    }
    private var deviceId: String? = null
    private var nameView: TextView? = null
    private var serialView: TextView? = null
    private var iconView: ImageView? = null
    private var typeView: TextView? = null
    private var deleteView: TextView? = null
    private var guideView: TextView? = null
    private var deleteDialog: AlertDialog? = null
    private var model: ExtDeviceModelEnum? = null

    private var presenter: OutputModulePresenter? = null

    /**
     * The presenter fills this list through getOptionItems and the adapter holds the same list, so
     * changes appear once refreshList redraws it.
     */
    private val optionItems: MutableList<ExtDevOptionItem> = ArrayList()

    private var adapter: ExtDevSettingListAdapter? = null
    /**
     * Stays -1 when the intent carries no module id.
     */
    private var outputModuleId: Int = -1
    private var signalStrength: Int = 0
    /**
     * Evaluated once when the activity object is built, so it applies for the whole life of this
     * screen.
     */
    private val editable = Axiom2Util.isParameterConfigAllowed()
    private var flag: Int = 2
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ext_dev_setting_list_axiom2_component)

        deviceId = intent.getStringExtra(INTENT_DEVICE_ID)
        model = ExtDeviceModelEnum.findByModel(intent.getStringExtra(MODEL_KEY))

        title_bar.setTitle(R.string.setting)
        title_bar.setBackClickListener(View.OnClickListener { onBackPressed() })

        var header = LayoutInflater.from(this).inflate(R.layout.item_defend_zone_setting_header_axiom2_component, null)
        iconView = header.findViewById(R.id.iv_icon)
        nameView = header.findViewById(R.id.tv_name)
        // When editing is not allowed, the name gets no click handler and its compound drawables
        // are cleared.
        if (editable) {
            nameView?.setOnClickListener { showEditNameDialog(nameView?.text?.toString()) }
        } else {
            nameView?.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
        }
        serialView = header.findViewById(R.id.tv_serial)
        typeView = header.findViewById(R.id.tv_type)

        // An unknown model leaves model null, so resource 0 is passed.
        iconView?.setImageResource(model?.largeImg ?: 0)
        nameView?.text = intent.getStringExtra(MOD_NAME_KEY)
        var footer = LayoutInflater.from(this).inflate(R.layout.item_defend_zone_setting_bottom_delete_axiom2_component, null)
        deleteView = footer.findViewById(R.id.deleteDeviceTv)
        guideView = footer.findViewById(R.id.operateGuide)
        deleteView?.setOnClickListener {
            // The confirm dialog is built on the first tap and reused on later taps.
            if (deleteDialog == null) {
                deleteDialog = AlertDialog.Builder(this)
                    .setMessage(R.string.detail_del_defend_btn_tip)
                    .setNegativeButton(R.string.hc_public_cancel, null)
                    .setPositiveButton(R.string.hc_public_confirm) { _, _ ->
                        presenter?.apply {
                            // Deletion is sent as a config save of the module info with related
                            // set to false, tagged with option 19; nothing is sent while the
                            // presenter has no module info.
                            outputModuleInfo?.copy()?.also {
                                it.related = false
                                // 19: remove the output module
                                saveOutputModuleConfig(it, ExtDevOptionItem.ofValue(19, 0, 0))
                            }
                        }
                    }
                    .create()
            }
            deleteDialog?.show()
        }

        // The guide link shows only for a non-empty user guide URL, and its click handler is set
        // only in that branch, so the !! below runs only after this check has passed.
        if (model?.userGuide.isNullOrEmpty()) {
            guideView?.visibility = View.GONE
        } else {
            guideView?.visibility = View.VISIBLE
            guideView?.setOnClickListener {
                var service = ARouter.getInstance().navigation(Axiom2Service::class.java)
                service.gotoWebActivity(this,model?.userGuide!!)
            }
        }
        if (!editable) {
            deleteView?.visibility = View.GONE
        }
        devOptionRv.layoutManager = LinearLayoutManager(this)
        // The retry handler reads outputModuleId when it is tapped, so it uses the id that is read
        // from the intent further down.
        errorRetryLayout.setOnClickListener { presenter?.getExtDevData(outputModuleId) }
        adapter = ExtDevSettingListAdapter(optionItems)
        devOptionRv.adapter = adapter
        adapter?.addHeaderView(header)
        adapter?.addFooterView(footer)

        // A tap on the row body goes to the presenter, while a tap on the switch icon flips the
        // stored value and saves it.
        adapter?.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val optionItem = optionItems.get(position)
            when(view.id) {
                R.id.ll_defend_option_layout -> {
                    presenter?.handleOptionPress(optionItem)
                }
                R.id.valueIv -> {
                    presenter?.apply {
                        // The new state comes from the current text: "on" gives selected false and
                        // "off", and any other text, null included, gives "on".
                        val selected = optionItem.valueText != "on"
                        optionItem.selectedValue = if (selected) "on" else "off"
                        // Only valueIds 13, 15 and 21 are saved here; a switch with any other id
                        // changes only its selectedValue.
                        when(optionItem.valueId) {
                            // tamper input switch
                            13 -> {
                                // With no loaded module info there is nothing to save, so the
                                // handler returns.
                                var outputInfo = outputModuleInfo?.copy() ?: return@OnItemChildClickListener
                                // Only the first tamper input entry is changed; when the list is
                                // null or empty, nothing is set but the save still runs.
                                var tamperInput = outputInfo.tamperInputList?.firstOrNull()?.tamperInput
                                tamperInput?.enabled = selected
                                saveOutputModuleConfig(outputInfo, optionItem)
                            }
                            // voltage protection switch
                            15 -> {
                                var outputInfo = outputModuleInfo?.copy() ?: return@OnItemChildClickListener
                                outputInfo.voltProtectEnable = selected
                                saveOutputModuleConfig(outputInfo, optionItem)
                            }
                            // current protection switch
                            21 -> {
                                var outputInfo = outputModuleInfo?.copy() ?: return@OnItemChildClickListener
                                outputInfo.currentProtectEnable = selected
                                saveOutputModuleConfig(outputInfo, optionItem)
                            }
                        }
                    }
                }
            }
        }
        // The intent values are read before the first load, so getExtDevData receives the real
        // module id.
        presenter = OutputModulePresenter(this)
        outputModuleId = intent.getIntExtra(INTENT_OUTPUT_MODULE_ID, -1)
        signalStrength = intent.getIntExtra(SIGNAL_STR_KEY, 0)
        flag = intent.getIntExtra(FLAG_KEY, 2)
        presenter?.getExtDevData(outputModuleId)
    }

    /**
     * A blank name shows a toast and reopens the dialog with the old name, repeating until a
     * non-blank name is entered or the dialog is cancelled. A valid name is submitted as option
     * 20, and the maximum length comes from the presenter's capability info, which is null while
     * that is not loaded.
     */
    fun showEditNameDialog(oldName: String?) {
        var dialog = EditNameDialog(this, object : EditNameDialog.OnClickListener {
            override fun onConfirm(newName: String?) {
                if (newName.isNullOrBlank()) {
                    showToastRes(R.string.kErrorDeviceNameNull)
                    showEditNameDialog(oldName)
                } else {
                    presenter?.outputInfo?.copy()?.also {
                            it.name = newName
                            // 20: edit the device name
                            presenter?.submitOption(it, ExtDevOptionItem.ofValue(20,0,0))
                    }
                }
            }
        }).setTitleRes(R.string.axiom_device_name)
            .setNegativeButton(R.string.hc_public_cancel)
            .setPositiveButton(R.string.hc_public_confirm)
            .setHintRes(R.string.hint_input_name)
            .setMaxLength(presenter?.outputCapInfo?.name?.max)
            .createDialog()
        dialog.show(oldName)
    }

    /**
     * Returns the signal strength taken from the intent, which is 0 when it was absent.
     */
    override fun getOptionCount(): Int {
        return signalStrength
    }

    /**
     * The title goes to the name line and the message to the serial line of the header.
     */
    override fun showTitleAndMessage(title: String?, message: String?) {
        nameView?.text = title
        serialView?.text = message
    }

    /**
     * Brings the list back when it was hidden by the error layout, then redraws all items.
     */
    override fun refreshList() {
        // The list is hidden only after dismissLoading, so this check undoes that swap before
        // redrawing.
        if (devOptionRv.visibility == View.GONE) {
            errorRetryLayout.visibility = View.GONE
            devOptionRv.visibility = View.VISIBLE
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Swaps the list for the retry layout; refreshList swaps them back.
     */
    override fun dismissLoading() {
        errorRetryLayout.visibility = View.VISIBLE
        devOptionRv.visibility = View.GONE
    }

    /**
     * Returns the live list held by the adapter, so the presenter's edits reach the screen.
     */
    override fun getOptionItems(): MutableList<ExtDevOptionItem> {
        return optionItems
    }

    /**
     * Besides the header text, the name is posted on EventBus as a RefreshExtDevNameEvent for
     * OutputModule with this module id.
     */
    override fun updateName(msg: String?) {
        nameView?.text = msg
        EventBus.getDefault().post(RefreshExtDevNameEvent(
            ExtDevType.OutputModule, msg, outputModuleId))
    }

    /**
     * Shows the delete-success message and opens Axiom2MainActivity with 9.
     */
    override fun onModuleConfigSaved() {
        showToastRes(R.string.delete_success)
        Axiom2MainActivity.start(this, 9)
    }
    /**
     * On return to this screen, the output info is reloaded from Axiom2DataManager. Option 12's
     * text is rewritten from its scenario type, and the same info is handed to the presenter
     * before the list is redrawn. Without an option 12 row the text step is skipped, and a null
     * presenter leaves the text empty.
     */
    override fun onRestart() {
        super.onRestart()
        // 12: linked scenario option
        var validValueItem = optionItems.firstOrNull{ it.valueId == 12 }
        var outputInfo = Axiom2DataManager.getInstance().getOutputInfo()
        validValueItem?.valueText = presenter?.getScenarioText(outputInfo?.scenarioType) ?: ""
        presenter?.outputInfo = outputInfo
        refreshList()
    }
    /**
     * A flag of 1 opens Axiom2MainActivity with 9 and closes this screen; every other flag, the
     * default 2 included, uses the normal back action.
     */
    override fun onBackPressed() {
        if (flag == 1) {
            Axiom2MainActivity.start(this, 9)
            finish()
        } else
        super.onBackPressed()
    }
}
