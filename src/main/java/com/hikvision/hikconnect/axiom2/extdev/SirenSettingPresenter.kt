/*
 * Holds the loaded settings of one siren and sends changes to the device. getConfig fills
 * sirenInfo and capResp through GetConfigSubscriber. Each update method builds a minimal request
 * with buildConfigInfo, changes one field and passes it to sendSirenConfig with a type code. Only
 * after the device accepts the change does sendSirenConfig copy that field into sirenInfo, redraw
 * and post refresh events. The update methods and testVolume do nothing until sirenInfo has been
 * loaded.
 */
package com.hikvision.hikconnect.axiom2.extdev

import com.hikvision.hikconnect.axiom2.http.bean.TestSirenCtrlReq
import io.reactivex.Observable
import android.content.Context
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.eventbus.RefreshAX2Event
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtDevAllEvent
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtDevNameEvent
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSirenItemInfo
import com.hikvision.hikconnect.axiom2.http.bean.SirenCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenInfo
import com.hikvision.hikconnect.axiom2.main.Axiom2MainActivity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import org.greenrobot.eventbus.EventBus

class SirenSettingPresenter(private val context: Context, internal val view: SirenSettingContract.View) : BasePresenter(view), SirenSettingContract.Presenter {

    companion object
    /**
     * The serial number is read once, when the presenter is created, and every request in this
     * class addresses that device.
     */
    private val deviceId = Axiom2DataManager.getInstance().serialNo

    internal var sirenInfo: SirenInfo? = null                           // 配件设置信息
    internal var capResp: SirenCapResp? = null                         // 声光型报警设备能力可配置集

    // type: 所修改的配置项,决定成功后更新本地信息的哪一项
    internal fun sendSirenConfig(id: Int, config: ConfigSirenItemInfo, type: Int) {
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.setSirenConfig(deviceId, id, config),
                object : Axiom2Subscriber<Any?>(view) {
                    override fun onError(e: Throwable) {
                        view.hideLoading()
                        // Only a failed volume change (type 11) redraws. It redraws from the
                        // unchanged sirenInfo, so the view shows the stored volume again; other
                        // failures leave the view as it is.
                        if (type == 11) {
                            view.showSettings(sirenInfo, capResp)
                        }
                        super.onError(e)
                    }

                    override fun onNext(o: Any) {
                        view.hideLoading()
                        // Codes without a branch here, such as 3 or 9, change nothing locally but
                        // still redraw and broadcast below. The ?. calls turn each copy into a
                        // no-op when sirenInfo or its nested indicator config is null.
                        when (type) {
                            1 -> {
                                sirenInfo?.name = config.Siren.name
                                EventBus.getDefault().post(RefreshExtDevNameEvent(ExtDevType.Siren, sirenInfo?.name, sirenInfo?.id))
                            }
                            2 -> sirenInfo?.LEDEnabled = config.Siren.LEDEnabled
                            4 -> sirenInfo?.tamperEnabled = config.Siren.tamperEnabled
                            5 -> sirenInfo?.ArmAndDisarmIndicatorCfg?.LEDEnabled = config.Siren.ArmAndDisarmIndicatorCfg.LEDEnabled
                            6 -> sirenInfo?.ArmAndDisarmIndicatorCfg?.buzzerEnabled = config.Siren.ArmAndDisarmIndicatorCfg.buzzerEnabled
                            7 -> sirenInfo?.DisarmIndicatorCfg?.LEDEnabled = config.Siren.DisarmIndicatorCfg.LEDEnabled
                            8 -> sirenInfo?.DisarmIndicatorCfg?.buzzerEnabled = config.Siren.DisarmIndicatorCfg.buzzerEnabled
                            11 -> sirenInfo?.volume = config.Siren.volume
                            // Type 12 changes no local field; instead it opens Axiom2MainActivity
                            // with argument 7.
                            12 -> Axiom2MainActivity.start(context, 7)
                            13 -> sirenInfo?.tryAlarmEnabled = config.Siren.tryAlarmEnabled
                            14 -> {
                                sirenInfo?.subSystem = config.Siren.subSystem
                                // Besides the local copy, subsystem changes also post
                                // RefreshAX2Event(7).
                                EventBus.getDefault().post(RefreshAX2Event(7))
                            }
                            15 -> sirenInfo?.buzzEnabled = config.Siren.buzzEnabled
                            16 -> sirenInfo?.heartBeatInterval = config.Siren.heartBeatInterval
                            17 -> sirenInfo?.sounderAlarmDuration = config.Siren.sounderAlarmDuration
                            10 -> sirenInfo?.alarmStrobeFlashEnabled = config.Siren.alarmStrobeFlashEnabled
                        }
                        view.showSettings(sirenInfo, capResp)
                        // This is posted after every accepted change, whatever its type.
                        EventBus.getDefault().post(RefreshExtDevAllEvent())
                    }
                })
    }

    /**
     * Loads the siren list and the capability together; GetConfigSubscriber keeps the siren with
     * this id and redraws once both have arrived.
     */
    fun getConfig(id: Int) {
        view.showLoadingDefault()
        // concat subscribes to the capability request only after the siren list completes. An
        // error in the list request ends the stream without fetching the capability.
        subscribe2(Observable.concat<Any>(Axiom2HttpUtil.getAllSirenConfig(deviceId),
                Axiom2HttpUtil.getSirenCap(deviceId)), GetConfigSubscriber(this, id, view))
    }

    /**
     * Asks the siren to sound a test so its volume can be heard; nothing is sent before it loads.
     */
    fun testVolume() {
        // The id comes from the loaded siren, not from a parameter.
        val id = sirenInfo?.id ?: return
        val req = TestSirenCtrlReq()
        req.sirenCtrl = TestSirenCtrlReq.SirenCtrl()
        req.sirenCtrl?.operation = "test"
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.testWirelessSiren(deviceId, id, req), TestVolumeSubscriber(this, view))
    }

    fun updateHeartBeat(interval: Int) {
        // This guard keeps buildConfigInfo from throwing. Example: with sirenInfo id 3,
        // updateHeartBeat(30) sends Siren{id 3, related true, its seq, heartBeatInterval 30} as
        // type 16. Only on success does sirenInfo.heartBeatInterval become 30.
        if (sirenInfo == null) return
        val configInfo = buildConfigInfo()
        configInfo.Siren.heartBeatInterval = interval
        sendSirenConfig(configInfo.Siren.id, configInfo, 16)
    }

    fun updateSubSystem(systems: List<Int>) {
        if (sirenInfo == null) return
        val configInfo = buildConfigInfo()
        // The list is sent whole and, on success, replaces the stored subsystems.
        configInfo.Siren.subSystem = systems
        sendSirenConfig(configInfo.Siren.id, configInfo, 14)
    }

    fun updateAlarmDuration(duration: Int) {
        if (sirenInfo == null) return
        val configInfo = buildConfigInfo()
        configInfo.Siren.sounderAlarmDuration = duration
        sendSirenConfig(configInfo.Siren.id, configInfo, 17)
    }

    /**
     * 更新名称
     */
    override fun updateSirenName(name: String) {
        if (sirenInfo == null) return
        val configInfo = buildConfigInfo()
        configInfo.Siren.name = name
        sendSirenConfig(configInfo.Siren.id, configInfo, 1)
    }

    /**
     * Starts a request that carries only id, related = true and seq from sirenInfo, and each
     * caller sets the one field it changes. It throws NullPointerException when sirenInfo is null,
     * which is why each caller checks that first.
     */
    internal fun buildConfigInfo(): ConfigSirenItemInfo {
        val configInfo = ConfigSirenItemInfo()
        configInfo.Siren = SirenInfo()
        configInfo.Siren.id = sirenInfo?.id ?: throw NullPointerException()
        configInfo.Siren.related = true
        configInfo.Siren.seq = sirenInfo?.seq
        return configInfo
    }

}
