/*
 * Drives the settings screen for one remote control on the current device. getRemoteCtrl loads the
 * capabilities (only when none are cached), the control's info and the cloud user list through
 * RemoteCtrlLoadSubscriber, which fills this presenter's fields and builds userItems. Each edit
 * builds a config from the loaded info, changes one field, records editType and saves it. The save
 * callback copies that field into remoteCtrlInfo and redraws the view. delete hands off to
 * RemoteCtrlDeleteSubscriber.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.app.Activity
import android.content.Context
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtDevNameEvent
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRemoteCtrlInfo
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlCapInfo
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

class RemoteCtrlSettingPresenter constructor(val view: RemoteCtrlSettingContract.View, val remoteCtrlId: Int, val context: Context) : BasePresenter(view), RemoteCtrlSettingContract.Presenter {

    /**
     * Set by the load subscriber and kept current after each successful save; buildConfig reads
     * it, so an edit made before loading sends null fields.
     */
    var remoteCtrlInfo: RemoteCtrlInfo? = null

    /**
     * Holds one of the OPT_ values; the save callback reads it when the response arrives to decide
     * which field to copy back.
     */
    var editType: Int = 0

    var cloudUserList:CloudUserManageListResp? = null

    val deviceId = Axiom2DataManager.getInstance().serialNo

    var capInfo: RemoteCtrlCapInfo?

    override val userItems = ArrayList<ActionSheetListDialog.ItemInfo>()

    val OPT_NAME = 1
    val OPT_ENABLED = 2
    val OPT_RELATED_USER = 3

    init {
        // A cached capability set lets getRemoteCtrl skip the capability request.
        capInfo = CapabilityManager.getInstance().getRemoteCtrlCap(deviceId)
    }

    override fun getRemoteCtrl() {
        view.showLoadingDefault()
        //获取设备能力集
        if (capInfo == null) {
            // concat runs the requests one after another, so the subscriber sees capabilities,
            // then info, then users.
            subscribe2(Observable.concat<Any>(Axiom2HttpUtil.getRemoteCtrlCap(deviceId),
                    Axiom2HttpUtil.getRemoteCtrlInfoById(deviceId, remoteCtrlId),
                    Axiom2HttpUtil.getCloudUserManageList(deviceId)),
                    RemoteCtrlLoadSubscriber(this, view))
        } else {
            //获取遥控器信息
            subscribe2(Observable.concat<Any>(Axiom2HttpUtil.getRemoteCtrlInfoById(deviceId, remoteCtrlId),
                    Axiom2HttpUtil.getCloudUserManageList(deviceId)),
                    RemoteCtrlLoadSubscriber(this, view))
        }
    }

    /**
     * Every save sends id, enabled, seq and related user from the loaded info, so a single edit keeps the other
     * fields as they are.
     */
    internal fun buildConfig(): ConfigRemoteCtrlInfo {
        var config = ConfigRemoteCtrlInfo()
        config.RemoteCtrl = RemoteCtrlInfo()
        config.RemoteCtrl.id = remoteCtrlId
        config.RemoteCtrl.enabled = remoteCtrlInfo?.enabled
        config.RemoteCtrl.seq = remoteCtrlInfo?.seq
        config.RemoteCtrl.relatedNetUserName = remoteCtrlInfo?.relatedNetUserName
        return config
    }

    override fun rename(newName: String) {
        val config = buildConfig()
        config.RemoteCtrl.name = newName
        editType = OPT_NAME
        saveConfig(config)
    }

    override fun setEnabled(enabled: Boolean?) {
        val config = buildConfig()
        config.RemoteCtrl.enabled = enabled
        editType = OPT_ENABLED
        saveConfig(config)
    }

    override fun bindingUser(userItem: ActionSheetListDialog.ItemInfo?) {
        val config = buildConfig()
        // A null item sends a null user name, the same as unbindUser.
        config.RemoteCtrl.relatedNetUserName = userItem?.value
        editType = OPT_RELATED_USER
        saveConfig(config)
    }

    override fun unbindUser() {
        val config = buildConfig()
        config.RemoteCtrl.relatedNetUserName = null
        editType = OPT_RELATED_USER
        saveConfig(config)
    }

    override fun delete() {
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.deleteRemoteCtrl(deviceId, remoteCtrlId),  RemoteCtrlDeleteSubscriber(this, view))
    }

    /**
     * Shared by every edit; the view shows loading until the request finishes.
     */
    internal fun saveConfig(config: ConfigRemoteCtrlInfo) {
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.setRemoteCtrlConfig(deviceId, remoteCtrlId, config), object: Axiom2Subscriber<Any>(view){

            override fun onRequestFinished() {
                super.onRequestFinished()
                view.hideLoading()
            }

            override fun onNext(t: Any) {
                // Only the field named by editType is copied from the sent config into
                // remoteCtrlInfo; the other fields keep their loaded values.
                if (editType == OPT_ENABLED)
                    remoteCtrlInfo?.enabled = config.RemoteCtrl.enabled
                else if (editType == OPT_NAME) {
                    remoteCtrlInfo?.name = config.RemoteCtrl.name
                    EventBus.getDefault().post(RefreshExtDevNameEvent(ExtDevType.RemoteControl, remoteCtrlInfo?.name, remoteCtrlInfo?.id))
                } else if(editType == OPT_RELATED_USER){
                    remoteCtrlInfo?.relatedNetUserName = config.RemoteCtrl.relatedNetUserName
                }
                (context as Activity).setResult(-1)

                // Redraws from the updated local copy rather than reloading from the device.
                view.showRemoteCtrlInfo(remoteCtrlInfo!!, cloudUserList, capInfo)
            }
        })
    }
}
