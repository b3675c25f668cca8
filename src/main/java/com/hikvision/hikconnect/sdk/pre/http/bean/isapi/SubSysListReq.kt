/*
 * Builds the subsystem list request, either for every enabled subsystem held by the hub data
 * manager singleton or for one given id. The optional preventFaultArm flag is copied onto each
 * SubSysInfo only when it is not null.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class SubSysListReq {
    var SubSysList: List<SubSysListItem>? = null

    companion object {
        fun generateReq(id: Int, preventFaultArm: Boolean? = null): SubSysListReq {
            val req = SubSysListReq()
            // An id of -1 selects all subsystems. With subsystem 1 enabled and subsystem 2
            // disabled, the list holds one item with id 1.
            if (id == -1) {
                AxiomHubDataManager.getInstance().let { hubDataManager ->
                    req.SubSysList = hubDataManager.subsysList
                        .filter { it.enabled }.map {
                            SubSysListItem().apply {
                                SubSys = SubSysInfo().apply {
                                    this.id = it.id
                                    preventFaultArm?.let { pfa -> this.preventFaultArm = pfa }
                                }

                            }
                        }
                }

            } else {
                req.SubSysList = arrayListOf(
                    SubSysListItem().apply { SubSys = SubSysInfo().apply { this.id = id } }
                        .apply {
                            // SubSys was assigned in the preceding apply, so the non-null
                            // assertion holds.
                            preventFaultArm?.let { pfa ->
                                this.SubSys!!.preventFaultArm = pfa
                            }
                        }
                )
            }
            return req
        }
    }
}
