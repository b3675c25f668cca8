/*
 * Handles a sub-system time response by replacing the hub singleton's sub-system time list with
 * its entries; it passes a null view to its parent listener.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import com.hikvision.hikconnect.axiom2.http.bean.ConfigSubSysTimeInfo;
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeResp;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import org.jetbrains.annotations.Nullable;

class SubSysTimeListener extends AxiomAsyncListener {

    protected SubSysTimeListener() {
        super(null);
    }

    @Override
    public void onSuccess(@Nullable Object o) {
        SubSysTimeResp resp = (SubSysTimeResp) o;
        // Clearing first means a missing or empty response list leaves no entries, and repeated
        // responses never accumulate.
        AxiomHubDataManager.getInstance().clearSubSysTimes();
        if (resp.list != null && resp.list.size() > 0) {
            for (ConfigSubSysTimeInfo item : resp.list) {
                AxiomHubDataManager.getInstance().addSubSysTime(item.SubSysTime);
            }
        }
    }
}
