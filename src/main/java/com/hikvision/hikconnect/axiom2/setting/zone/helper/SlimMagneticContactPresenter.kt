/*
 * Drives the zone settings list for a slim magnetic contact. loadAll queues a capability request
 * only when none is cached, plus this zone's item config. onResult stores each response in the
 * inherited slimMagneticContactCap or slimMagneticContactItem fields. onOptionsLoaded builds the
 * LED and heart beat rows from them, and onSlimMagneticContactItemChanged sends edits made by
 * SlimMagneticContactHelper and keeps the stored item in step.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactItem
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactItemResp
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListContract
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.util.StringUtils

import io.reactivex.Observable

/**
 * 门磁设置逻辑
 */
class SlimMagneticContactPresenter(
        private val mView: DefendZoneSettingListContract.View,
        private val mZoneId: Int,
        private val mConfig: Boolean
): DefendZoneSettingListPresenter(mView, mZoneId, mConfig) {

    override fun getView(): DefendZoneSettingListContract.View {
        return mView
    }

    override fun getZoneId(): Int {
        return mZoneId
    }

    /**
     * The item config is requested on every load, while the capability is fetched only on a cache
     * miss and then stored by onResult.
     */
    override fun loadAll(result: ArrayList<Observable<Any>>) {
        slimMagneticContactCap = CapabilityManager.getInstance().getSlimMagneticContactCap(deviceId)
        if (slimMagneticContactCap == null) {
            result.add(Axiom2HttpUtil.getSlimMagneticContactCap(deviceId) as Observable<Any>)
        }
        result.add(Axiom2HttpUtil.getSlimMagneticContactItemConfig(deviceId, mZoneId) as Observable<Any>)
    }

    /**
     * With no loaded item, no device rows are added and the list goes straight to the test and
     * bypass rows.
     */
    override fun onOptionsLoaded(options: MutableList<ZoneOptionItem>) {
        slimMagneticContactItem?.run {
            // Each row appears only if the capability has the matching field. The LED row shows in
            // both modes, but the heart beat row shows only in config mode.
            if(slimMagneticContactCap?.LEDEnabled != null){
                options.add(ZoneOptionItem.createBooleanItem(
                        102,
                        R.string.led_title,
                        this.LEDEnabled)
                )
            }

            if (mConfig) {
                if(slimMagneticContactCap?.heartBeatInterval != null){
                    options.add(ZoneOptionItem.createStringItem(
                        101,
                        R.string.heart_beat_range_title,
                        StringUtils.formatDuration(heartBeatInterval?:0)))
                }
            }
        }

        // Flags whichever row is currently last, before the test and bypass rows are appended.
        options.last().showBottom = true
        slimMagneticContactCap?.let {
            addTestOptions(options, it.isSupportSignalTest, it.isSupportZoneTest, it.isSupportFindMe)
        }
        addBypassOption(options)
    }

    /**
     * The item passed in is a copy made by the helper. It becomes the stored item only in onNext,
     * so a failed request keeps the previous one.
     */
    override fun onSlimMagneticContactItemChanged(slimMagneticContactItem: SlimMagneticContactItem, option: ZoneOptionItem) {
        mView.showLoadingDefault()
        val req = SlimMagneticContactItemResp()
        req.slimMagneticContact = slimMagneticContactItem
        subscribe2(Axiom2HttpUtil.setSlimMagneticContactItemConfig(deviceId, mZoneId, req), object : Axiom2Subscriber<Any?>(mView) {
            override fun onRequestFinished() {
                super.onRequestFinished()
                mView.hideLoading()
            }

            override fun onNext(t: Any){
                // The summary set by the helper, either formatted interval text or "on"/"off",
                // becomes the row's shown value.
                option.value = option.summary ?: ""
                this@SlimMagneticContactPresenter.slimMagneticContactItem = slimMagneticContactItem
                mView.showLoading()
            }
        })
    }

    /**
     * A fetched capability is cached per device, so later loadAll calls for this device skip that
     * request.
     */
    override fun onResult(t: Any) {
        if (t is SlimMagneticContactCapResp) {
            slimMagneticContactCap = t.slimMagneticContactCap
            CapabilityManager.getInstance().setSlimMagneticContactCap(deviceId, slimMagneticContactCap)
        } else if (t is SlimMagneticContactItemResp) {
            slimMagneticContactItem = t.slimMagneticContact
        }
    }

}
