/*
 * Lets the user set up a new remote control (type 1) or a new card (any other type) on an alarm
 * hub, then submits it. onCreate reads the type and a request object from the intent and builds
 * the permission choices from the device's capability info. The subsystem and permission pickers
 * return through onActivityResult, which updates the labels and then calls closeDialog to set
 * whether submit is enabled. Submit writes the subsystem list, the enable switch and the
 * permissions into that same request object and sends it through AlarmHostRepository. Leaving by
 * back always goes through a confirmation dialog.
 */
package com.hikvision.hikconnect.alarmhost.axiom.add

import com.ys.ezdatasource.Null
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.constant.ErrorHandler
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomMainNewActivity
import com.hikvision.hikconnect.alarmhost.axiom.model.UserPermissionInfo
import com.hikvision.hikconnect.alarmhost.axiom.setting.account.UserPermissionListActivity
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.RelateSubsysActivity
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.axiom2.eventbus.RefreshCardEvent
import com.hikvision.hikconnect.sdk.eventbus.RefreshSubsysEvent
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.CardCapInfo
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ConfigCardReq
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRemoteCtrlReq
import com.hikvision.hikconnect.axiom2.http.bean.OptionResp
import com.hikvision.hikconnect.axiom2.http.bean.RelateDeviceInfo
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlCapInfo
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserPermissionEnum
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.widget.TitleBar
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

class AddCardKeyforbSettingActivity : BaseAxiomActivity(), View.OnClickListener {
    /**
     * 1 selects the remote control path; any other value selects the card path for capability
     * lookup, titles and submit.
     */
    private var addType = 1
    /**
     * The two request codes tell onActivityResult which picker has returned.
     */
    private val relateSubsysRequestCode = 1001
    private val permissionRequestCode = 1002
    /**
     * Starts at subsystem 1; -1 means all subsystems and is shown with the all_subsys label.
     */
    private var selectedSubsystem = 1
    /**
     * Toggled by iv_switch and written as the enabled flag of the submitted request.
     */
    private var switchOn = true
    /**
     * Shared by the permission picker, closeDialog and submit. On the card path it is never null,
     * though it may be empty.
     */
    private var permissionList: MutableList<UserPermissionInfo>? = null
    /**
     * Must be a ConfigRemoteCtrlReq when addType is 1 and a ConfigCardReq otherwise, because the
     * submit methods cast it to that type.
     */
    private var relateDevice: RelateDeviceInfo? = null
    /**
     * Read once, when the activity is constructed, from the AxiomHubDataManager singleton.
     */
    private val deviceSerial=AxiomHubDataManager.getInstance().getDeviceSerial()
    private var remoteCtrlCap: RemoteCtrlCapInfo? = null
    private var cardCap: CardCapInfo? = null
    /**
     * When false, closeDialog enables submit whether or not any permission is checked.
     */
    private var permissionRequired = true
    /**
     * Built on first use and reused, so repeated back presses show the same dialog.
     */
    private var exitDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_keyforb_setting)

        // A missing extra defaults to 1, the remote control path.
        addType = intent.getIntExtra("type_key",1)
        relateDevice = intent.getSerializableExtra("add_info_key") as RelateDeviceInfo?

        if(addType==1){
            remoteCtrlCap = CapabilityManager.getInstance().getRemoteCtrlCap(deviceSerial)
            val permissionStr=remoteCtrlCap?.right?.opt
            if(permissionStr!=null){
                // The option string is comma separated. Tokens that UserPermissionEnum does not
                // recognise are dropped, and every entry starts unchecked. A null option string
                // leaves permissionList null, so the permission row then opens nothing.
                val permissionEnumList = permissionStr.split(",").toMutableList().mapNotNull {
                   UserPermissionEnum.getUserPermission(it)
                 }.map {
                     UserPermissionInfo(it, getString(it.resId), false, true)
                 }.toMutableList()
                permissionList=permissionEnumList
            }
        }else{
            // On the card path, the only permission entries are ARM and DISARM, each added only if
            // its option string contains "true". For example, an armEnabled option of "true,false"
            // adds an unchecked ARM entry.
            cardCap = CapabilityManager.getInstance().getCardCap(deviceSerial)
            permissionList= mutableListOf()
            var permissionStr=cardCap?.armEnabled?.opt
            if(permissionStr!=null&&permissionStr.contains("true")){
                var enable= UserPermissionInfo(UserPermissionEnum.ARM,getString(UserPermissionEnum.ARM.resId),false,true)
                permissionList?.add(enable)
            }
            permissionStr=cardCap?.disarmEnabled?.opt
            if(permissionStr!=null&&permissionStr.contains("true")){
                var enable= UserPermissionInfo(UserPermissionEnum.DISARM,getString(UserPermissionEnum.DISARM.resId),false,true)
                permissionList?.add(enable)
            }
        }

        // The title bar's back button goes through the same confirmation as the system back key.
        findViewById<TitleBar>(R.id.title_bar).setBackClickListener(View.OnClickListener {
            clearStatus()
        })
        val subsysTv: TextView = findViewById(R.id.tv_subsys)
        subsysTv.text = getString(R.string.subsystem_name_format, selectedSubsystem)
        (findViewById<ImageView>(R.id.iv_switch) as ImageView).setImageResource(if (switchOn) R.drawable.autologin_on else R.drawable.autologin_off)
        findViewById<View>(R.id.ly_relate_subsys).setOnClickListener(this)
        findViewById<View>(R.id.iv_switch).setOnClickListener(this)
        findViewById<View>(R.id.ly_permission).setOnClickListener(this)
        findViewById<View>(R.id.submit_btn).setOnClickListener(this)

        if(addType==1){
            findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.add_remote_ctrl)
            findViewById<TextView>(R.id.tv_enable).text=getString(R.string.enable_remote_ctrl)
        }else{
            findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.add_new_card)
            findViewById<TextView>(R.id.tv_enable).text=getString(R.string.enable_card)
        }
    }

    /**
     * super is not called, so the activity closes only through the dialog's confirm button, which
     * calls finish.
     */
    override fun onBackPressed() {
        clearStatus()
    }

    private fun clearStatus() {
        if (exitDialog == null) {
            exitDialog = AlertDialog.Builder(this)
                .setMessage(R.string.exit_add_tip)
                .setNegativeButton(R.string.hc_public_cancel, null)
                .setPositiveButton(R.string.hc_public_confirm, { _: DialogInterface?, _: Int -> finish() }).create()
        }
        exitDialog?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled; a cancelled picker leaves the current choices as
        // they were.
        if (requestCode == relateSubsysRequestCode && resultCode == RESULT_OK) {
            // A result without the extra gives -1, which is treated as all subsystems.
            selectedSubsystem = data?.getIntExtra("select_sub_key", -1)!!
            if (selectedSubsystem == -1) {
                findViewById<TextView>(R.id.tv_subsys).setText(R.string.all_subsys)
            } else {
                val subsysTv: TextView = findViewById(R.id.tv_subsys)
                subsysTv.text = getString(R.string.subsystem_name_format, selectedSubsystem)
            }
            closeDialog()
        } else if (requestCode == permissionRequestCode && resultCode == RESULT_OK) {
            // The list is refilled in place rather than reassigned, so the same instance goes to
            // later pickers and to submit.
            val resultList = data?.getSerializableExtra("permission_key") as MutableList<UserPermissionInfo>
            permissionList?.clear()
            permissionList?.addAll(resultList)
            // Joins the labels of the checked entries, in list order, with commas; with ARM and
            // DISARM both checked, the two labels are joined by one comma.
            val strBuilder = StringBuilder()
            permissionList?.run {
                for (info in this) {
                    if (info.checked) {
                        if (strBuilder.isNotEmpty()) {
                            strBuilder.append(",")
                        }
                        strBuilder.append(
                            getString(
                                info.permission
                                    .resId
                            )
                        )
                    }
                }
            }
            // If nothing is checked, the label keeps its previous text; submit is disabled by
            // closeDialog anyway.
            if (strBuilder.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_permission).setText(strBuilder.toString())
            }
            closeDialog()
        }
    }

    override fun onClick(v: View?) {
        // A null view ends the handler without doing anything.
        when (v?.id ?: return) {
            R.id.ly_relate_subsys -> {
                val intent = Intent(
                    this@AddCardKeyforbSettingActivity,
                    RelateSubsysActivity::class.java
                )
                intent.putExtra("add_type_key", 3)
                // Passes the current choice on to the picker, including -1 for all.
                intent.putExtra("select_sub_key", selectedSubsystem)
                startActivityForResult(intent, relateSubsysRequestCode)
            }
            R.id.iv_switch -> {
                // The image is swapped before the flag flips, so after this block the image
                // matches the new value of switchOn.
                if (switchOn) (findViewById<ImageView>(R.id.iv_switch) as ImageView).setImageResource(R.drawable.autologin_off
                ) else (findViewById<ImageView>(R.id.iv_switch) as ImageView).setImageResource(R.drawable.autologin_on)
                switchOn = !switchOn
            }
            R.id.ly_permission -> {
                // With no permission list there is nothing to choose, so no picker opens.
                val permissions = permissionList ?: return
                val intent = Intent(
                    this@AddCardKeyforbSettingActivity,
                    UserPermissionListActivity::class.java
                )
                intent.putExtra("permission_key", permissions as Serializable)
                intent.putExtra("empty_ability_key", false)
                startActivityForResult(intent, permissionRequestCode)
            }

            R.id.submit_btn ->{
                if(addType==1){
                    submitRemoteCtrl()
                }else{
                    submitCard()
                }
            }

        }
    }

    /**
     * Despite its name, it only sets whether submit is enabled: enabled if at least one permission
     * is checked, or always when permissionRequired is false.
     */
    private fun closeDialog() {
        if (!permissionRequired) {
            findViewById<Button>(R.id.submit_btn).isEnabled = true
            return
        }
        val checked = permissionList?.find { it.checked }
        findViewById<Button>(R.id.submit_btn).isEnabled = checked != null
    }

    private fun submitRemoteCtrl(){
        var sublList:List<Int> = arrayListOf()
        when(selectedSubsystem){
            // -1 stands for all subsystems in the capability range
            -1->{
                remoteCtrlCap?.let {
                    // Expands the capability range inclusively, e.g. min 1 and max 4 give [1, 2,
                    // 3, 4]. With no capability info the list stays empty.
                    sublList = (it.subSystemNo.min!!..it.subSystemNo.max!!).toMutableList()
                }
            }
            else -> sublList = arrayListOf(selectedSubsystem)
        }
        val remoteCtrlReq = relateDevice as ConfigRemoteCtrlReq
        val remoteCtrl=remoteCtrlReq.RemoteCtrl
        remoteCtrl.subSystem=sublList
        remoteCtrl.enabled=switchOn
        // right is replaced only when there are permission choices, and then it holds the enum
        // names of the checked entries. Otherwise it keeps whatever the incoming request carried.
        if (permissionList?.isNotEmpty() == true) {
            remoteCtrl.right = arrayListOf()
            permissionList?.forEach {
                if(it.checked) remoteCtrl.right.add(it.permission.name)
            }
        }
        // The waiting dialog is dismissed in both the success path and the failure path.
        showWaitingDialog()
        AlarmHostRepository.setRemoteCtrl(deviceSerial,remoteCtrl.id,remoteCtrlReq).asyncRemote(object : AxiomAsyncListener<Null?, BaseException?>(this@AddCardKeyforbSettingActivity){
            override fun onSuccess(data: Null?) {
                dismissWaitingDialog()
                EventBus.getDefault().post(RefreshSubsysEvent(3))
                val intent = Intent(
                    this@AddCardKeyforbSettingActivity,
                    AxiomMainNewActivity::class.java
                )
                // CLEAR_TOP with SINGLE_TOP returns to an existing main activity and removes the
                // screens above it, instead of stacking a new copy.
                intent.flags=Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
                finish()
            }

            override fun onError(errorObj: BaseException?) {
                handleFailure(errorObj)
            }

            override fun onFailure(baseError: BaseException?) {
                handleFailure(baseError)
            }
            // onError and onFailure both end here. An error without a code returns early and the
            // screen stays open. Only the three listed codes close the screen; any other code
            // leaves it open so the user can try again.
            private fun handleFailure(baseError: BaseException?) {
                dismissWaitingDialog()
                super.onFailure(baseError)
                when (ErrorHandler.fromErrorCode(baseError?.errorCode ?: return)) {
                    ErrorHandler.ERROR_CODE.DEV_ALREADY_ADDED, ErrorHandler.ERROR_CODE.DEV_ADD_BY_OTHERS, ErrorHandler.ERROR_CODE.ARMED_STATUS -> {
                        finish()
                    }
                    else -> {}
                }


            }
        })
    }

    /**
     * Mirrors submitRemoteCtrl for cards. Card must be non-null, because the id passed to the call
     * is read with !!.
     */
    private fun submitCard(){
        var sublList:List<Int> = arrayListOf()
        when(selectedSubsystem){
            // -1 stands for all subsystems in the capability range
            -1->{
                cardCap?.let {
                    sublList = (it.subSystemNo.min!!..it.subSystemNo.max!!).toMutableList()
                }
            }
            else -> sublList = arrayListOf(selectedSubsystem)
        }
        showWaitingDialog()
        val cardConfig=relateDevice as ConfigCardReq
        cardConfig.Card?.subSystem=sublList
        cardConfig.Card?.enabled=switchOn
        // Each entry sets its matching flag to its checked state; a flag whose entry is absent
        // keeps the value from the incoming request.
        permissionList?.forEach {
            if(it.permission==UserPermissionEnum.ARM){
                cardConfig.Card?.armEnabled=it.checked
            }else if(it.permission==UserPermissionEnum.DISARM){
                cardConfig.Card?.disarmEnabled=it.checked
            }
        }

        // On success it posts RefreshCardEvent and finishes back to the previous screen, while the
        // remote control path jumps to the main activity instead.
        AlarmHostRepository.setCardConfig(deviceSerial,cardConfig.Card!!.id,cardConfig).asyncRemote(object : AxiomAsyncListener<Null?, BaseException?>(this@AddCardKeyforbSettingActivity){
            override fun onSuccess(data: Null?) {
                dismissWaitingDialog()
                EventBus.getDefault().post(RefreshCardEvent())
                finish()
            }

            override fun onError(errorObj: BaseException?) {
                handleFailure(errorObj)
            }

            override fun onFailure(baseError: BaseException?) {
                handleFailure(baseError)
            }
            // Applies the same error-code handling as the remote control path.
            private fun handleFailure(baseError: BaseException?) {
                super.onFailure(baseError)
                dismissWaitingDialog()
                when (ErrorHandler.fromErrorCode(baseError?.errorCode ?: return)) {
                    ErrorHandler.ERROR_CODE.DEV_ALREADY_ADDED, ErrorHandler.ERROR_CODE.DEV_ADD_BY_OTHERS, ErrorHandler.ERROR_CODE.ARMED_STATUS -> {
                        finish()
                    }
                    else -> {}
                }


            }
        })
    }
}
