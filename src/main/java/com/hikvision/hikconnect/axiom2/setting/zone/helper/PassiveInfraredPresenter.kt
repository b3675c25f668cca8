/*
 * Presenter for the settings list of a passive infrared detector zone. loadAll queues a capability
 * request, only when the cache has none, plus a request for the zone's current item config.
 * onResult stores each response in shared fields and caches the capability. onOptionsLoaded reads
 * both fields to build rows, adding each row only when the matching capability field is non-null.
 * onPassiveInfraredItemChanged sends an edited item and, on success, updates the row and the
 * stored item.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorCapResp
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.SensitivityLevelEnum
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListContract
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.util.StringUtils
import io.reactivex.Observable

class PassiveInfraredPresenter(private val mView: DefendZoneSettingListContract.View,
        private val mZoneId: Int, private val mConfig: Boolean) : DefendZoneSettingListPresenter(mView, mZoneId, mConfig) {

    override fun loadAll(cmdList: ArrayList<Observable<Any>>) {
        //获取对应选项中能力集和配置
        passiveInfraredDetectorCap = CapabilityManager.getInstance().getPassiveInfraredDetectorCap(deviceId)
        // The capability is requested only on a cache miss; its response reaches onResult, which
        // caches it.
        if (passiveInfraredDetectorCap == null) {
            val observable = Axiom2HttpUtil.getPassiveInfraredDetectorCap(deviceId) as Observable<Any>
            cmdList.add(observable)
        }
        // The item config is fetched on every load, because it holds the zone's current values
        // rather than fixed capabilities.
        val obs = Axiom2HttpUtil.getPassiveInfraredDetectorItemConfig(deviceId, mZoneId) as Observable<Any>
        cmdList.add(obs)
    }

    override fun onOptionsLoaded(value: MutableList<ZoneOptionItem>) {
        //根据能力集添加item
        passiveInfraredDetectorItem?.let { detectorItem ->
            if (passiveInfraredDetectorCap?.sensitivityLevel != null && mConfig) {
                // If the level is not recognised, the enum can be null, and a null resId is then
                // passed to getResString.
                val sensitivityLevelEnum = SensitivityLevelEnum.getType(detectorItem.sensitivityLevel)
                // 灵敏度
                value.add(
                        ZoneOptionItem.createStringItem(501,
                                R.string.sensitivity_level_title, getResString(sensitivityLevelEnum?.resId)))
            }
            // Unlike the sensitivity, trigger and heartbeat rows, the LED row does not depend on
            // mConfig.
            if (passiveInfraredDetectorCap?.LEDEnabled != null) {
                //led
                value.add(ZoneOptionItem.createBooleanItem(502, R.string.led_title,
                        detectorItem.LEDEnabled))
            }
            if (mConfig) {
                if (passiveInfraredDetectorCap?.triggerNumLimited != null) {
                    value.add(ZoneOptionItem.createStringItem(509, R.string.pircam_trigger_num,
                            detectorItem.triggerNumLimited?.toString() ?: ""))
                }
                if (passiveInfraredDetectorCap?.heartBeatInterval != null) {
                    //心跳检测
                    value.add(ZoneOptionItem.createStringItem(503,
                            R.string.heart_beat_range_title, StringUtils.formatDuration(detectorItem.heartBeatInterval ?: 0)))
                }
            }
        }
        // Marks the last row added so far, so the bottom divider falls before the test and bypass
        // rows appended next.
        value.last().showBottom = true
        // Test options are added only when a capability object is present.
        passiveInfraredDetectorCap?.run {
            addTestOptions(value, isSupportSignalTest, isSupportZoneTest, isSupportFindMe)
        }
        addBypassOption(value)
    }

    /**
     * 同步
     */
    override fun onPassiveInfraredItemChanged(item: PassiveInfraredDetectorItem, optionItem: ZoneOptionItem) {
        mView.showLoadingDefault()
        // The edited item is wrapped in the same response type that the config request returns,
        // and it is sent as the request body.
        val req = PassiveInfraredDetectorItemResp().apply { passiveInfraredDetector = item }
        subscribe2(Axiom2HttpUtil.setPassiveInfraredDetectorItemConfig(deviceId, mZoneId, req),
                object : Axiom2Subscriber<Any?>(mView) {
                    override fun onRequestFinished() {
                        super.onRequestFinished()
                        mView.hideLoading()
                    }

                    override fun onNext(value: Any) {
                        // The row's value takes its pending summary, or an empty string when the
                        // summary is null.
                        optionItem.value = optionItem.summary ?: ""
                        // The stored item is replaced only after the device accepts the change, so
                        // a failed request leaves the previous values in place.
                        passiveInfraredDetectorItem = item
                        mView.showLoading()
                    }

                })
    }


    /**
     * 对结果进行分发
     */
    override fun onResult(result: Any) {
        if (result is PassiveInfraredDetectorCapResp) {
            passiveInfraredDetectorCap = result.passiveInfraredDetectorCap
            // Save cache
            CapabilityManager.getInstance().setPassiveInfraredDetectorCap(deviceId, passiveInfraredDetectorCap)
            return
        }
        // Results of any other type are ignored.
        if (result is PassiveInfraredDetectorItemResp) {
            passiveInfraredDetectorItem = result.passiveInfraredDetector
            return
        }
    }
}
