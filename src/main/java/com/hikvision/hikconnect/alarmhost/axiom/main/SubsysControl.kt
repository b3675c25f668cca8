/*
 * Keeps a list of subsystem status entries in step with a fresh list from the device, and fills
 * each entry's zone and extension-device lists. mergeSubsysStatus either seeds the list or carries
 * fault, level, arm, bypass, status, alarm and child lists over from matching old entries. When
 * there are two or more subsystems, it puts a summary entry with subsysId -1 at index 0. The fill
 * methods rebuild zoneList and extDeviceList and reset the armed and bypassed flags. The update
 * methods set those flags from whether the lists are empty, so their result depends on the lists
 * having been filled first.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import com.hikvision.hikconnect.alarmhost.axiom.model.SubsysStatusInfo
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusInfo

object SubsysControl {

    /**
     * @param subsysList        所有子系统集合
     * @param allSubSysList     全部子系统状态
     * @param allSubSysZoneList 所有分区集合
     */
    @JvmStatic
    fun mergeSubsysStatus(subsysList: MutableList<SubsysStatusInfo>, allSubSysList: MutableList<SubsysStatusInfo>, allSubSysZoneList: List<ZoneStatusInfo>) {
        // First load: the fresh list is copied in as is. Example: fresh ids [1, 2] give [-1
        // summary, 1, 2], with the summary's alarming taken from id 1.
        if (subsysList.isEmpty()) {
            subsysList.addAll(allSubSysList)
            // A single subsystem gets no summary entry.
            if (allSubSysList.size > 1) {
                // subsysId 为 -1 的条目汇总全部子系统
                val allSubSysInfo = SubsysStatusInfo()
                allSubSysInfo.subsysId = -1
                allSubSysInfo.subsysList = ArrayList()
                (allSubSysInfo.subsysList as MutableList).addAll(allSubSysList)
                allSubSysInfo.alarming = allSubSysList[0].alarming
                subsysList.add(0, allSubSysInfo)
            }
        } else {
            // Refresh: the fresh entries become the result, and each keeps the runtime state of
            // the first old entry with the same subsysId.
            for (newOne4List in allSubSysList) {
                val oldOne = subsysList.firstOrNull { it.subsysId == newOne4List.subsysId }
                if (oldOne != null) {
                    newOne4List.fault = oldOne.fault
                    newOne4List.level = oldOne.level
                    // Lists are shared by reference with the old entry, not copied.
                    newOne4List.zoneList = oldOne.zoneList
                    newOne4List.extDeviceList = oldOne.extDeviceList
                    newOne4List.armed = oldOne.armed
                    newOne4List.bypassed = oldOne.bypassed
                    newOne4List.status = oldOne.status
                    newOne4List.alarming = oldOne.alarming
                } else {
                    // A subsystem not seen before borrows state from the last old entry, which
                    // exists because this branch runs only when subsysList is non-empty. It keeps
                    // its own level and gets a fresh zone list.
                    val lastOne = subsysList[subsysList.size - 1]
                    newOne4List.fault = lastOne.fault
                    newOne4List.armed = lastOne.armed
                    newOne4List.bypassed = lastOne.bypassed
                    newOne4List.extDeviceList = lastOne.extDeviceList
                    newOne4List.status = lastOne.status
                    newOne4List.alarming = lastOne.alarming
                    // Example: a zone with subSystemNo 2 joins only subsysId 2, while one with a
                    // null subSystemNo joins every new subsystem.
                    newOne4List.zoneList = ArrayList()
                    // 未指定子系统的分区归属于每个子系统
                    (newOne4List.zoneList as MutableList).addAll(allSubSysZoneList.filter { it.config.subSystemNo == null || it.config.subSystemNo == newOne4List.subsysId })
                }
            }

            if (allSubSysList.size > 1) {

                val allSubSysInfo = SubsysStatusInfo()
                // An existing summary's subsysList object is reused and refilled, so anything
                // holding that list sees the new entries.
                if (subsysList[0].subsysId == -1) {
                    allSubSysInfo.subsysList = subsysList[0].subsysList
                }
                allSubSysInfo.subsysId = -1
                if (allSubSysInfo.subsysList == null) {
                    allSubSysInfo.subsysList = ArrayList()
                }
                (allSubSysInfo.subsysList as MutableList).clear()
                (allSubSysInfo.subsysList as MutableList).addAll(allSubSysList)
                allSubSysInfo.alarming = allSubSysList[0].alarming
                // The summary is inserted into the caller's allSubSysList too, because that list
                // is then copied into subsysList.
                allSubSysList.add(0, allSubSysInfo)

            }
            // Old entries, including any old summary, are dropped; only the values carried over
            // above survive.
            subsysList.clear()
            subsysList.addAll(allSubSysList)
        }
    }

    @JvmStatic
    fun updateExtDeviceFlags(subsysList: ArrayList<SubsysStatusInfo>) {
        for (subsysInfo in subsysList) {
            // bypassed ends up true when the subsystem has no extension devices.
            subsysInfo.bypassed = subsysInfo.extDeviceList.isNullOrEmpty()
        }
    }

    @JvmStatic
    fun updateZoneFlags(subsysList: ArrayList<SubsysStatusInfo>) {
        for (subsysInfo in subsysList) {
            // armed ends up true when the subsystem has no zones.
            subsysInfo.armed = subsysInfo.zoneList.isNullOrEmpty()
        }
    }

    @JvmStatic
    fun fillSubsysZones(subsysList: ArrayList<SubsysStatusInfo>, mAllSubSysZoneList: ArrayList<ZoneStatusInfo>) {
        for (subsysInfo in subsysList) {
            // Zones without a subSystemNo go to every real subsystem, and the -1 summary gets
            // every zone.
            if (subsysInfo.subsysId != -1) {
                if (subsysInfo.zoneList == null) {
                    subsysInfo.zoneList = ArrayList()
                }
                (subsysInfo.zoneList as MutableList).clear()
                (subsysInfo.zoneList as MutableList).addAll(mAllSubSysZoneList.filter { it.config.subSystemNo == null || it.config.subSystemNo == subsysInfo.subsysId })
            } else {
                if (subsysInfo.zoneList == null) {
                    subsysInfo.zoneList = ArrayList()
                }
                (subsysInfo.zoneList as MutableList).clear()
                (subsysInfo.zoneList as MutableList).addAll(mAllSubSysZoneList)
            }
            // armed is reset here; updateZoneFlags sets it from the filled list.
            subsysInfo.armed = false
        }
    }

    @JvmStatic
    fun fillSubsysExtDevices(subsysList: ArrayList<SubsysStatusInfo>, allExtDevices: ArrayList<AxiomExtDeviceInfo>) {
        // Every entry, the summary included, receives the full device list with no filtering by
        // subsystem.
        for (subsysInfo in subsysList) {
            if (subsysInfo.extDeviceList == null) {
                subsysInfo.extDeviceList = ArrayList()
            }
            (subsysInfo.extDeviceList as MutableList).clear()
            (subsysInfo.extDeviceList as MutableList).addAll(allExtDevices)
            // bypassed is reset here; updateExtDeviceFlags derives it afterwards.
            subsysInfo.bypassed = false
        }
    }
}
