/*
 * Loads a hub's phone notification list for the view, together with the capability and zone alarm
 * interval data that belong to it, in one merged request. loadPhoneList collects repository
 * observables: the phone capability only when it is not already cached, the phone config every
 * time, and the zone alarm interval capability and config only when the cached config capability
 * reports support. The subscriber sorts each result by its type. It caches the phone capability,
 * keeps the interval options in a field, stores the current interval in AxiomHubDataManager and
 * passes the phone list to the view. After every source completes, the options are copied onto the
 * cached phone capability.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.network.push

import android.content.Context
import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.axiom2.http.bean.ConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedCap
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedListResp
import com.hikvision.hikconnect.axiom2.http.bean.OptionNumberListResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneAlarmTimeFilterCap
import com.hikvision.hikconnect.axiom2.http.bean.ZoneAlarmTimeFilterInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import io.reactivex.Observable

class MessagePhoneListPresenter(
    private val context: Context,
    internal val view: MessagePhoneListContract.View
) : BasePresenter(view), MessagePhoneListContract.Presenter {

    /**
     * Hub 序列号
     */
    private var serial: String

    /**
     *  区域报警最小间隔可选值
     */
    private var optionNumberList: OptionNumberListResp? = null

    init {
        // The serial is read once here, so every later request uses the hub that was current when
        // the presenter was built.
        serial = AxiomHubDataManager.getInstance().deviceSerial
    }

    fun loadPhoneList() {
        // The interval is reset to 0 before loading, so a hub without interval support ends up
        // with 0 rather than a value left over from an earlier hub.
        view.showWaitingDialog()
        //初始化AxiomHubDataManager中区域报警最小间隔数据
        AxiomHubDataManager.getInstance().zoneAlarmTimeInterval = 0

        val observableList: MutableList<Observable<*>> = ArrayList()
        // This reads the cache only; when it returns null, both interval requests are skipped.
        val configCapResp: ConfigCapResp? = CapabilityManager.getInstance().getConfigCap(serial)
        //如果不存在本地缓存能力集，获取电话列表的能力集
        if (CapabilityManager.getInstance().getPhoneAdvancedCap(serial) == null) {
            val capPhoneObservable: Observable<Optional<MessageSendPhoneAdvancedCap>> =
                AxiomRepository.getMessageSendPhoneAdvancedCap(serial).rxGet()
            // Once the capability has been cached, later loads skip this request.
            observableList.add(capPhoneObservable)
        }
        //获取电话列表
        val phoneObservable: Observable<Optional<MessageSendPhoneAdvancedListResp>> =
            AxiomRepository.getMessageSendPhoneAdvancedConfig(serial).rxGet()
        observableList.add(phoneObservable)
        //支持区域报警最小间隔
        if (configCapResp != null && configCapResp.isSptzoneAlarmTimeFilter == true) {
            //获取区域报警最小间隔能力集
            val zoneAlarmTimeFilterCap: Observable<Optional<ZoneAlarmTimeFilterCap>> =
                AxiomRepository.getZoneAlarmTimeFilterCap(serial).rxGet()
            observableList.add(zoneAlarmTimeFilterCap)
            //获取区域报警最小间隔配置
            val zoneAlarmTimeFilterInfo: Observable<Optional<ZoneAlarmTimeFilterInfo>> =
                AxiomRepository.getZoneAlarmTimeFilterInfo(serial).rxGet()
            observableList.add(zoneAlarmTimeFilterInfo)
        }

        // mergeDelayError emits results in whatever order they arrive, and it holds back one
        // source's error until the others finish, so the phone list can be shown before onError
        // runs.
        val mergedObservable = Observable.mergeDelayError(observableList) as Observable<Any>
        subscribeOnMainThread(mergedObservable, object : AxiomSubscriber<Any>() {

            override fun onNext(securityPanelInfoRespOptional: Any) {
                val t: Optional<*> = securityPanelInfoRespOptional as Optional<*>
                // An empty Optional carries no data and is ignored.
                val raw = t.orNull() ?: return
                if (raw is MessageSendPhoneAdvancedCap) {
                    // 缓存电话列表能力集
                    CapabilityManager.getInstance()
                        .setPhoneAdvancedCap(serial, raw.phoneAdvancedCap)
                } else if (raw is ZoneAlarmTimeFilterCap) {
                    // 获取区域报警最小间隔能力集
                    optionNumberList = raw.timeCfgCap?.zoneAlarmEventTimeIntervalFilterCfg
                } else if (raw is ZoneAlarmTimeFilterInfo) {
                    // 初始化最小间隔
                    AxiomHubDataManager.getInstance().zoneAlarmTimeInterval =
                        raw.timeCfgCap?.zoneAlarmEventTimeIntervalFilterCfg ?: 0
                } else if (raw is MessageSendPhoneAdvancedListResp) {
                    // The phone list can reach the view before the capability it depends on has
                    // been cached, because arrival order is not fixed.
                    view.showPhoneList(raw)
                }
            }

            override fun onComplete() {
                super.onComplete()
                view.dismissWaitingDialog()
                // 初始化最小间隔能力集
                val phoneAdvancedCap = CapabilityManager.getInstance().getPhoneAdvancedCap(serial)
                if (phoneAdvancedCap != null) {
                    phoneAdvancedCap.callCap?.zoneAlarmEventTimeIntervalFilterCfg = optionNumberList
                }
            }

            // After an error, onComplete does not run, so the interval options are not copied onto
            // the cached capability.
            override fun onError(throwable: Throwable) {
                view.dismissWaitingDialog()
                view.showLoadFailed()
                super.onError(throwable)
            }

        })
    }


}
