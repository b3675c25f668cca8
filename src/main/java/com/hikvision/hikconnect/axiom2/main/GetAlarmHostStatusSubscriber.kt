/*
 * Turns each page of an alarm host status response into DeviceInfo lists held on
 * Axiom2MainPresenter, then updates the view and drives paging. onNext clears the lists tied to
 * the mode, on page 0 only. It then maps each device kind present (zones, keypads, remotes, card
 * readers, sirens, repeaters, output modules) into DeviceInfo objects, adding each item to one
 * list in full and to another list filtered by remoteFilter. Zone states are also cached by id in
 * Axiom2DataManager. In the device modes it refreshes the view and asks the presenter for the next
 * page while request ids remain, and onRequestFinished hands detectorList to the data manager.
 */
package com.hikvision.hikconnect.axiom2.main

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp
import com.hikvision.hikconnect.axiom2.main.model.DeviceInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager

/**
 * 处理主机状态响应，按 mode 重新填充 presenter 中的设备列表。
 * 子系统过滤值：-1 为全部，-2 为未关联子系统的设备，其它为子系统 ID。
 */
internal class GetAlarmHostStatusSubscriber(
    private val presenter: Axiom2MainPresenter,
    private val mode: Int,
    view: BaseContract.View
) : Axiom2Subscriber<AlarmHostStatusResp>(view) {
    /**
     * Runs once per page. Lists are cleared only when pageIndex is 0, so later pages of the same
     * load append to what earlier pages added, and the mode decides which lists reset and what the
     * view is shown.
     */
    override fun onNext(t: AlarmHostStatusResp) {
        val alarmHostStatusResp = t
        // 第一页时清空本次 mode 需要重新加载的列表
        if (presenter.pageIndex == 0) {
            // Mode 2 and any mode outside 1 to 10 fall into the empty else branch, so nothing is
            // cleared for them.
            when (mode) {
                // Modes 1 and 3 reset every device list and the shared zone status cache.
                1, 3 -> {
                    presenter.sirenList.clear()
                    presenter.zoneList.clear()
                    presenter.detectorList.clear()
                    presenter.outputModuleList.clear()
                    presenter.relayList.clear()
                    presenter.mCardReaderList.clear()
                    presenter.remoteControllerList.clear()
                    presenter.repeaterList.clear()
                    presenter.relayDeviceList.clear()
                    presenter.mExpanderList.clear()
                    // keypadList and subSysDeviceList are cleared here as well, so a mode 1 or 3
                    // reload rebuilds them from this load.
                    presenter.keypadList.clear()
                    presenter.subSysDeviceList.clear()
                    presenter.eventList.clear()
                    presenter.alarmList.clear()
                    presenter.keypadDeviceList.clear()
                    Axiom2DataManager.getInstance().zoneStatusMap.clear()
                }
                // Modes 4 to 10 reset only the lists named in their own branch, and every other
                // list keeps its contents. The mapping below still appends to every list whose
                // device kind is present in the response.
                4 -> {
                    presenter.detectorList.clear()
                    presenter.zoneList.clear()
                }
                5 -> {
                    presenter.keypadDeviceList.clear()
                    presenter.sirenList.clear()
                }
                6 -> {
                    presenter.eventList.clear()
                    presenter.repeaterList.clear()
                }
                7 -> {
                    presenter.alarmList.clear()
                    presenter.remoteControllerList.clear()
                }
                8 -> {
                    presenter.mCardReaderList.clear()
                    presenter.relayDeviceList.clear()
                }
                9 -> {
                    presenter.outputModuleList.clear()
                    presenter.relayList.clear()
                    presenter.mExpanderList.clear()
                }
                10 -> {
                    presenter.keypadList.clear()
                    presenter.subSysDeviceList.clear()
                }
                else -> {
                }
            }
        }
        // 加载防区列表
        if (alarmHostStatusResp.alarmHostStatus?.zoneList?.isNotEmpty() == true) {
            // The isNotEmpty() == true check is true only for a non-null, non-empty zoneList, so
            // the !! here does not throw.
            val detectors =
                alarmHostStatusResp.alarmHostStatus?.zoneList!!.map {
                    val detector = DeviceInfo(
                        typeEnum = ExtDevType.Detector,
                        id = it.Zone.id,
                        name = it.Zone.name
                    )
                    detector.copyFromZone(it.Zone)
                    // When dispatched, findSubsysName sets the subsystem label first, and
                    // buildDeviceNames replaces it whenever subSysId is non-empty.
                    // isDevListNotProvider is set for every zone here, with or without a
                    // subsystem.
                    if (presenter.isDispatched) {
                        detector.subSysName =
                            presenter.dispatcher.findSubsysName(presenter.subsysConfigList, presenter.subsysStatusList, detector.subSysId)
                        if (detector.subSysId?.isNotEmpty() == true) {
                            detector.subSysName = presenter.buildDeviceNames(detector.subSysId!!)
                        }
                        presenter.isDevListNotProvider = true
                    }
                    return@map detector
                }
            // For example, with filter 2, a zone whose subSysId contains 2 is kept and a zone with
            // only 3 is dropped. With -2, a null subSysId and an empty one both count as
            // unassigned.
            when (presenter.remoteFilter) {
                -1 -> {
                    presenter.zoneList.addAll(detectors)
                }
                -2 -> {
                    presenter.zoneList.addAll(detectors.filter {
                        it.subSysId == null || it.subSysId?.isEmpty() == true
                    })
                }
                else -> {
                    presenter.zoneList.addAll(detectors.filter {
                        it.subSysId?.contains(presenter.remoteFilter) == true
                    })
                }
            }
            // detectorList receives every zone whatever remoteFilter is, and onRequestFinished
            // passes this unfiltered list to Axiom2DataManager.
            presenter.detectorList.addAll(detectors)
            // 添加状态到缓存映射
            if (alarmHostStatusResp.alarmHostStatus != null) {
                alarmHostStatusResp.alarmHostStatus?.zoneList?.forEach {
                    // Keyed by zone id, so a zone that shows up again replaces its earlier entry.
                    // Only modes 1 and 3 on page 0 clear this map, so entries from other modes
                    // build up across loads.
                    Axiom2DataManager.getInstance().zoneStatusMap.put(
                        it.Zone.id,
                        it.Zone
                    )
                }
            }
        }
        // 加载键盘列表
        if (alarmHostStatusResp.alarmHostStatus?.exDevStatus?.keypadList?.isNotEmpty() == true) {
            val keypads =
                alarmHostStatusResp.alarmHostStatus?.exDevStatus?.keypadList!!.map {
                    // Each keypad entry must carry a keypad with an id, or id!! throws a
                    // NullPointerException and the mapping stops there.
                    val keypad = DeviceInfo(
                        typeEnum = ExtDevType.KeyPad,
                        id = it.keypad?.id!!,
                        name = it.keypad?.name
                    )
                    keypad.copyFromExtDev(it.keypad)
                    // Unlike zones, keypads get a subsystem label and set isDevListNotProvider
                    // only when their own subSystemList is non-empty.
                    if (presenter.isDispatched) {
                        if (it.keypad?.subSystemList?.isNotEmpty() == true) {
                            keypad.subSysName =
                                presenter.buildDeviceNames(it.keypad?.subSystemList!!)
                            presenter.isDevListNotProvider = true
                        }
                    }
                    return@map keypad
                }
            // Filtered keypads go to keypadDeviceList, and after the filter sirenList receives all
            // of them.
            when (presenter.remoteFilter) {
                -1 -> {
                    presenter.keypadDeviceList.addAll(keypads)
                }
                -2 -> {
                    presenter.keypadDeviceList.addAll(keypads.filter {
                        it.subSysId == null || it.subSysId?.isEmpty() == true
                    })
                }
                else -> {
                    presenter.keypadDeviceList.addAll(keypads.filter {
                        it.subSysId?.contains(presenter.remoteFilter) == true
                    })
                }
            }
            presenter.sirenList.addAll(keypads)
        }
        // 加载遥控器列表
        if (alarmHostStatusResp.alarmHostStatus?.exDevStatus?.remoteList?.isNotEmpty() == true) {
            // Here map is applied through a nullable chain, so remotes is nullable and is asserted
            // in the addAll below. Remotes get no subsystem label even when dispatched.
            val remotes =
                alarmHostStatusResp.alarmHostStatus?.exDevStatus?.remoteList?.map {
                    val remote = DeviceInfo(
                        typeEnum = ExtDevType.RemoteControl,
                        id = it.remote?.id!!,
                        name = it.remote?.name
                    )
                    remote.copyFromExtDev(it.remote)
                    return@map remote
                }
            // keypadList takes every remote unfiltered, and subSysDeviceList takes only those that
            // pass remoteFilter.
            presenter.keypadList.addAll(remotes!!)
            when (presenter.remoteFilter) {
                -1 -> {
                    presenter.subSysDeviceList.addAll(remotes)
                }
                -2 -> {
                    presenter.subSysDeviceList.addAll(remotes.filter {
                        it.subSysId == null || it.subSysId?.isEmpty() == true
                    })
                }
                else -> {
                    presenter.subSysDeviceList.addAll(remotes.filter {
                        it.subSysId?.contains(presenter.remoteFilter) == true
                    })
                }
            }
        }
        // 加载读卡器列表
        if (alarmHostStatusResp.alarmHostStatus?.exDevStatus?.cardReaderList?.isNotEmpty() == true) {
            val cardReaders =
                alarmHostStatusResp.alarmHostStatus?.exDevStatus?.cardReaderList!!.map {
                    // As with keypads, a card reader entry without an id throws a
                    // NullPointerException through id!!.
                    val reader = DeviceInfo(
                        typeEnum = ExtDevType.CardReader,
                        id = it.cardReader?.id!!,
                        name = it.cardReader?.name
                    )
                    reader.copyFromExtDev(it.cardReader)
                    if (presenter.isDispatched) {
                        if (it.cardReader?.subSystemList?.isNotEmpty() == true) {
                            reader.subSysName =
                                presenter.buildDeviceNames(it.cardReader?.subSystemList!!)
                            presenter.isDevListNotProvider = true
                        }
                    }
                    return@map reader
                }
            // eventList receives the readers that pass remoteFilter, and repeaterList receives all
            // of them.
            when (presenter.remoteFilter) {
                -1 -> {
                    presenter.eventList.addAll(cardReaders)
                }
                -2 -> {
                    presenter.eventList.addAll(cardReaders.filter {
                        it.subSysId == null || it.subSysId?.isEmpty() == true
                    })
                }
                else -> {
                    presenter.eventList.addAll(cardReaders.filter {
                        it.subSysId?.contains(presenter.remoteFilter) == true
                    })
                }
            }
            presenter.repeaterList.addAll(cardReaders)
        }
        // 加载报警器列表
        if (alarmHostStatusResp.alarmHostStatus?.exDevStatus?.sirenList?.isNotEmpty() == true) {
            // Sirens follow the keypad pattern: they get a subsystem label only from a non-empty
            // subSystemList, and only while dispatched.
            val sirens = alarmHostStatusResp.alarmHostStatus?.exDevStatus?.sirenList!!.map {
                val siren = DeviceInfo(
                    typeEnum = ExtDevType.Siren,
                    id = it.siren?.id!!,
                    name = it.siren?.name
                )
                siren.copyFromExtDev(it.siren)
                if (presenter.isDispatched) {
                    if (it.siren?.subSystemList?.isNotEmpty() == true) {
                        siren.subSysName =
                            presenter.buildDeviceNames(it.siren?.subSystemList!!)
                        presenter.isDevListNotProvider = true
                    }
                }
                return@map siren
            }
            // alarmList gets the filtered sirens, and remoteControllerList gets every siren.
            when (presenter.remoteFilter) {
                -1 -> {
                    presenter.alarmList.addAll(sirens)
                }
                -2 -> {
                    presenter.alarmList.addAll(sirens.filter {
                        it.subSysId == null || it.subSysId?.isEmpty() == true
                    })
                }
                else -> {
                    presenter.alarmList.addAll(sirens.filter {
                        it.subSysId?.contains(presenter.remoteFilter) == true
                    })
                }
            }
            presenter.remoteControllerList.addAll(sirens)
        }
        // 加载中继器列表
        if (alarmHostStatusResp.alarmHostStatus?.exDevStatus?.repeaterList?.isNotEmpty() == true) {
            // Repeaters get no subsystem label. relayDeviceList is filtered, and mCardReaderList
            // receives all of them.
            val repeaters = alarmHostStatusResp.alarmHostStatus?.exDevStatus?.repeaterList!!.map {
                val repeater = DeviceInfo(
                    typeEnum = ExtDevType.Repeater,
                    id = it.repeater?.id!!,
                    name = it.repeater?.name
                )
                repeater.copyFromExtDev(it.repeater)
                return@map repeater
            }
            when (presenter.remoteFilter) {
                -1 -> {
                    presenter.relayDeviceList.addAll(repeaters)
                }
                -2 -> {
                    presenter.relayDeviceList.addAll(repeaters.filter {
                        it.subSysId == null || it.subSysId?.isEmpty() == true
                    })
                }
                else -> {
                    presenter.relayDeviceList.addAll(repeaters.filter {
                        it.subSysId?.contains(presenter.remoteFilter) == true
                    })
                }
            }
            presenter.mCardReaderList.addAll(repeaters)
        }
        // 加载输出模块列表
        if (alarmHostStatusResp.alarmHostStatus?.exDevStatus?.outputModList?.isNotEmpty()
            == true
        ) {
            // Built in a loop instead of with map, because modules without relays are skipped
            // rather than converted.
            val outputModules =
                ArrayList<DeviceInfo>()
            for (mod in alarmHostStatusResp.alarmHostStatus?.exDevStatus?.outputModList!!) {
                // A module is listed only if it has at least one relay. A module with a missing or
                // empty relayList adds nothing to outputModuleList, mExpanderList or relayList.
                if (mod.outputMod?.relayList?.isNotEmpty() == true) {
                    // No name is passed here, unlike the other device kinds.
                    val outputModule = DeviceInfo(
                        typeEnum = ExtDevType.OutputModule,
                        id = mod.outputMod?.id!!
                    )
                    outputModule.copyFromExtDev(mod.outputMod)
                    if (presenter.isDispatched) {
                        // The subsystem label comes from the module's own subSysId, read after
                        // copyFromExtDev has run.
                        if (outputModule.subSysId?.isNotEmpty() == true) {
                            outputModule.subSysName =
                                presenter.buildDeviceNames(outputModule.subSysId!!)
                            presenter.isDevListNotProvider = true
                        }
                    }
                    // Relays are appended as they come from the response, not wrapped in
                    // DeviceInfo, and only for modules that passed the relay check.
                    mod.outputMod?.relayList?.let { presenter.relayList.addAll(it) }
                    outputModules.add(outputModule)
                }
            }
            // mExpanderList gets the filtered modules, and outputModuleList gets every module.
            when (presenter.remoteFilter) {
                -1 -> {
                    presenter.mExpanderList.addAll(outputModules)
                }
                -2 -> {
                    presenter.mExpanderList.addAll(outputModules.filter {
                        it.subSysId == null || it.subSysId?.isEmpty() == true
                    })
                }
                else -> {
                    presenter.mExpanderList.addAll(outputModules.filter {
                        it.subSysId?.contains(presenter.remoteFilter) == true
                    })
                }
            }
            presenter.outputModuleList.addAll(outputModules)
        }
        // Mode 2 only reports host status, modes 1 and 4 to 10 show the device list and page, and
        // mode 3 does both.
        when (mode) {
            2 -> {
                // Only the first battery entry is shown. The value is null when batteryList is
                // missing or empty.
                presenter.view.showStatus(
                    alarmHostStatusResp.alarmHostStatus?.hostStatus,
                    alarmHostStatusResp.alarmHostStatus?.communiStatus,
                    if (alarmHostStatusResp.alarmHostStatus?.batteryList.isNullOrEmpty())
                        null
                    else
                        alarmHostStatusResp.alarmHostStatus?.batteryList!![0].Battery
                )
            }
            1, 3, 4, 5, 6, 7, 8, 9, 10 -> {
                // refreshDeviceList is called before the view reads presenter.deviceList, and the
                // list is shown after every page, so it grows as pages arrive.
                presenter.refreshDeviceList()
                presenter.view.showDeviceList(presenter.deviceList)
                // 每页 10 个，未取完时继续请求下一页
                if ((presenter.pageIndex + 1) * 10 < presenter.requestIds.size) {
                    // Increment before requesting so the next request and its onNext see the new
                    // index. A nonzero index also keeps the next page from clearing the lists.
                    ++presenter.pageIndex
                    presenter.requestDeviceStatusByType(mode)
                }
                // In mode 3 the status is shown after the device list and the next page request.
                if (mode == 3) {
                    presenter.view.showStatus(
                        alarmHostStatusResp.alarmHostStatus?.hostStatus,
                        alarmHostStatusResp.alarmHostStatus?.communiStatus,
                        if (alarmHostStatusResp.alarmHostStatus?.batteryList.isNullOrEmpty())
                            null
                        else
                            alarmHostStatusResp.alarmHostStatus?.batteryList!![0].Battery
                    )
                }
            }
        }
    }

    /**
     * Runs after every request, not only the last page. Axiom2DataManager receives the accumulated
     * detectorList each time, so after the last page it holds every zone of the load.
     */
    override fun onRequestFinished() {
        super.onRequestFinished()
        Axiom2DataManager.getInstance().setDeviceInfos(presenter.detectorList)
        // Reset after each finished request, whether or not more pages remain.
        presenter.isStatusCondLoaded = false
        // The view's showLoading ends the pull-to-refresh, so it runs once the last page is in.
        if (presenter.isRequestDone) {
            presenter.view.showLoading()
        }
    }
}
