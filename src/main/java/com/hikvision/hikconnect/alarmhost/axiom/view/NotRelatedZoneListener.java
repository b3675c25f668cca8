/*
 * Handles the hub's list of not-related zones, which addDevice requests for type 1 when that
 * feature is flagged as supported. The first listed zone id is passed to relateZone. If there is
 * no usable id, a toast is shown and the dialog closes.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.axiom2.http.bean.NotRelatedZoneResp;

import org.jetbrains.annotations.Nullable;

class NotRelatedZoneListener extends AxiomAsyncListener {
    private final AddWirelessDevicePresenter presenter;

    NotRelatedZoneListener(AddWirelessDevicePresenter presenter, BaseAxiomContract.View view) {
        super(view);
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(@Nullable Object o) {
        NotRelatedZoneResp notRelatedZoneResp = (NotRelatedZoneResp) o;
        // The wrapper, its id list and the list's size are each checked. A null at any level or an
        // empty list falls through to the no-free-zone toast.
        if(notRelatedZoneResp.NotRelateZones != null
                && notRelatedZoneResp.NotRelateZones.id != null && notRelatedZoneResp.NotRelateZones
                .id.size() != 0) {
            // Only the first id is used; for ids [5, 9] the device is bound to zone 5.
            AddWirelessDevicePresenter.relateZone(presenter, notRelatedZoneResp.NotRelateZones.id.get(0).intValue());
            return;
        }

        presenter.view.showToast(R.string.none_not_related_zone);
        presenter.view.dismissWaitingDialog();
    }

    @Override
    public final void onFailure(@NonNull Throwable throwable) {
        this.handleFailure(((BaseException)throwable));
    }

    @Override
    public void onError(@NonNull Object obj) {
        this.handleFailure(((BaseException)obj));
    }

    private void handleFailure(@NonNull BaseException baseException) {
        super.onFailure(baseException);
        presenter.view.dismissWaitingDialog();
    }
}
