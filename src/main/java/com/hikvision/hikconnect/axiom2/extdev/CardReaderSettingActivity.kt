/*
 * Shows and edits the settings of one card reader: its name, linked subsystems, buzzer, heartbeat
 * interval, lock duration and retry limit, plus delete, unlock, signal test and find-me. onCreate
 * reads the extras that start writes, wires the click handlers, creates the presenter and asks it
 * for the config with getConfig. The presenter answers through updateDeviceInfo, which stores the
 * reader, its capability and its module lock, then shows or hides each row. Reader edits go
 * through the presenter in three steps: buildCardReaderInfo, change one field, then
 * saveCardReaderConfig with a distinct code for each kind of change. Lock edits save a copy of
 * moduleLock through saveModuleLock, and the dialogs are built once and then reused.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.constant.ExtDeviceModelEnum
import com.hikvision.hikconnect.axiom2.constant.TestDevType
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderInfo
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.LockStatusEnum
import com.hikvision.hikconnect.axiom2.setting.zone.test.FindMeTestActivity
import com.hikvision.hikconnect.axiom2.setting.zone.test.SignalTestActivity
import com.hikvision.hikconnect.axiom2.util.AlarmTimePickerBuilder
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.Axiom2Util
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.view.SwitchItemLayout
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog
import com.hikvision.hikconnect.axiom2.widget.EditNameDialog
import com.hikvision.hikconnect.axiom2.widget.MultiSelectDialog
import com.hikvision.hikconnect.axiom2.widget.MultiSelectDialog.ItemInfo

import kotlinx.android.synthetic.main.activity_card_reader_setting_axiom2_component.*

class CardReaderSettingActivity : BaseActivity(), CardReaderSettingContract.View {

    // Built on the first delete tap and reused after that.
    private var deleteDialog: android.app.AlertDialog? = null
    private var deviceModel: ExtDeviceModelEnum? = null

    // Set only by updateDeviceInfo, so it stays null until the presenter has answered.
    private var cardReader: CardReaderInfo.CardReader? = null
    // Supplies the limits and options for the dialogs: name length, subsystem count, heartbeat
    // choices, and whether the buzzer and test rows appear.
    private var cardReaderCap: CardReaderCapResp.CardReaderCap? = null
    // Read once when the activity is constructed. It decides whether renaming, deleting and the
    // config rows are offered.
    private val isEditable : Boolean = Axiom2Util.isParameterConfigAllowed()
    private var modelKey: String? = null
    private var editNameDialog: EditNameDialog? = null
    private var subSysDialog: MultiSelectDialog<ItemInfo>? = null
    private val defaultLimit = 100

    // Null hides the lock rows. The pickers save a copy of this object with one field changed.
    private var moduleLock: ModuleLockResp.ModuleLock? = null

    // Filled from the capability's heartbeat options when the heartbeat dialog is first built.
    // Each item keeps the raw number as its value string so a click can parse it back.
    private val heartItems = ArrayList<ActionSheetListDialog.ItemInfo>()
    private var heartDialog: ActionSheetListDialog<ActionSheetListDialog.ItemInfo>? = null
    private var presenter: CardReaderSettingPresenter? = null


    // Built on first use. isInitialized tells whether it already exists.
    private lateinit var maxConnectPicker: OptionsPickerView<String>

    private lateinit var lockTimePicker: OptionsPickerView<String>
    // Kept as a field because the lock picker's select listener reads the chosen minute and second
    // values back from it.
    private lateinit var lockTimeBuilder: AlarmTimePickerBuilder

    private var moduleLockCap: ModuleLockCapResp.ModuleLockCap? = null

    // Stays -1 when the extra is absent. It is passed on unchanged to the signal test screen.
    private var signalStrength: Int? = null
    private var serialNo: String? = null

    private var deviceName: String? = null
    // Emptied and refilled in place rather than replaced, because this same list object is handed
    // to the subsystem dialog when that dialog is created.
    private val subSysItems = mutableListOf<ItemInfo>()
    // onCreate replaces this with the extra, or with 0 when the extra is absent.
    private var cardReaderId: Int = -1
    private var flag: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_reader_setting_axiom2_component)
        // These keys must match the ones written in start.
        modelKey = intent.getStringExtra("model_key")
        flag = intent.getIntExtra("flag_key", 1)
        signalStrength = intent.getIntExtra("signal_strength", -1)
        cardReaderId = intent.getIntExtra("card_reader_id", 0)
        deviceName = intent.getStringExtra("dev_name_key")
        serialNo = intent.getStringExtra("seq_key")

        // Created before the listeners are wired. Every listener still checks that the presenter
        // has a cardReader before saving.
        presenter = CardReaderSettingPresenter(this,this)

        title_bar.setTitle(R.string.setting)
        title_bar.addBackButton()
        if (isEditable) {
            tv_name.setOnClickListener {
                showEditNameDialog(cardReader?.name)
            }
            btn_del.setVisibility(View.VISIBLE)
            btn_del.setOnClickListener {
                showDeleteDialog()
            }
        } else {
            // In read-only mode the name loses its edit icon and the delete button is hidden.
            tv_name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            btn_del.visibility = View.GONE
        }
        sub_system_item?.setOnClickListener {
            showSubSysDialog()
        }
        card_reader_buzzer_item.setOnSwitchListener(object : SwitchItemLayout.OnSwitchListener{
            override fun onSwitchChanged(layout: SwitchItemLayout?, isChecked: Boolean) {
                // Nothing is saved until the presenter has loaded a reader. Otherwise the switch
                // state is written with save code 2.
                presenter?.let { it ->
                    if(it.cardReader != null){
                        val update = it.buildCardReaderInfo()
                        update.cardReader?.buzzerEnabled = isChecked
                        // The `!!` requires the info built by the presenter to carry a reader that
                        // has an id.
                        it.saveCardReaderConfig(update.cardReader?.id!!,update,2)
                    }
                }
            }
        })

        signal_test.setOnClickListener {
            // The test screen gets the reader id, the test type name and the signal strength taken
            // from the intent.
            SignalTestActivity.launch(this, cardReaderId,TestDevType.cardReader.name,signalStrength)
        }

        findme_test.setOnClickListener {
            FindMeTestActivity.launch(this, TestDevType.cardReader.name,cardReaderId)
        }
        heart_item.setOnClickListener {
            showHeartDialog()
        }
        locked_time_item.setOnClickListener {
            showLockTimeDialog()
        }
        most_tries_times_item.setOnClickListener {
            showMaxConnectDialog(moduleLock?.maxTryTimes)
        }

        tv_unlock.setOnClickListener {
            // Unlocking is offered only while the lock status equals the lock enum's name, and it
            // always asks for confirmation first.
            if(moduleLock?.status==LockStatusEnum.lock.name){
                AlertDialog.Builder(this).setMessage(R.string.ax2_unlock_tip)
                        .setNegativeButton(R.string.hc_public_cancel,null)
                        .setPositiveButton(R.string.ax2_unlock) { _, _ ->
                            presenter?.unlock()
                        }
                        .create().show()
            }
        }


        // Shows the name and serial from the intent before the config arrives. It also sets
        // deviceModel, which the user guide check below depends on, so this call must come first.
        refreshHeader()

        // The guide link appears only for models whose enum entry has a user guide URL.
        if (!deviceModel?.userGuide.isNullOrEmpty()) {
            user_guide.visibility=View.VISIBLE
            user_guide.setOnClickListener {
                val axiomService = ARouter.getInstance().navigation(Axiom2Service::class.java)
                axiomService.gotoWebActivity(this, deviceModel?.userGuide!!)
            }
        }

        // Called last, after every listener is in place, so the answer can refresh a fully wired
        // screen.
        presenter?.getConfig(cardReaderId)

    }

    // Presenter callback. The device's own name and serial replace the intent values, then the
    // header is redrawn.
    override fun updateDeviceInfo(cardReader: CardReaderInfo.CardReader?, cardReaderCap: CardReaderCapResp.CardReaderCap?, moduleLock: ModuleLockResp.ModuleLock?) {
        this.cardReader = cardReader
        this.cardReaderCap = cardReaderCap
        this.moduleLock = moduleLock
        deviceName = cardReader?.name
        serialNo = cardReader?.seq
        refreshHeader()
        // The config rows are updated only in editable mode. In read-only mode they keep their
        // layout state, while the signal test and find-me rows below are still updated.
        if (isEditable) {
            // The subsystem row appears only when the capability reports a subsystem number range.
            if (this.cardReaderCap?.subSystemNo != null) {
                sub_system_item?.visibility=View.VISIBLE
                //处理获取的防区子系统的选择情况
                subSysItems.clear()
                var checkedAll = true
                // When the reader lists the subsystems it supports, that list sets the choices.
                // Otherwise the capability's min..max range does.
                if(cardReader?.supportLinkageSubSystemList != null && this.cardReader?.supportLinkageSubSystemList != null){
                    this.cardReader?.supportLinkageSubSystemList?.forEach {
                        // Falls back to a formatted label containing the number when the data
                        // manager has no name for it.
                        val subName = Axiom2DataManager.getInstance().getSubSysName(it)
                            ?: getString(R.string.subsystem_name_format, it)
                        if(this.cardReader?.subSystem?.contains(it) == true){
                            subSysItems.add(ItemInfo(subName, true, true, false, it))
                        }else{
                            checkedAll = false
                            subSysItems.add(ItemInfo(subName, false, true, false, it))
                        }
                    }
                    // Keeps subsystems that are assigned but not in the supported list, adding
                    // them as checked. For example, supported [1,2] and assigned [2,5] give 1
                    // unchecked, 2 checked and 5 checked. These extra items do not change
                    // checkedAll.
                    cardReader?.subSystem?.forEach {
                        val singleItem = subSysItems.firstOrNull { singleItem -> singleItem.id == it }
                        if(singleItem==null){
                            val subName = Axiom2DataManager.getInstance().getSubSysName(it)
                                    ?: getString(R.string.subsystem_name_format, it)
                            subSysItems.add(ItemInfo(subName, true, true, false, it))
                        }
                    }
                    if (subSysItems.size > 1) {
                        // Orders the merged list by subsystem id, so appended extras fall into
                        // place.
                        subSysItems.sortBy {
                            it.id
                        }
                    }
                }else {
                    // Missing bounds default to 0. For example, min 1 and max 4 give the items 1,
                    // 2, 3 and 4.
                    for (i in (this.cardReaderCap?.subSystemNo?.min ?: 0)..(this.cardReaderCap?.subSystemNo?.max ?: 0)) {
                        val subName = Axiom2DataManager.getInstance().getSubSysName(i)
                            ?: getString(R.string.subsystem_name_format, i)
                        if (this.cardReader?.subSystem?.contains(i) == true) {
                            subSysItems.add(ItemInfo(subName, true, true, false, i))
                        } else {
                            checkedAll = false
                            subSysItems.add(ItemInfo(subName, false, true, false, i))
                        }
                    }
                }
                // Joins the names of the checked subsystems with commas to form the row summary,
                // skipping the select-all entry.
                var selectedSubSys = StringBuilder()
                subSysItems.forEach {
                    if(!it.isSelectAll&& it.checked){
                        if (selectedSubSys.isNotEmpty()) selectedSubSys.append(",")
                        selectedSubSys.append(it.name)
                    }
                }
                // A select-all entry with id -100 goes first, but only when there are two or more
                // subsystems. It is checked only if no listed subsystem was left unchecked.
                if(subSysItems.size > 1){
                    if (checkedAll){
                        subSysItems.add(0, ItemInfo(getString(R.string.select_all), true, true, true, -100))
                    }else{
                        subSysItems.add(0, ItemInfo(getString(R.string.select_all), false, true, true, -100))
                    }
                }
                if (selectedSubSys.isEmpty()) {
                    sub_system_item?.setContent(getString(R.string.unrelate_now))
                } else {
                    sub_system_item?.setContent(selectedSubSys.toString())
                }
            } else {
                sub_system_item?.visibility=View.GONE
            }

            // The buzzer row depends on whether the capability has a buzzerEnabled field. A reader
            // without a value shows the switch off.
            if(this.cardReaderCap?.buzzerEnabled == null){
                card_reader_buzzer_item.visibility=View.GONE
            }else{
                card_reader_buzzer_item.visibility=View.VISIBLE
                card_reader_buzzer_item.setSwitchState(this.cardReader?.buzzerEnabled?:false)
            }
            if (this.moduleLock == null) {
                locked_time_item.visibility=View.GONE
                most_tries_times_item.visibility=View.GONE
                rly_lock.visibility=View.GONE
            } else {
                locked_time_item.visibility=View.VISIBLE
                // When a module lock is present, its lockedTime must be non-null, because of the
                // `!!` here.
                locked_time_item.setContent(StringUtils.formatDuration(this.moduleLock?.lockedTime!!))
                most_tries_times_item.visibility=View.VISIBLE
                most_tries_times_item.setContent(this.moduleLock?.maxTryTimes.toString())
                // The unlock area is visible only while the module is locked.
                if(this.moduleLock?.status==LockStatusEnum.lock.name){
                    rly_lock.visibility=View.VISIBLE
                }else{
                    rly_lock.visibility=View.GONE
                }
            }
            if (this.cardReaderCap?.heartBeatInterval != null) {
                heart_item.visibility=View.VISIBLE
                // The row is shown but left empty when the capability allows a heartbeat and the
                // reader reports none.
                if (this.cardReader?.heartBeatInterval != null) {
                    // The reader's interval is shown only when the reader reports one.
                    heart_item?.setContent(StringUtils.formatDuration(this.cardReader?.heartBeatInterval!!))
                }else{
                    heart_item?.setContent("")
                }
            }else{
                heart_item.visibility=View.GONE
            }
        } 
        
        // The signal test needs both capability support and permission to configure parameters.
        // The trailing else belongs to the outer if.
        if (this.cardReaderCap?.isSupportSignalTest == true)
            if(Axiom2Util.canConfigParameters()){
                signal_test?.visibility = View.VISIBLE
            }else{
                signal_test?.visibility = View.GONE
            }
        else signal_test?.visibility = View.GONE

        if (this.cardReaderCap?.isSupportFindMe == true)
            findme_test?.visibility = View.VISIBLE
        else findme_test?.visibility = View.GONE
    }

    // Overwrites the name and serial only with non-empty values, so a null name from the device
    // keeps the earlier text.
    private fun refreshHeader() {
        if (deviceName.isNullOrEmpty().not()) {
            tv_name.text = deviceName
        }

        if (serialNo.isNullOrEmpty().not()) {
            tv_seq.text = StringBuilder(getString(R.string.scan_device_serial_no)).append(serialNo)
        }
        // Looks up the model on every call. The photo falls back to the generic card reader image
        // when the model is unknown.
        deviceModel = ExtDeviceModelEnum.findByModel(modelKey)
        iv_photo.setImageResource(deviceModel?.smallImg
            ?: ExtDevType.CardReader.smallImgResId)
    }


    // The dialog and its listener are created on the first call. Later calls only show it again
    // with the name they pass.
    private fun showEditNameDialog(oldName: String?) {
        if (editNameDialog == null) {
            editNameDialog = EditNameDialog(this, object : EditNameDialog.OnClickListener {
                override fun onConfirm(name: String?) {
                    // A blank name shows a toast and reopens the dialog instead of saving.
                    if (name.isNullOrBlank()) {
                        showToastRes(R.string.kErrorDeviceNameNull)
                        showEditNameDialog(oldName)
                        return
                    }
                    presenter?.let {
                        if(it.cardReader != null){
                            var update = it.buildCardReaderInfo()
                            update.cardReader?.name = name
                            // Save code 1 marks a rename.
                            it.saveCardReaderConfig(update.cardReader?.id!!,update,1)
                        }
                    }
                }
            }).setTitleRes(R.string.axiom_device_name).setMaxLength(cardReaderCap?.name?.max ?: 32)
                .setNegativeButton(R.string.hc_public_cancel)
                .setPositiveButton(R.string.hc_public_confirm).setHintRes(R.string.hint_input_name).createDialog()
        }
        editNameDialog?.show(oldName)
    }

    private fun showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = android.app.AlertDialog.Builder(this)
                .setMessage(R.string.is_to_delete)
                .setPositiveButton(R.string.hc_public_confirm) { _, _ ->
                    presenter?.let {
                        if(it.cardReader != null){
                            val update = it.buildCardReaderInfo()
                            update.cardReader?.related = false
                            // Deleting is a config save that clears related, using save code 4. It
                            // is not a separate delete request.
                            it.saveCardReaderConfig(update.cardReader?.id!!,update, 4)
                        }
                    }
                }
                .setNegativeButton(R.string.hc_public_cancel,null).create()
        }
        deleteDialog?.show()
    }

    private fun showSubSysDialog(){
        if(subSysDialog == null){
            // Built once over subSysItems, which updateDeviceInfo refills in place.
            subSysDialog = MultiSelectDialog(this,subSysItems)
            subSysDialog?.title = getString(R.string.relate_subsys)
            subSysDialog?.confirmListener = object: MultiSelectDialog.OnConfirmListener{
                override fun onConfirm(list: List<ItemInfo>?) {
                    // A null or empty result closes the dialog without saving.
                    if(list != null && list.isNotEmpty()){
                        val subSysCheckedList = mutableListOf<Int>()
                        list.forEach { singleItem->
                            if(singleItem.checked && !singleItem.isSelectAll){
                                subSysCheckedList.add(singleItem.id)
                            }
                        }
                        // The limit is the capability's subSystem max, or 16 without one. For
                        // example, 17 checked items with no capability show the toast and reopen
                        // the dialog without saving.
                        if(subSysCheckedList.size > (cardReaderCap?.subSystem?.max?:16)){
                            showToast(
                                    getString(
                                            R.string.ax2_select_most_format,
                                            cardReaderCap?.subSystem?.max?:16
                                    )
                            )
                            showSubSysDialog()
                            return
                        }
                        presenter?.let {
                            if(it.cardReader != null){
                                val update = it.buildCardReaderInfo()
                                update.cardReader?.subSystem = subSysCheckedList
                                // Save code 5 replaces the reader's whole subsystem list with the
                                // checked ids.
                                it.saveCardReaderConfig(update.cardReader?.id!!,update,5)
                            }
                        }
                    }
                } 
            }
        }
        subSysDialog?.show()
    }
    private fun showHeartDialog() {
        if (heartDialog == null) {
            // The options are read from the capability only when the dialog is first built. A null
            // capability at that moment leaves the list empty.
            cardReaderCap?.heartBeatInterval?.opt?.forEach {
                heartItems.add(ActionSheetListDialog.ItemInfo(StringUtils.formatDuration(it), it.toString()))
            }

            val listener: ActionSheetListDialog.ActionSheetListClickListener =
                object : ActionSheetListDialog.ActionSheetListClickListener {
                    override fun onItemClick(position: Int) {
                        presenter?.let {
                           // Parses the stored value back to an Int. For example, option 60 is
                           // listed as formatDuration(60) with the value "60".
                           val heartInterval = heartItems[position].value!!.toInt()
                            if(it.cardReader != null){
                                var update = it.buildCardReaderInfo()
                                update.cardReader?.heartBeatInterval = heartInterval
                                it.saveCardReaderConfig(update.cardReader?.id!!,update,6)
                            }
                        }
                    }
                }
            heartDialog = ActionSheetListDialog(this, heartItems, listener)
        }
        heartDialog?.show()
    }

    private fun showLockTimeDialog() {
        if (!::lockTimePicker.isInitialized) {
            // Reads the lock capability by the data manager's serial number, not the reader's
            // serialNo.
            moduleLockCap = CapabilityManager.getInstance().getModuleLockCap(Axiom2DataManager.getInstance().serialNo)
            // Seconds range min..max, defaulting to 5..1800. buildMinutesBetween takes the maximum
            // first.
            lockTimeBuilder = AlarmTimePickerBuilder().initOptions(this)
                .buildMinutesBetween(moduleLockCap?.lockedTime?.max?:1800,
                    moduleLockCap?.lockedTime?.min?:5).disableCyclic().setOnOptionsSelectListener { options1, option2, _, _ ->
                    val module = moduleLock!!.copy()
                    // Rebuilds seconds from the two columns: minutes × 60 plus seconds. For
                    // example, 2 and 30 give 150. The `!!` above means a loaded moduleLock is
                    // required.
                    module.lockedTime =
                        lockTimeBuilder.getFirstLevelValue(
                            options1
                        ) * 60 + lockTimeBuilder.getSecondLevelValue(
                            options1,
                            option2
                        )
                    presenter?.saveModuleLock(module)
                }

            if (moduleLock?.lockedTime == null) {
                // With no stored time, the picker starts at indexes (1, 1).
                lockTimeBuilder.setSelectedIndexes(1, 1)
            } else {
                // Splits the stored seconds. For example, 150 becomes 2 minutes and 30 seconds.
                val lockedTimeOne = moduleLock!!.lockedTime!! / 60  //计算出来的分钟数
                val lockedTimeTwo = moduleLock!!.lockedTime!! - lockedTimeOne * 60  //显示出来的秒数

                // in the minimum's minute the seconds column starts at the minimum's seconds
                if (lockedTimeOne == (moduleLockCap?.lockedTime?.min ?: 5) / 60) {
                    // For example, with min 5 and a stored 20 s, the minute is 20/60 = 0, which
                    // equals 5/60, so the seconds index is 20 − 5 = 15.
                    lockTimeBuilder.setSelectedIndexes(lockedTimeOne, lockedTimeTwo - (moduleLockCap?.lockedTime?.min ?: 5) % 60)
                } else {
                    // In any other minute the seconds column starts at 0, so the seconds value is
                    // itself the index.
                    lockTimeBuilder.setSelectedIndexes(lockedTimeOne,lockedTimeTwo)
                }

            }
            // The starting selection is applied only when the picker is built, so reopening it
            // does not reset the selection to the stored value.
            lockTimePicker = lockTimeBuilder.build()
        }
        lockTimePicker.show()
    }

    private fun showMaxConnectDialog(maxTries: Int?) {
        if(!::maxConnectPicker.isInitialized){
            val list:MutableList<String> = mutableListOf()
            // The choices are the labels "3", "4" and "5", so index = tries − 3.
            for (i in 3..5) {
                list.add(i.toString())
            }
            maxConnectPicker = com.bigkoo.pickerview.builder.OptionsPickerBuilder(
                    this,
                    OnOptionsSelectListener { options1: Int, _: Int, _: Int, _: View? ->
                        val module = moduleLock?.copy()
                        // Maps the index back. For example, index 1 saves 4 tries.
                        module?.maxTryTimes = options1 + 3
                        presenter?.saveModuleLock(module!!)
                    }).setCancelText(getString(R.string.hc_public_cancel)).setSubmitText(getString(R.string.hc_public_confirm))
                    .setOutSideCancelable(false).build()
            maxConnectPicker.setPicker(list)
        }
        // The selection is reset on every open, unlike the lock-time picker. A null value selects
        // the first entry, which is 3.
        if (maxTries == null){
            maxConnectPicker.setSelectOptions(0)
        }else{
            // For example, 5 stored tries select index 2.
            maxConnectPicker.setSelectOptions(maxTries -3)
        }
        maxConnectPicker.show()
    }

    // Picker listener that turns the chosen index plus a fixed offset into the reader's checkTime
    // and saves it with code 3. For example, offset 1 and index 0 save 1.
    private class OfflineDialogListener(
        private val activity: CardReaderSettingActivity,
        private val offset: Int
    ) : OnOptionsSelectListener {
        override fun onOptionsSelect(optionsOne1: Int, optionsOne2: Int, optionsOne3: Int, v: View?) {
            activity.presenter?.let {
                val fillTime = optionsOne1+offset
                if(it.cardReader != null){
                    val update = it.buildCardReaderInfo()
                    update.cardReader?.checkTime = fillTime
                    it.saveCardReaderConfig(update.cardReader?.id!!,update,3)
                }
            }
        }
    }

    companion object {
        /**
         * Writes the extras that onCreate reads. When omitted, flag defaults to 1 and
         * signalStrength to -1.
         */
        fun start(cardReaderId: Int?,context: Context, modelKey: String?,deviceName: String?,serialNo: String?,flag: Int = 1, signalStrength: Int? = -1) {
            val intent = Intent(context, CardReaderSettingActivity::class.java)
            intent.putExtra("model_key",modelKey)
            intent.putExtra("card_reader_id",cardReaderId)
            intent.putExtra("flag_key",flag)
            intent.putExtra("signal_strength",signalStrength)
            intent.putExtra("dev_name_key",deviceName)
            intent.putExtra("seq_key",serialNo)
            context.startActivity(intent)
        }
    }
}
