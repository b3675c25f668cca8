/*
 * Handles the full zone configuration that addDevice fetches for type 1 when the not-related zone
 * query is not used. It replaces the zone list cached in the data manager with this response and
 * then lets relateIdleZone pick a free wireless zone from that cache. Failures pass through the
 * base listener before the dialog closes.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.axiom2.http.bean.GetZoneConfigResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemConfigInfo;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import org.jetbrains.annotations.Nullable;

class ZoneConfigListListener extends AxiomAsyncListener {
    private final AddWirelessDevicePresenter presenter;

    ZoneConfigListListener(AddWirelessDevicePresenter presenter, BaseAxiomContract.View view) {
        super(view);
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(@Nullable Object o) {
        GetZoneConfigResp getZoneConfigResp = (GetZoneConfigResp) o;
        // The cache is cleared before refilling so relateIdleZone scans only zones from this
        // response. A null or empty list leaves the cache empty, and relateIdleZone then shows the
        // no-free-zone toast.
        AxiomHubDataManager.getInstance().clearZoneList();
        if(getZoneConfigResp.list != null && getZoneConfigResp.list.size() > 0) {
            for(ZoneItemConfigInfo zoneItemConfigInfo : getZoneConfigResp.list) {
                AxiomHubDataManager.getInstance().addZone(zoneItemConfigInfo);
            }
        }

        // This call comes after the cache is filled because relateIdleZone reads zones only from
        // the data manager, not from the response.
        AddWirelessDevicePresenter.relateIdleZone(presenter);
    }

    @Override
    public final void onFailure(Throwable throwable) {
        this.handleFailure(((BaseException)throwable));
    }

    @Override
    public void onError(Object exception) {
        this.handleFailure(((BaseException)exception));
    }

    private void handleFailure(BaseException baseException) {
        super.onFailure(baseException);
        presenter.view.dismissWaitingDialog();
    }
}
