/*
 * Builds the zone settings list for a panic button zone and saves edits to it. The capability is
 * read from the CapabilityManager cache and fetched only when the cache is empty; the button's
 * config is always requested. Responses arrive one at a time through onResult, which stores them.
 * onOptionsLoaded then turns the stored capability and item into rows for mode, linked relay,
 * accidental press protection, polling, heartbeat, tests and bypass. onPanicButtonItemChanged
 * posts the whole edited item and, once it succeeds, updates the visible rows in place.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.constant.PanicButtonModeEnum
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonCapResp
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonItem
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonItemResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.AccidentalPressProtectionEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.PanicButtonTypeEnum
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListContract
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.util.StringUtils

import io.reactivex.Observable

class PanicButtonPresenter(
    view: DefendZoneSettingListContract.View,
    zoneId: Int,
    private val config: Boolean
) : DefendZoneSettingListPresenter(view, zoneId, config) {

    /**
     * Adds requests to the batch the base presenter runs, so onResult may receive only the item
     * response when the capability came from the cache.
     */
    override fun loadAll(allQuery: ArrayList<Observable<Any>>) {
        panicButtonCap = CapabilityManager.getInstance().getPanicButtonCap(deviceId)
        if (panicButtonCap == null) {
            allQuery.add(Axiom2HttpUtil.getPanicButtonCap(deviceId) as Observable<Any>)
        }

        allQuery.add(Axiom2HttpUtil.getPanicButtonItemConfig(deviceId, getZoneId()) as Observable<Any>)
    }

    override fun onOptionsLoaded(items: MutableList<ZoneOptionItem>) {

        // Picks the capability entry whose type matches the current button; it is null when the
        // cap or item is missing, and that hides every type-dependent row below.
        val typeCap = panicButtonCap?.panicButtonTypeList?.find { typeCap ->
            typeCap.panicButtonType == panicButtonItem?.panicButtonType
        }
        if (config) {
            panicButtonItem?.let { item ->
                var addIndex = items.indexOfFirst { it.nameResId == R.string.zone_number_label }

                // Rows go in right after the zone number row; if that row is absent, indexOfFirst
                // gives -1 and ++addIndex puts the mode row at index 0.
                typeCap?.workMode?.let {
                    items.add(
                        (++addIndex),
                        ZoneOptionItem.createStringItem(
                            404,
                            R.string.ax2_panic_button_mode,
                            getResString(PanicButtonModeEnum.of(item.workMode)?.nameResId)
                        )
                    )

                    // The relay row appears only in auto-control mode; its value is the name of
                    // the relay matching the first associated relay id, or null when none matches.
                    if (item.workMode == PanicButtonModeEnum.AutoControl.type) {
                        items.add(
                            (++addIndex), ZoneOptionItem.createStringItem(
                                405,
                                R.string.ax2_panic_button_linked_delay,
                                Axiom2DataManager.getInstance().getRelays()
                                    ?.firstOrNull { it.id == item.associateRelayCfg?.firstOrNull() }?.name
                            )
                        )
                    }
                }
            }
        }

        // Shown only when the type capability lists options and the button is the PORATBLE type;
        // this row is appended at the end, not at addIndex.
        typeCap?.accidentalPressProtection?.opt?.let {
            panicButtonItem?.let { item ->
                if (item.panicButtonType == PanicButtonTypeEnum.PORATBLE.value) {
                    items += ZoneOptionItem.createStringItem(
                        402,
                        R.string.accidental_press_protection_left,
                        getResString(AccidentalPressProtectionEnum.getType(panicButtonItem?.accidentalPressProtection)?.resId)
                    )
                }
            }
        }

        // Heartbeat display depends on pollingOptionEnable: null shows the heartbeat row alone,
        // true shows the polling and heartbeat rows, and false shows the polling row only.
        if (config) {
            panicButtonItem?.let { item ->
                if (item.pollingOptionEnable != null) {
                    items += ZoneOptionItem.createBooleanItem(
                        401,
                        R.string.detector_polling_option,
                        item.pollingOptionEnable,
                        item.pollingOptionEnable != true
                    )
                    if (item.pollingOptionEnable == true) {

                        // A missing interval is formatted as 0.
                        items += ZoneOptionItem.createStringItem(
                            403,
                            R.string.heart_beat_range_title,
                            StringUtils.formatDuration(item.heartBeatInterval ?: 0)
                        )
                    }
                } else {
                    items += ZoneOptionItem.createStringItem(
                        403,
                        R.string.heart_beat_range_title,
                        StringUtils.formatDuration(item.heartBeatInterval ?: 0)
                    )
                }
            }
        }

        // Marks the last row built so far as the bottom of its group; last() throws on an empty
        // list, so the list must already hold rows.
        items.last().showBottom = true

        typeCap?.apply {
            addTestOptions(items, isSupportSignalTest, isSupportZoneTest, isSupportFindMe)
        }

        // Bypass is added only when the capability exists and reports isNotSupportByPass as
        // exactly false; a null capability or a null flag skips it.
        if (typeCap?.isNotSupportByPass != false) {
            return
        }
        addBypassOption(items)
    }


    /**
     * Handles each batch response by type and ignores any other type; the fetched capability is
     * written to the cache so later loads skip that request.
     */
    override fun onResult(data: Any) {
        if (data is PanicButtonCapResp) {
            panicButtonCap = data.panicButtonCap
            CapabilityManager.getInstance().setPanicButtonCap(deviceId, panicButtonCap)
        } else if (data is PanicButtonItemResp) {
            panicButtonItem = data.panicButton
        }
    }

    /**
     * Sends the complete edited item, not just the changed field; the local item is replaced with
     * newItem only in onNext.
     */
    override fun onPanicButtonItemChanged(newItem: PanicButtonItem, optionItem: ZoneOptionItem) {
        view.showLoadingDefault()
        val resp = PanicButtonItemResp()
        resp.panicButton = newItem

        subscribe2(Axiom2HttpUtil.setPanicButtonItemConfig(deviceId, getZoneId(), resp), object : Axiom2Subscriber<Any?>(view){
            override fun onNext(data: Any) {
                panicButtonItem = newItem
                // Commits the picked summary as the row's value, using an empty string when the
                // summary is null.
                optionItem.value = optionItem.summary ?: ""
                with(view.zoneOptionItems) {
                    val position = indexOf(optionItem)
                    when (optionItem.intValue) {
                        // Turning polling on inserts a heartbeat row just below the polling row;
                        // turning it off removes position + 1, which assumes the heartbeat row
                        // sits directly below.
                        401 -> {
                            optionItem.showBottom = !optionItem.isOn
                            if (optionItem.isOn) {
                                (view.zoneOptionItems).apply {
                                    add(
                                        position + 1, ZoneOptionItem.createStringItem(
                                            403,
                                            R.string.heart_beat_range_title,
                                            StringUtils.formatDuration(panicButtonItem?.heartBeatInterval
                                                ?: 0), true)
                                    )
                                }
                            } else {
                                removeAt(position + 1)
                            }
                        }
                        // A mode change can add or remove the relay row, so the rows are rebuilt
                        // through showZoneConfig and onOptionsLoaded and the list is then
                        // refreshed.
                        404 -> {
                            view.showZoneConfig(zoneConfig)
                            onOptionsLoaded(this)
                            view.refreshList()
                        }
                        else -> {}
                    }
                }
                view.showLoading()

            }

            // Hides the loading indicator once the subscriber reports that the request has
            // finished.
            override fun onRequestFinished() {
                super.onRequestFinished()
                view.hideLoading()
            }
        })

    }


}
