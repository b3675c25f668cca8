/*
 * Edits an output's linkage configuration on the alarm hub and switches the output on or off. Each
 * setter records a numeric pendingAction, edits a copy of outputInfo and passes it to
 * saveOutputInfo, which sends it with setOutputConfig. Only when the hub reports success is
 * outputInfo replaced by the edited object and the view refreshed, with pendingAction choosing
 * which show method runs. pendingAction is one shared field, so a second save started before the
 * first completes changes which view update the first success triggers. Switching is done by
 * switchOutout, and OutputSwitchAsyncListener handles its result.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view.eventselect

import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.alarmhost.axiom.model.OutputItemInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputInfo
import com.hikvision.hikconnect.axiom2.http.bean.ControlOutputReq
import com.hikvision.hikconnect.axiom2.http.bean.LinkageEventType
import com.hikvision.hikconnect.axiom2.http.bean.OutputInfo
import com.hikvision.hikconnect.axiom2.http.bean.constant.LinkageType
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputCtrl
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputStatus
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.ys.ezdatasource.Null

/**
 * outputInfo is internal and mutable because saveOutputInfo replaces it after each successful
 * save.
 */
class OutputSettingNewPresenter constructor(view: OutputSettingNewContract.View, private val alarmHostId: Int, internal var outputInfo: OutputInfo)
    : BasePresenter(view), OutputSettingNewContract.Presenter {
    // which setting the pending save changes; selects the view update after success
    internal var pendingAction: Int? = null

    val view: OutputSettingNewContract.View = view

    fun setAlarmMinorType(alarmMinorType: List<String>) {
        pendingAction = 5
        // The edit goes into the copy, and outputInfo itself is reassigned only in the onSuccess
        // of saveOutputInfo.
        val tempOutputInfo = outputInfo.copy()
        // first throws NoSuchElementException when there is no ALARM linkage, so call this only
        // while the output has one. The same rule holds for the other setters with their own
        // linkage type.
        tempOutputInfo.LinkageList.first { LinkageType.ALARM.value == it.linkage }.let {
            it.alarmMinorType = alarmMinorType
            saveOutputInfo(tempOutputInfo)
        }
    }

    fun setArmingSubSystem(subSystem: List<Int>) {
        pendingAction = 9
        val tempOutputInfo = outputInfo.copy()
        tempOutputInfo.LinkageList.first { LinkageType.ARMING.value == it.linkage }.let {
            it.subSystem = subSystem
            saveOutputInfo(tempOutputInfo)
        }
    }

    fun setDisarmingSubSystem(subSystem: List<Int>) {
        pendingAction = 10
        val tempOutputInfo = outputInfo.copy()
        tempOutputInfo.LinkageList.first { LinkageType.DISARMING.value == it.linkage }.let {
            it.subSystem = subSystem
            saveOutputInfo(tempOutputInfo)
        }
    }

    fun setAlarmSubSystem(subSystem: List<Int>) {
        pendingAction = 8
        val tempOutputInfo = outputInfo.copy()
        tempOutputInfo.LinkageList.first { LinkageType.ALARM.value == it.linkage }.let {
            it.subSystem = subSystem
            saveOutputInfo(tempOutputInfo)
        }
    }

    /**
     * Makes the linkage types exactly those in linkages. Entries no longer listed are dropped,
     * entries already present keep their settings, and newly listed types are appended with
     * defaults. For example, old [ALARM, ZONE] and new [ZONE, ARMING] removes ALARM, keeps ZONE
     * untouched and appends ARMING with subSystem [1].
     */
    fun setLinkageEvent(linkages: List<String>) {
        pendingAction = 3

        // Set of the linkage types already configured, used to tell which requested types are new.
        val oldLinkageList = outputInfo.LinkageList.map { it.linkage }.toHashSet()

        val newLinkageList = outputInfo.copy()

        newLinkageList.LinkageList.removeAll { !linkages.contains(it.linkage) }

        linkages.filter { !oldLinkageList.contains(it) }.forEach {
            val linkage = LinkageEventType()
            linkage.linkage = it
            // Defaults for new entries: ALARM, ARMING and DISARMING start on subsystem 1, and
            // ALARM also gets the zoneAlarmTamper minor type. ZONE gets the first zone in the
            // hub's cached zone status list. Any other type is added with no extra fields.
            when {
                LinkageType.ALARM.value == it
                        || LinkageType.ARMING.value == it
                        || LinkageType.DISARMING.value == it -> {
                    linkage.subSystem = mutableListOf()
                    linkage.subSystem.add(1)
                    if (LinkageType.ALARM.value == it) {
                        linkage.alarmMinorType = mutableListOf()
                        linkage.alarmMinorType.add("zoneAlarmTamper")
                    }
                }
                LinkageType.ZONE.value == it -> {
                    if (linkage.zoneEvent == null) {
                        linkage.zoneEvent = mutableListOf()
                    } else {
                        linkage.zoneEvent.clear()
                    }
                    // If the hub data has no zones, the list gets a null id instead.
                    linkage.zoneEvent.add(
                        AxiomHubDataManager.getInstance().getZoneStatusList()?.getOrNull(0)?.id
                    )
                }
                else -> {
                }
            }
            newLinkageList.LinkageList.add(linkage)
        }
        saveOutputInfo(newLinkageList)
    }

    /**
     * Switches the output to the opposite of its current state; OutputSwitchAsyncListener flips
     * the item's status once the hub accepts.
     */
    fun switchOutout(item: OutputItemInfo) {
        val req = ControlOutputReq()
        req.OutputsCtrl = ControlOutputReq.OutputsCtrl()
        // The request asks for the opposite state: OPEN when the item is off, and CLOSE for any
        // other status.
        req.OutputsCtrl.status = if (item.status == OutputStatus.off) OutputCtrl.OPEN.value else OutputCtrl.CLOSE.value
        view.showWaitingDialog()
        // The item itself is passed to the listener, which updates its status on success.
        AlarmHostRepository.controlOutput(AxiomHubDataManager.getInstance().getDeviceSerial(), item.info.id, req)
            .asyncRemote(OutputSwitchAsyncListener(this, item, view))
    }

    /**
     * Shows the waiting dialog, wraps the output in ConfigOutputInfo and sends it to the hub.
     * Success, failure and error each dismiss the dialog.
     */
    internal fun saveOutputInfo(tempOutputInfo: OutputInfo) {
        view.showWaitingDialog()
        val configOutputInfo = ConfigOutputInfo()
        configOutputInfo.Output = tempOutputInfo

        AlarmHostRepository
            .setOutputConfig(
                AxiomHubDataManager.getInstance().getDeviceSerial(),
                alarmHostId, configOutputInfo
            )
            .asyncRemote(object : AxiomAsyncListener<Null, BaseException>(view) {
                override fun onSuccess(t: Null) {
                    view.dismissWaitingDialog()
                    // Committed only here, so after a failed save outputInfo still refers to the
                    // previous object.
                    outputInfo = tempOutputInfo

                    // Codes: 1 is name, 6 is duration, 7 is duration value, 5 is alarm minor
                    // types, 9 is arming subsystems, 10 is disarming subsystems, 8 is alarm
                    // subsystems, 2 is zone events, and 3 is the whole linkage list. Null or any
                    // other code only closes the dialog. pendingAction is not reset afterwards.
                    when (pendingAction) {
                        1 -> view.showName(tempOutputInfo.name)
                        6 -> view.showDuration(tempOutputInfo.duration)
                        7 -> view.showDurationValue(tempOutputInfo.duration)
                        5 -> {
                            view.showAlarmMinorType(
                                tempOutputInfo.LinkageList.first {
                                    LinkageType.ALARM.value == it.linkage
                                }.alarmMinorType
                            )
                        }
                        9 -> {
                            view.showArmingSubSystem(
                                tempOutputInfo.LinkageList.first {
                                    LinkageType.ARMING.value == it.linkage
                                }.subSystem
                            )
                        }
                        10 -> {
                            view.showDisarmingSubSystem(
                                tempOutputInfo.LinkageList.first {
                                    LinkageType.DISARMING.value == it.linkage
                                }.subSystem
                            )
                        }
                        8 -> {
                            view.showAlarmSubSystem(
                                tempOutputInfo.LinkageList.first {
                                    LinkageType.ALARM.value == it.linkage
                                }.subSystem
                            )
                        }
                        2 -> {
                            view.showZoneEvents(
                                tempOutputInfo.LinkageList.first {
                                    LinkageType.ZONE.value == it.linkage
                                }.zoneEvent
                            )
                        }
                        3 -> view.showLinkageEvents(tempOutputInfo.LinkageList)
                    }
                }

                override fun onFailure(exception: BaseException) {
                    handleException(exception)
                }

                override fun onError(o: Any?) {
                    handleException(o as BaseException)
                }

                // Lets the base listener handle the exception first, then closes the dialog opened
                // before the request.
                private fun handleException(exception: BaseException) {
                    super.onFailure(exception)
                    view.dismissWaitingDialog()
                }
            })
    }

    companion object

}
