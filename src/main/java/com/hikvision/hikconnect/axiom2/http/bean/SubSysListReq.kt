/*
 * Builds the subsystem list request body, with one SubSysListItem per target subsystem, each
 * holding only an id and, when a prevent flag is given, preventFaultArm.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.hikvision.hikconnect.axiom2.main.model.SubSysCacheInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager

class SubSysListReq {

    var SubSysList: List<SubSysListItem>? = null

    companion object {
        /**
         * @param id subSys id，-1代表global，全部设置
         */
        fun generateReq(id: Int, prevent :Boolean? = null): SubSysListReq {
            val req = SubSysListReq()

            // -1 targets every enabled subsystem in the shared Axiom2DataManager cache. For
            // example, cache entries 1 (enabled), 2 (disabled) and 3 (enabled) yield items for 1
            // and 3, and no enabled entries yield an empty list.
            if (id == -1) {
                val manager = Axiom2DataManager.getInstance()
                val subSysList: List<SubSysCacheInfo> = manager.subSysCacheInfos
                val subSysIds = subSysList.filter { it.enabled }
                req.SubSysList = arrayListOf<SubSysListItem>().apply {
                    subSysIds.forEach {
                        add(SubSysListItem().apply {
                            this.SubSys = SubSysInfo().apply {
                                this.id = it.id
                                // A null prevent leaves preventFaultArm untouched, so the flag is
                                // sent only when the caller passes one.
                                prevent?.let { preventFaultArm = prevent }
                            }
                        })
                    }
                }
                return req
            } else {
                req.SubSysList = arrayListOf<SubSysListItem>().apply {
                    this.add(SubSysListItem().apply {
                        this.SubSys = SubSysInfo().apply {
                            this.id = id
                            prevent?.let { preventFaultArm = prevent }
                        }
                    })
                }
                return req
            }
        }

        fun generateReq(ids: List<Int>, prevent :Boolean? = null): SubSysListReq {
            val req = SubSysListReq()
            // Keeps the caller's order and any duplicate ids, and an empty ids list gives an empty
            // SubSysList; ids are not checked against the cache here.
            req.SubSysList = ids.map { id ->
                SubSysListItem().apply {
                    this.SubSys = SubSysInfo().apply {
                        this.id = id
                        prevent?.let { this.preventFaultArm = it }
                    }
                }
            }
            return req
        }
    }
}
