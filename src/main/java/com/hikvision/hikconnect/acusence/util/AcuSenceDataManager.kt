/*
 * Holds process-wide, in-memory AcuSence data: the latest subsystem lists, capability responses
 * keyed by id, and a current id. The set functions replace list contents wholesale, while callers
 * read through read-only List views of the same backing lists. The current* getters and
 * putCurrent* functions all key by currentId, so it has to be set before they are used. While it
 * is null, the getters return null and the puts store nothing.
 */
package com.hikvision.hikconnect.acusence.util

import com.hikvision.hikconnect.acusence.http.bean.SubSysConfigCapResp
import com.hikvision.hikconnect.acusence.http.bean.SubSysConfigResp
import com.hikvision.hikconnect.acusence.http.bean.SubSysStatusResp
import com.hikvision.hikconnect.acusence.http.bean.ZoneConfigCapResp
import com.hikvision.hikconnect.acusence.http.bean.ZoneStatusResp

/**
 * Temp data manager of AcuSence module
 *
 */
object AcuSenceDataManager {

    private val subSysListStore = ArrayList<SubSysStatusResp.SubSys>()
    /**
     * This is a live view, not a copy, so a later setSubSysList changes what earlier holders of
     * this list see.
     */
    val subSysList: List<SubSysStatusResp.SubSys>
        get() = subSysListStore

    private val subSysItemsStore = ArrayList<SubSysConfigResp.SubSysItem>()
    val subSysItems: List<SubSysConfigResp.SubSysItem>
        get() = subSysItemsStore

    private val subSysConfigCaps = HashMap<String, SubSysConfigCapResp>()
    private val zoneConfigCaps = HashMap<String, ZoneConfigCapResp>()
    private val zones = ArrayList<ZoneStatusResp.Zone>()


    var currentIndex = 0

    var currentId: String? = null

    val currentSubSysConfigCap: SubSysConfigCapResp?
        get() {
            currentId?.let { it2 ->
                return subSysConfigCaps.get(it2)
            }?: return null
        }

    /**
     * Subsystem and zone capabilities live in separate maps, so the same currentId can hold one of
     * each.
     */
    val currentZoneConfigCap : ZoneConfigCapResp?
        get() {
            currentId?.let {
                return zoneConfigCaps.get(it)
            } ?: return null
        }

    fun setSubSysList(list: List<SubSysStatusResp.SubSys>) {
        subSysListStore.clear()
        subSysListStore.addAll(list)
    }

    fun setSubSysItems(list: List<SubSysConfigResp.SubSysItem>) {
        subSysItemsStore.clear()
        subSysItemsStore.addAll(list)
    }

    fun putSubSysConfigCap(id:String, resp: SubSysConfigCapResp){
        // A repeated id overwrites the earlier response.
        subSysConfigCaps.put(id,resp)
    }

    fun getSubSysConfigCap(id: String):SubSysConfigCapResp?{
        return subSysConfigCaps.get(id)
    }


    fun putCurrentSubSysConfigCap(resp: SubSysConfigCapResp){
        currentId?.let { it1 ->
            subSysConfigCaps.put(it1,resp)
        } ?: return
    }

    fun putCurrentZoneConfigCap(resp: ZoneConfigCapResp){
        currentId?.let { it1 ->
            zoneConfigCaps.put(it1,resp)
        } ?: return
    }
}
