/*
 * Drives the zone settings list for a pircam detector. loadAll queues the requests and onResult
 * stores each response in the inherited pircamCap or pircamItem fields. onOptionsLoaded turns the
 * stored item into option rows, adding a row only where the capability lists it, then appends the
 * test and bypass rows. onPircamItemChanged sends an edited item to the device and, on success,
 * updates the affected rows and replaces the stored item.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.PircamCapResp
import com.hikvision.hikconnect.axiom2.http.bean.PircamItem
import com.hikvision.hikconnect.axiom2.http.bean.PircamItemResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.SensitivityLevelEnum
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListContract
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.util.StringUtils

import io.reactivex.Observable

/**
 * Description: 移动侦测器设置逻辑
 *
 */
class PircamPresenter(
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
     * The capability is requested only when CapabilityManager has none cached for this device,
     * while the item config for this zone is requested every time.
     */
    override fun loadAll(result: ArrayList<Observable<Any>>) {
        pircamCap = CapabilityManager.getInstance().getPircamCap(deviceId)
        if (pircamCap == null) {
            result.add(Axiom2HttpUtil.getPircamCap(deviceId) as Observable<Any>)
        }
        result.add(Axiom2HttpUtil.getPircamItemConfig(deviceId, mZoneId) as Observable<Any>)
    }

    /**
     * Rows are added in the order 302, 303, 304, 306, 307, 305, 308, so the trigger number row
     * comes after the LED row. Only the LED row is added outside config mode.
     */
    override fun onOptionsLoaded(options: MutableList<ZoneOptionItem>) {
        // If no item config was loaded, no device rows are added and only the test and bypass rows
        // follow.
        pircamItem?.run {
            if (mConfig) {
                pircamCap?.sensitivityLevel?.opt?.takeIf { it.isNotEmpty() }?.let {
                    options.add(ZoneOptionItem.createStringItem(
                            302,
                            R.string.sensitivity_level_title,
                            getResString(SensitivityLevelEnum.getType(sensitivityLevel)?.resId)
                    ))
                }

                pircamCap?.picColorResolution?.opt?.takeIf { it.isNotEmpty() }?.let {
                    options.add(ZoneOptionItem.createStringItem(
                            303,
                            R.string.picture_ratio_title,
                            picColorResolution ?: ""
                    ))
                }

                // Picture count needs only a picNum entry in the capability, unlike the
                // neighbouring rows, which also need a non-empty opt list.
                pircamCap?.picNum?.let {
                    options.add(ZoneOptionItem.createStringItem(
                            304,
                            R.string.picture_num_title,
                            picNum?.toString() ?: ""
                    ))
                }

                pircamCap?.triggerTime?.opt?.takeIf { it.isNotEmpty() }?.let {
                    val item = ZoneOptionItem.createStringItem(
                            306,
                            R.string.trigger_interval_title,
                            StringUtils.formatDuration(triggerTime ?: 0)
                    )
                    // A picture count of 0 sets boolValue on the trigger interval row.
                    // onPircamItemChanged keeps this flag in step when row 304 changes.
                    if (picNum == 0) {
                        item.boolValue = true
                    }
                    options.add(item)
                }
            }

            pircamCap?.LEDEnable?.opt?.takeIf { it.isNotEmpty() }?.let {
                options.add(ZoneOptionItem.createBooleanItem(
                        307,
                        R.string.led_title,
                        this.LEDEnable)
                )
            }

            if (mConfig) {
                // The trigger number row depends on the capability having a max, not an opt list.
                pircamCap?.triggerNum?.max?.let {
                    options.add(ZoneOptionItem.createStringItem(
                            305,
                            R.string.pircam_trigger_num,
                            triggerNum?.toString() ?: ""
                    ))
                }

                pircamCap?.heartBeatInterval?.opt?.takeIf { it.isNotEmpty() }?.let {
                    options.add(ZoneOptionItem.createStringItem(
                            308,
                            R.string.heart_beat_range_title,
                            StringUtils.formatDuration(heartBeatInterval ?: 0)
                    ))
                }
            }
        }

        // Flags whichever row is currently last, before the test and bypass rows are appended
        // after it.
        options.last().showBottom = true
        pircamCap?.let {
            addTestOptions(options, it.isSupportSignalTest, it.isSupportZoneTest, it.isSupportFindMe)
        }
        addBypassOption(options)
    }

    /**
     * The rows and the stored item are changed only in onNext, so a request that fails leaves both
     * as they were.
     */
    override fun onPircamItemChanged(pircamItem: PircamItem, option: ZoneOptionItem) {
        mView.showLoadingDefault()
        val req = PircamItemResp()
        req.pircam = pircamItem
        subscribe2(Axiom2HttpUtil.setPircamItemConfig(deviceId, mZoneId, req), object : Axiom2Subscriber<Any?>(mView) {
            override fun onRequestFinished() {
                super.onRequestFinished()
                mView.hideLoading()
            }

            override fun onNext(t: Any) {
                // The picked summary becomes the shown value by default. The cases below override
                // it for rows whose text comes from the item.
                option.value = option.summary ?: ""
                when (option.intValue) {
                    304 -> {
                        mView.zoneOptionItems.forEach {
                            if (it.intValue == 306) {
                                it.boolValue = pircamItem.picNum == 0
                            }
                        }
                    } 303 -> {
                        option.value = pircamItem.picColorResolution ?: ""
                        // Compares against the stored item before it is replaced below. If picNum
                        // differs, for example stored 3 and new 1, row 304 is rewritten to show 1.
                        if (this@PircamPresenter.pircamItem?.picNum != pircamItem.picNum) {
                            mView.zoneOptionItems.forEach {
                                if (it.intValue == 304) {
                                    it.value = pircamItem.picNum.toString()
                                }
                            }
                        }
                    } 305 -> {
                        option.value = pircamItem.triggerNum?.toString() ?: ""
                    }
                }
                // Replaced only after the comparison above, so that comparison still sees the
                // previous picNum.
                this@PircamPresenter.pircamItem= pircamItem
                mView.showLoading()
            }
        })
    }

    /**
     * Called for each response to the requests from loadAll. A fetched capability is cached per
     * device, so the next loadAll skips that request.
     */
    override fun onResult(t: Any) {
        if (t is PircamCapResp) {
            pircamCap = t.pircamCap
            CapabilityManager.getInstance().setPircamCap(deviceId, pircamCap)
        } else if (t is PircamItemResp) {
            pircamItem = t.pircam
        }
    }

}
