/*
 * Collects a nine-character serial, an external device type and, when the type needs one, a model,
 * then passes all three to AddDeviceActivity as extras. onCreate picks ManualAddDevicePresenterV2
 * when the host is online and ManualAddDevicePresenter otherwise. Picking a type in the sheet
 * calls the presenter's loadAsyncCap. The presenter answers through updateSubtype or
 * setSubtypeEnabled, which show or hide the model row. Tapping that row asks the presenter for the
 * model list, so a type must be chosen before a model.
 */
package com.hikvision.hikconnect.axiom2.add.device

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.TextView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.constant.ExtDeviceModelEnum
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog.ActionSheetListClickListener
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog.ItemInfo
import com.hikvision.hikconnect.axiom2.widget.InputFilterOnlyLetterAndDigitChar
import com.hikvision.hikconnect.sdk.widget.TitleBar
import kotlinx.android.synthetic.main.activity_manual_add_axiom2_component_device.*

/**
 * @Description : 手动添加外设
 */
class ManualAddDeviceActivity : BaseActivity(), ManualAddDeviceContract.View, ActionSheetListClickListener {


    // Holds the value of the chosen sheet item; it is sent as the type extra.
    private var deviceType: String? = null
    private var deviceModel: String? = null
    // When true, a model must be set before adding; it starts true until the presenter says
    // otherwise.
    private var subtypeEnabled = true
    // Comes from the data manager's isReady; when it is true, the remote control entry is left out
    // of the type sheet.
    private val remoteControlSupported: Boolean
    private val deviceId = Axiom2DataManager.getInstance().serialNo
    private var serialNum: String? = null
    private var typeDialog: ActionSheetListDialog<ItemInfo>? = null
    private var subtypeDialog: ActionSheetListDialog<ItemInfo>? = null
    // Backs the type sheet, so onItemClick reads positions from it; it is filled only once, when
    // the sheet is first built.
    private val itemList = ArrayList<ItemInfo>()
    private lateinit var mPresenter: ManualAddDevicePresenter

    init {
        remoteControlSupported = Axiom2DataManager.getInstance().isReady
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manual_add_axiom2_component_device)

        //根据是否支持v2添加不同的设备列表
        mPresenter = if (Axiom2DataManager.getInstance().isHostOnline){
            ManualAddDevicePresenterV2(this,this)
        } else {
            ManualAddDevicePresenter(this,this)
        }

        title_bar.setTitle(R.string.serial_input_text)
        title_bar.addBackButton()
        et_serial_num.setHint(R.string.k9CharDeviceSerial)
        // Allows only letters and digits and at most nine characters, so with the length check
        // below the serial must be exactly nine.
        et_serial_num.filters = arrayOf(InputFilterOnlyLetterAndDigitChar(), InputFilter.LengthFilter(9))
        btn_add.setOnClickListener {
            serialNum = et_serial_num.text.toString().trim()
            if (serialNum!!.length < 9) {
                showToast(getString(R.string.serial_add_hint))
                return@setOnClickListener
            }
            if (deviceType.isNullOrEmpty()) {
                showToastRes(R.string.choose_model)
                return@setOnClickListener
            }
            // A model is only required while the presenter has the model row enabled.
            if (subtypeEnabled && deviceModel.isNullOrEmpty()) {
                showToastRes(R.string.title_select_device_type)
                return@setOnClickListener
            }
            val intent = Intent(this@ManualAddDeviceActivity, AddDeviceActivity::class.java)
            intent.putExtra("device_id_key", serialNum)
            intent.putExtra("device_type_key", deviceType)
            intent.putExtra("device_model_key", deviceModel)//设备型号
            startActivity(intent)
            // Finishing removes this screen, so going back from AddDeviceActivity skips it.
            finish()
        }
        ly_device_type.setOnClickListener { showSubtypeDialog() }
        ly_device_subtype.setOnClickListener {
            // Relies on deviceType having been set by onItemClick first.
            mPresenter.populateModelList(deviceType!!)
        }
    }

    private fun showSubtypeDialog() {
        val remotePermission = Axiom2DataManager.getInstance().getRemotePermission(deviceId)
        // 没有权限信息时默认允许配置
        val isParameterConfigAllow = if (remotePermission == null) true else remotePermission.parameterConfig ?: false
        //获取当前主机全部的外设能力
        val hostCap = CapabilityManager.getInstance().getAlarmHostCap(deviceId)
        // The sheet and itemList are built once, so later permission or capability changes are not
        // reflected until the activity is recreated.
        if (subtypeDialog == null) {
            if(isParameterConfigAllow){//配置权限 添加防区模块、键盘
            // 防区模块
            itemList.add(ItemInfo(getString(ExtDevType.Detector.nameResId),ExtDevType.Detector.name))
            // 键盘
            itemList.add(ItemInfo(getString(ExtDevType.KeyPad.nameResId), ExtDevType.KeyPad.name))
            }
            // 遥控器
            if(!remoteControlSupported){
                itemList.add(ItemInfo(getString(ExtDevType.RemoteControl.nameResId), ExtDevType.RemoteControl.name))
            }
            if(isParameterConfigAllow){//配置权限 添加读卡器、声光报警器、中继器、继电器
                // A missing card reader count counts as 0, so the card reader entry appears only
                // when the host reports at least one.
                val readerNum = hostCap.securityCPCap?.cardReaderNum ?: 0
                if (readerNum > 0) {
                    itemList.add(ItemInfo(getString(ExtDevType.CardReader.nameResId), ExtDevType.CardReader.name))
                }
                // 声光报警器
                itemList.add(ItemInfo(getString(ExtDevType.Siren.nameResId), ExtDevType.Siren.name))

                // 中继器
                if (hostCap.securityCPCap?.repeaterModel != null) {
                    itemList.add(ItemInfo(getString(ExtDevType.Repeater.nameResId), ExtDevType.Repeater.name))
                }

                // 继电器
                if (hostCap.securityCPCap?.outputModuleModel != null) {
                    itemList.add(ItemInfo(getString(ExtDevType.OutputModule.nameResId), ExtDevType.OutputModule.name))
                }
            }
            subtypeDialog = ActionSheetListDialog(this@ManualAddDeviceActivity, itemList, this@ManualAddDeviceActivity)
        }
        subtypeDialog?.show()
    }


    // The presenter passes a null model when none is known yet, which shows the select prompt and
    // leaves the model unset.
    override fun updateSubtype(subType: String?, subtypeEnable: Boolean) {
        deviceModel = subType
        subtypeEnabled = subtypeEnable
        if (subtypeEnabled) {
            ly_device_subtype.visibility = View.VISIBLE
            if (null == subType) {
                //如果为能力返回为空，需要手动选择设备型号
                findViewById<TextView>(R.id.tv_subdevice_type).setText(R.string.p_select)
            } else {
                // Shows the enum's model text when the value is known and the raw value otherwise.
                findViewById<TextView>(R.id.tv_subdevice_type).text = ExtDeviceModelEnum.findByModel(subType)?.model ?: subType
            }
        } else {
            //如果不需要选择设备型号，则隐藏相关选项
            ly_device_subtype.visibility = View.GONE
        }
    }

    // Clears any earlier model, so a new type never carries over the previous type's model.
    override fun setSubtypeEnabled(subtypEnable: Boolean) {
        deviceModel = null
        subtypeEnabled = subtypEnable
        if (subtypeEnabled) {
            ly_device_subtype.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_subdevice_type).setText(R.string.p_select)
        } else {
            ly_device_subtype.visibility = View.GONE
        }
    }

    override fun onItemClick(position: Int) {
        // The position indexes itemList because this activity is the listener for the type sheet
        // built from that list.
        deviceType = itemList[position].value
        tv_device_type.text = itemList[position].name
        mPresenter.loadAsyncCap(deviceType!!)
    }

    override fun showDeviceTypes(typeList: List<ItemInfo>) {
        if(typeDialog == null) {
            typeDialog = ActionSheetListDialog(this@ManualAddDeviceActivity, typeList, object : ActionSheetListClickListener{
                override fun onItemClick(position: Int) {
                    val deviceType = mPresenter.itemList[position].value
                    // updateSubtypeVisible stores the item value as the model and enables the
                    // model row.
                    mPresenter.view.updateSubtypeVisible(deviceType!!)
                }
            })
        }
        typeDialog?.show()
    }

}
