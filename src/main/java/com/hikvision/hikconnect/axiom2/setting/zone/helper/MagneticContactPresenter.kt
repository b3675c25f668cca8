/*
 * Loads, lists and saves the settings of a magnetic contact zone, building on the shared zone
 * setting list presenter. loadAll queues the item request, plus the capability request only when
 * CapabilityManager has nothing cached. onResult stores each reply by its type, and
 * onOptionsLoaded turns the two into rows. Edits made through MagneticContactHelper come back via
 * onMagneticContactItemChanged, which saves the item to the device and, on success, commits the
 * row value and refreshes the dependent rows.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactCapResp
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactItem
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactItemResp
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListContract
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.util.StringUtils
import io.reactivex.Observable

class MagneticContactPresenter(private val mView: DefendZoneSettingListContract.View,
                               private val mZoneId: Int,
                               private val mConfig: Boolean) : DefendZoneSettingListPresenter(mView, mZoneId, mConfig) {

    override fun loadAll(apiList: ArrayList<Observable<Any>>) {
        // When the capability is already cached, its request is skipped, so onResult receives only
        // the item reply.
        magneticContactCap = CapabilityManager.getInstance().getMagneticContactCap(deviceId)
        if (magneticContactCap == null) {
            apiList.add(Axiom2HttpUtil.getMagneticContactCap(deviceId) as Observable<Any>)
        }
        apiList.add(Axiom2HttpUtil.getMagneticContactItemConfig(deviceId, mZoneId) as Observable<Any>)
    }

    override fun onOptionsLoaded(optionList: MutableList<ZoneOptionItem>) {
        // Without a loaded item, no setting rows are added, only the test and bypass rows.
        val viewData = magneticContactItem
        if (viewData != null) {
            // The primary contact, external contact and heart beat rows appear only when mConfig
            // is true; the LED row depends only on the capability.
            if (mConfig) {
                // primary contact switch
                optionList.add(ZoneOptionItem.createBooleanItem(212, R.string.ax2_setting_label_primary_contact, viewData.magneticEnabled == true))

                // The first input becomes contact one (201) and the second contact two (206), each
                // passing the index of its new switch row to updateExternalInputOptions; any
                // further inputs get no rows.
                viewData.inputList?.forEach {
                    if(viewData.inputList!!.indexOf(it) == 0 ) {
                        // external contact one switch
                        optionList.add(ZoneOptionItem.createBooleanItem(201, R.string.magnetic_external_contact_one, it.input?.enabled))
                        updateExternalInputOptions(optionList, optionList.size - 1, it.input, 201)
                    } else if(viewData.inputList!!.indexOf(it) == 1){
                        // external contact two switch
                        optionList.add(ZoneOptionItem.createBooleanItem(206, R.string.magnetic_external_contact_two, it.input?.enabled))
                        updateExternalInputOptions(optionList, optionList.size - 1, it.input, 206)
                    }
                }

            }

            magneticContactCap?.LEDEnabled?.opt?.let {
                if (it.isNotEmpty()) {
                    // LED switch
                    optionList.add(ZoneOptionItem.createBooleanItem(210, R.string.led_title, viewData.ledEnabled))
                }
            }
            if (mConfig) {
                magneticContactCap?.heartBeatInterval?.let {
                    // heart beat interval
                    optionList.add(ZoneOptionItem.createStringItem(211, R.string.heart_beat_range_title, StringUtils.formatDuration(viewData.heartBeatInterval ?: 0)))
                }
            }

        }
        // Marks the last setting row before the test and bypass rows are appended.
        optionList.last().showBottom = true
        magneticContactCap?.let {
            addTestOptions(optionList, it.isSupportSignalTest, it.isSupportZoneTest, it.isSupportFindMe)
        }
        addBypassOption(optionList)
    }

    override fun onMagneticContactItemChanged(data: MagneticContactItem, option: ZoneOptionItem) {
        mView.showLoadingDefault()
        val viewData = MagneticContactItemResp()
        viewData.magneticContact = data
        subscribe2(Axiom2HttpUtil.setMagneticContactItemConfig(deviceId, mZoneId, viewData), object : Axiom2Subscriber<Any>(mView) {
            override fun onNext(result: Any) {
                // Only onNext copies the pending summary into value and replaces the cached item,
                // so applyOptionChange reads the saved state the next time.
                option.value = option.summary ?: ""
                magneticContactItem = data
                val optionList = mView.zoneOptionItems
                // The row is found by its position in the view's current list, and a contact's
                // dependent rows are refreshed from its switch row.
                val index = optionList.indexOf(option)
                when(option.intValue) {
                    201 -> {
                        updateExternalInputOptions(optionList, index, magneticContactItem?.inputList?.get(0)?.input, 201)
                    }
                    206 -> {
                        updateExternalInputOptions(optionList, index, magneticContactItem?.inputList?.get(1)?.input, 206)
                    }
                    // alarm type options sit one row below their contact switch
                    202 -> {
                        // For example, switch 201 at index 3 puts alarm type 202 at index 4, and 4
                        // - 1 gives back the switch index.
                        updateExternalInputOptions(optionList, index - 1, magneticContactItem?.inputList?.get(0)?.input, 201)
                    }
                    207 -> {
                        updateExternalInputOptions(optionList, index - 1, magneticContactItem?.inputList?.get(1)?.input, 206)
                    }
                }
                mView.showLoading()
            }

            override fun onRequestFinished() {
                super.onRequestFinished()
                mView.hideLoading()
            }
        })
    }

    /**
     * The capability is also cached per device, so later loadAll calls skip its request.
     */
    override fun onResult(t: Any) {
        if(t is MagneticContactCapResp) {
            magneticContactCap = t.magneticContactCap
            CapabilityManager.getInstance().setMagneticContactCap(deviceId, magneticContactCap)
        } else if(t is MagneticContactItemResp) {
            magneticContactItem = t.magneticContact
        }
    }
}
