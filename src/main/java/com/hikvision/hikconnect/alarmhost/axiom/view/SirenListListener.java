/*
 * Handles the siren list that addDevice fetches for type 5. It unwraps each entry, finds a free
 * siren id within the siren capability and stores it on the presenter so saveSiren can build its
 * body. A negative id ends the add with the count limit toast, and failures pass through the base
 * listener before the dialog closes.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.util.AxiomDeviceUtil;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSirenItemInfo;
import com.hikvision.hikconnect.axiom2.http.bean.SirenInfo;
import com.hikvision.hikconnect.axiom2.http.bean.SirenResp;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

class SirenListListener extends AxiomAsyncListener {
    private final AddWirelessDevicePresenter presenter;

    SirenListListener(AddWirelessDevicePresenter presenter, BaseAxiomContract.View view) {
        super(view);
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(@Nullable Object o) {
        SirenResp sirenResp = (SirenResp) o;
        // Each ConfigSirenItemInfo wrapper is reduced to its Siren entry. A null list in the
        // response results in an empty list.
        List<SirenInfo> sirenList = new ArrayList<SirenInfo>();
        if(sirenResp.list != null) {
            for(ConfigSirenItemInfo configSirenItemInfo : sirenResp.list) {
                sirenList.add(configSirenItemInfo.Siren);
            }
        }

        // sirenCap was checked for null in addDevice before this request was sent; saveSiren also
        // uses it for the subsystem range.
        presenter.sirenId = AxiomDeviceUtil.INSTANCE.findFreeSirenId(sirenList, presenter.sirenCap);
        // On a negative id the dialog closes, the toast is shown and nothing is written.
        if(presenter.sirenId < 0) {
            presenter.view.dismissWaitingDialog();
            presenter.view.showToast(R.string.wireless_device_count_limit);
            return;
        }

        AddWirelessDevicePresenter.saveSiren(presenter);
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
