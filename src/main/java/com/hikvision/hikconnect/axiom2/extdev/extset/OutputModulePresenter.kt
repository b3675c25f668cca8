/*
 * Drives the settings screen of one output module, from loading its data to saving each edited
 * option. getExtDevData fetches all modules, and OutputModuleDataSubscriber picks one and calls
 * getRelayModuleData. That call merges the capability, output config and subsystem requests, and
 * RelayModuleDataSubscriber fills the presenter fields before calling buildOptionList. Rows are
 * keyed by numeric valueId, and the same numbers link buildOptionList, handleOptionPress and the
 * success handlers of submitOption and saveOutputModuleConfig. Edits are built on a copy and sent
 * to the device; the presenter's outputInfo or outputModuleInfo is replaced only when the request
 * succeeds.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset

import android.content.Intent
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.OutputModuleStatusEnum
import com.hikvision.hikconnect.axiom2.constant.ScenarioTypeEnum
import com.hikvision.hikconnect.axiom2.constant.TestDevType
import com.hikvision.hikconnect.axiom2.extdev.extset.scenario.ScenarioSetListActivity
import com.hikvision.hikconnect.axiom2.extdev.extset.adapter.ExtDevOptionItem
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputModuleInfo
import com.hikvision.hikconnect.axiom2.http.bean.OutputCapInfo
import com.hikvision.hikconnect.axiom2.http.bean.OutputCondReq
import com.hikvision.hikconnect.axiom2.http.bean.OutputInfo
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleCapResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleInfo
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCondReq
import com.hikvision.hikconnect.axiom2.http.bean.constant.ModuleTypeEnum
import com.hikvision.hikconnect.axiom2.setting.zone.test.FindMeTestActivity
import com.hikvision.hikconnect.axiom2.setting.zone.test.SignalTestActivity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

import io.reactivex.Observable

import java.util.UUID

class OutputModulePresenter(mView: ExtDevSettingListContract.View) : ExtDevSettingListPresenter(mView) {

    /**
     * Module id last passed to getRelayModuleData; updateOutputInfo searches with it again and
     * falls back to 0 if no load has run.
     */
    private var outputModuleNo: Int? = null
    /**
     * First output found for the module, set by RelayModuleDataSubscriber or
     * UpdateOutputInfoSubscriber and replaced after each successful submitOption.
     */
    internal var outputInfo: OutputInfo? = null
    /**
     * Capabilities listed per module type; buildOptionList and handleOptionPress pick the entry
     * whose moduleType matches outputModuleInfo.
     */
    internal var outputModuleCapResp: OutputModuleCapResp? = null
    internal var outputCapInfo: OutputCapInfo? = null
    /**
     * Set by OutputModuleDataSubscriber; replaced after each successful saveOutputModuleConfig.
     */
    internal var outputModuleInfo: OutputModuleInfo? = null

    /**
     * Joins the display names of scenario type codes with commas; a null list gives an empty
     * string. For ["a","b"] the result is "NameA,NameB". A code that ScenarioTypeEnum does not
     * know still adds a comma and whatever getStringOrEmpty returns for a null id.
     */
    fun getScenarioText(scenarioList: List<String>?): String {
        val sb = StringBuilder()
        if (scenarioList != null) {
            scenarioList.forEach {
                if (sb.isNotEmpty()) {
                    sb.append(",")
                }
                val sceType = ScenarioTypeEnum.fromType(it)
                sb.append(getStringOrEmpty(sceType?.stringId))
            }
        }
        return sb.toString()
    }

    /**
     * A non-null empty subsystem list gives the "unrelated" text, while a null list gives an empty
     * string because buildString then appends nothing. Otherwise the result is the subsystem names
     * joined by commas. For [1, 3] where only 1 has a stored name, the result is "Name1," followed
     * by the formatted text for 3.
     */
    private fun getLinkageText(): String {
        val unrelateText = if (outputInfo?.subSystem?.isEmpty() == true) {
            getStringOrEmpty(R.string.unrelate_now)
        } else null
        return unrelateText ?: buildString {
            outputInfo?.subSystem?.forEach {
                // find sub system name
                val subSysName = Axiom2DataManager.getInstance().getSubSysName(it)
                    ?: getFormattedString(R.string.subsystem_name_format, it)
                if (this.isNotEmpty()) {
                    append(",")
                }
                append(subSysName)
            }
        }
    }

    /**
     * Sends localOutput as the config of the current output, using id 0 if outputInfo is null. On
     * success, the row is updated according to its valueId.
     */
    override fun submitOption(localOutput: OutputInfo, optionItem: ExtDevOptionItem) {
        view.showLoadingDefault()
        val outputInfo = ConfigOutputInfo().apply {
            Output = localOutput
        }
        subscribe2(Axiom2HttpUtil.setOutputConfig(
            mDeviceId, this.outputInfo?.id ?: 0, outputInfo
        ), object : Axiom2Subscriber<Any>(view) {

            override fun onRequestFinished() {
                super.onRequestFinished()
                view.hideLoading()
            }

            override fun onNext(result: Any) {
                // onNext runs only when the request succeeds, so a failed save keeps the previous
                // output config.
                this@OutputModulePresenter.outputInfo = localOutput
                when (optionItem.valueId) {
                    // relate subsystem
                    10 -> {
                        optionItem.valueText = getLinkageText()
                        this@OutputModulePresenter.outputInfo?.let {
                            loadSubsystemItems(it)
                        }
                        // Refetches the output after a subsystem change; the result overwrites
                        // outputInfo later, on its own schedule.
                        updateOutputInfo()
                    }
                    // output name
                    20 -> {
                        // output name changed,refresh title
                        view.updateName(this@OutputModulePresenter.outputInfo?.name)
                        // Returns before refreshList, so only the title changes.
                        return
                    }
                    else -> optionItem.valueText = optionItem.selectedValue ?: ""
                }
                view.refreshList()
            }
        })
    }

    /**
     * The search uses outputModuleNo, the module whose relay data getRelayModuleData loaded.
     */
    private fun updateOutputInfo() {
        // UpdateOutputInfoSubscriber only overwrites outputInfo and refreshes nothing on screen.
        subscribe2(
            Axiom2HttpUtil.getOutputConfigByPage(
                mDeviceId, buildOutputCondReq(outputModuleNo ?: 0)
            ),
            UpdateOutputInfoSubscriber(this@OutputModulePresenter)
        )
    }

    /**
     * Works like submitOption but for the module-level config, keyed by outputModuleInfo's id (0
     * if it is null).
     */
    fun saveOutputModuleConfig(localModuleInfo: OutputModuleInfo, optionItem: ExtDevOptionItem) {
        view.showLoadingDefault()
        val outputModInfo = ConfigOutputModuleInfo().apply {
            OutputModule = localModuleInfo
        }

        subscribe2(
            Axiom2HttpUtil.setOutputModConfig(
                mDeviceId, outputModuleInfo?.id ?: 0, outputModInfo
            ), object : Axiom2Subscriber<Any>(view) {
                override fun onNext(result: Any) {
                    this@OutputModulePresenter.outputModuleInfo = localModuleInfo
                    when (optionItem.valueId) {
                        19 -> {
                            // Hands completion to the view and skips refreshList.
                            view.onModuleConfigSaved()
                            return
                        }

                        // tamper input switch
                        13 -> {
                            // tamper input switch changed
                            optionItem.valueText = optionItem.selectedValue ?: ""
                            val eItems = view.getOptionItems()
                            // The status row (14) is expected right after the switch, which is
                            // where buildOptionList places it. Turning the switch off removes
                            // whatever row sits at pos + 1.
                            val pos = eItems.indexOf(optionItem)
                            // refresh tamper input status
                            val tamperInput = localModuleInfo.tamperInputList?.firstOrNull()?.tamperInput

                            if (tamperInput?.enabled == true) {
                                eItems.add(
                                    pos + 1, // tamper input status
                                    ExtDevOptionItem.ofText(
                                        14,
                                        R.string.ax2_module_relay_tamper_input_status,
                                        getStringOrEmpty(
                                            OutputModuleStatusEnum.fromStatus(tamperInput!!.mode)?.stringId
                                        )
                                    )
                                )
                            } else {
                                // remove tamper input status
                                eItems.removeAt(pos + 1)
                            }

                        }

                        else -> {
                            optionItem.valueText = optionItem.selectedValue ?: ""
                        }
                    }
                    view.refreshList()
                }

                override fun onRequestFinished() {
                    super.onRequestFinished()
                    view.hideLoading()
                }
            })
    }

    /**
     * Only the capabilities missing from CapabilityManager are requested, so two to four requests
     * run. RelayModuleDataSubscriber stores each capability result back into the cache, so later
     * calls skip those requests.
     */
    internal fun getRelayModuleData(moduleId: Int) {
        val requests = mutableListOf<Observable<*>>()
        // Kept so that updateOutputInfo can repeat the same search after a subsystem change.
        outputModuleNo = moduleId

        outputCapInfo = CapabilityManager.getInstance().getOutputCap(mDeviceId)
        outputModuleCapResp = CapabilityManager.getInstance().getOutputModuleCap(mDeviceId)
        // 报警输出能力
        if (outputCapInfo == null) {
            requests.add(Axiom2HttpUtil.getOutputCap(mDeviceId))
        }
        if (outputModuleCapResp == null) {
            requests.add(Axiom2HttpUtil.getOutputModCap(mDeviceId))
        }
        // 报警输出配置
        requests.add(
            Axiom2HttpUtil.getOutputConfigByPage(
                mDeviceId, buildOutputCondReq(moduleId)
            )
        )

        // 加载子系统列表，子系统中文名称
        requests.add(Axiom2HttpUtil.getSubsysConfig(mDeviceId))
        // Results from merge arrive in whatever order the requests finish, and the subscriber
        // dispatches each by its type. onComplete fires only after every request completes, and an
        // error in any one ends the whole stream.
        val request = Observable.merge(requests)
        subscribe2(
            request, RelayModuleDataSubscriber(this, view)
        )
    }

    /**
     * Appends rows to the view's existing list without clearing it. Each settings row appears only
     * when outputInfo is non-null, isSupported holds and the matching capability field is present.
     * The two test rows are added after the divider is set.
     */
    internal fun buildOptionList() {
        // 根据模块类型，读取报警输出模块能力
        val capability = outputModuleCapResp?.moduleTypeList?.firstOrNull {
            it.moduleType == outputModuleInfo?.moduleType
        }
        val eItems = view.getOptionItems()

        outputInfo?.run {
            // The title comes from the output name and the message from the module's seq.
            view.showTitleAndMessage(name, outputModuleInfo?.seq)

            if (isSupported) {
                /*--------------------------------报警输出模块部分---------------------------------*/
                // 关联子系统
                if (outputCapInfo?.subSystemNo != null) {
                    eItems.add(
                        ExtDevOptionItem.ofText(
                            10, R.string.relate_subsys, getLinkageText()
                        )
                    )
                }

                // Shown only when the capability offers at least one initial status option.
                if (outputCapInfo?.originalStatus != null && outputCapInfo?.originalStatus?.opt.isNullOrEmpty()
                        .not()
                ) {
                    eItems.add(
                        ExtDevOptionItem.ofText(
                            11, R.string.ax2_module_relay_init,
                            getStringOrEmpty(OutputModuleStatusEnum.fromStatus(originalStatus)?.stringId)
                        )
                    )
                }
                if (outputCapInfo?.scenarioType != null && outputCapInfo?.scenarioType?.opt.isNullOrEmpty()
                        .not()
                ) {
                    eItems.add(
                        ExtDevOptionItem.ofText(
                            12,
                            R.string.ax2_module_relay_scenario,
                            getScenarioText(scenarioType)
                        )
                    )
                }

                // The status row (14) appears only while tamper input is enabled; the handler for
                // row 13 keeps it in step when the switch changes.
                if (capability?.tamperInputList != null) {
                    val tamperInput = outputModuleInfo?.tamperInputList?.firstOrNull()?.tamperInput
                    // 防拆触发
                    eItems.add(
                        ExtDevOptionItem.ofSwitch(
                            13, R.string.ax2_module_relay_tamper_input,
                            tamperInput?.enabled
                        )
                    )
                    if (tamperInput?.enabled == true) {

                        eItems.add(
                            ExtDevOptionItem.ofText(
                                14,
                                R.string.ax2_module_relay_tamper_input_status,
                                getStringOrEmpty(OutputModuleStatusEnum.fromStatus(tamperInput!!.mode)?.stringId)
                            )
                        )
                    }
                }
                // The valueIds do not follow display order (21 comes before 15); each number only
                // has to match its handlers.
                if (capability?.currentProtectEnable != null) {
                    eItems.add(
                        ExtDevOptionItem.ofSwitch(
                            21,
                            R.string.ax2_module_relay_current_protect,
                            this@OutputModulePresenter.outputModuleInfo?.currentProtectEnable
                        )
                    )
                }
                if (capability?.voltProtectEnable != null) {
                    eItems.add(
                        ExtDevOptionItem.ofSwitch(
                            15,
                            R.string.ax2_module_relay_volt_protect,
                            this@OutputModulePresenter.outputModuleInfo?.voltProtectEnable
                        )
                    )
                }
                // Visibility depends on the module capability, while the value comes from the
                // module config; a null interval is shown as formatDuration(0).
                if (outputModuleCapResp?.heartBeatInterval != null) {
                    eItems.add(
                        ExtDevOptionItem.ofText(
                            16,
                            R.string.heart_beat_range_title,
                            StringUtils.formatDuration(this@OutputModulePresenter.outputModuleInfo?.heartBeatInterval ?: 0)
                        )
                    )
                }
            }
        }

        // set last bottom divider visible
        if (eItems.isNotEmpty()) {
            // Marks the last settings row, so the divider falls between the settings rows and the
            // test rows added below.
            eItems.last().bottomDividerVisible = true
        }

        /*--------------------------------功能部分---------------------------------*/
        if (isSupported) {
            // 信号强度测试
            if (capability != null && capability.isSupportSignalTest) {
                eItems.add(
                    ExtDevOptionItem.ofValue(
                        17,
                        R.string.signal_strength_test_label,
                        R.drawable.icon_status_mobile_sign_test
                    )
                )
            }
        }
        // FindMe
        if (capability?.isSupportFindMe == true) {
            eItems.add(
                ExtDevOptionItem.ofValue(
                    18,
                    R.string.ax2_findme_test,
                    R.drawable.axiom2_icon_device_find_me
                )
            )
        }
        view.refreshList()
    }

    /**
     * Loads the hub's output modules; OutputModuleDataSubscriber picks the one with this id and
     * then loads its relay data.
     */
    override fun getExtDevData(id: Int) {
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.getAllOutputMod(mDeviceId), OutputModuleDataSubscriber(this, id, view))
    }

    /**
     * A tap on a text or action row (switch rows are handled by the view): pickers for the
     * subsystems, initial status, tamper input status and heartbeat; the scenario list; the
     * signal strength and FindMe tests.
     */
    override fun handleOptionPress(optionItem: ExtDevOptionItem) {
        // Ids with no case here, such as 13, 15 and 21, do nothing in this method.
        when (optionItem.valueId) {
            10 -> outputInfo?.let {
                // The minimum selectable count is taken from the subsystem capability and defaults
                // to 1.
                showSelectLinkAreaDialog(it, optionItem, outputCapInfo?.subSystemNo?.min ?: 1)
            }
            // Each dialog item pairs a display label with the raw status code, and
            // onOriginalStatusSelect reads selectedValue as that raw code.
            11 -> showActionSheetListDialog(statusItems(outputCapInfo?.originalStatus?.opt), optionItem) {
                onOriginalStatusSelect(it)
            }
            12 -> view.getContext2()?.let {
                // The scenario screens edit the output kept in the data manager.
                Axiom2DataManager.getInstance().outputInfo = outputInfo
                it.startActivity(Intent(it, ScenarioSetListActivity::class.java))
            }
            14 -> {
                // Uses the same moduleType lookup as buildOptionList, so the options match the
                // capability that made row 14 visible.
                val capability = outputModuleCapResp?.moduleTypeList?.firstOrNull {
                    it.moduleType == outputModuleInfo?.moduleType
                }
                showActionSheetListDialog(statusItems(capability?.tamperInputList?.firstOrNull()?.opt), optionItem) {
                    onTamperInputStatusSelect(it)
                }
            }
            16 -> {
                // The label is the formatted duration and the value is the number as a string,
                // which onHeartBeatSelect parses back.
                val items = outputModuleCapResp?.heartBeatInterval?.opt?.map {
                    ActionSheetListDialog.ItemInfo(StringUtils.formatDuration(it), it.toString())
                } ?: emptyList()
                showActionSheetListDialog(items, optionItem) { onHeartBeatSelect(it) }
            }
            17 -> (view.getContext2() as? BaseActivity)?.let {
                SignalTestActivity.launch(it, outputModuleInfo?.id, TestDevType.outputModule.name, view.getOptionCount())
            }
            18 -> view.getContext2()?.let {
                FindMeTestActivity.launch(it, TestDevType.outputModule.name, outputModuleInfo?.id)
            }
        }
    }

    /**
     * Pairs each status code's display name with the code itself; a null list gives no items.
     */
    private fun statusItems(statusList: List<String>?): List<ActionSheetListDialog.ItemInfo> {
        return statusList?.map {
            ActionSheetListDialog.ItemInfo(getStringOrEmpty(OutputModuleStatusEnum.fromStatus(it)?.stringId), it)
        } ?: emptyList()
    }

    /**
     * The raw code goes into the config and selectedValue is swapped for its display text, which
     * the default branch of submitOption then shows on the row.
     */
    private fun onOriginalStatusSelect(item: ExtDevOptionItem) {
        outputInfo?.copy()?.apply {
            originalStatus = item.selectedValue
            item.selectedValue = getStringOrEmpty(OutputModuleStatusEnum.fromStatus(originalStatus)?.stringId)
            submitOption(this, item)
        }
    }

    private fun onTamperInputStatusSelect(item: ExtDevOptionItem) {
        outputModuleInfo?.copy()?.apply {
            // Stores the raw mode in the first tamper input, then swaps selectedValue for its
            // display text before saving.
            tamperInputList?.firstOrNull()?.tamperInput?.mode = item.selectedValue
            item.selectedValue = getStringOrEmpty(OutputModuleStatusEnum.fromStatus(item.selectedValue)?.stringId)
            saveOutputModuleConfig(this, item)
        }
    }

    private fun onHeartBeatSelect(item: ExtDevOptionItem) {
        outputModuleInfo?.copy()?.apply {
            // A value that is not a number gives a null interval, which is shown as
            // formatDuration(0).
            heartBeatInterval = item.selectedValue?.toIntOrNull()
            item.selectedValue =
                StringUtils.formatDuration(heartBeatInterval ?: 0)
            saveOutputModuleConfig(this, item)
        }
    }

    companion object {
        /**
         * Each call creates a fresh search ID: a random UUID with its dashes removed, so 32 hex
         * characters. The request asks for up to 1000 results from position 0, filtered by module
         * number and the extendWireless module type.
         */
        private fun buildOutputCondReq(outputModuleNo: Int): OutputCondReq {
            return OutputCondReq().apply {
                OutputCond = ZoneCondReq.ZoneCond().apply {
                    searchID = UUID.randomUUID().toString().replace("-", "")
                    maxResults = 1000
                    searchResultPosition = 0
                    this.outputModuleNo = outputModuleNo
                    moduleType = ModuleTypeEnum.extendWireless.name
                }

            }
        }
    }

}
