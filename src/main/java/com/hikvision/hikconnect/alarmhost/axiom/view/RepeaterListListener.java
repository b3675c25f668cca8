/*
 * Handles the repeater list that addDevice fetches for type 4. It unwraps each entry, finds a free
 * repeater id within the repeater capability and stores it on the presenter for saveRepeater. A
 * negative id ends the add with a count limit toast. Failures pass through the base listener, then
 * the dialog is dismissed.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.util.AxiomDeviceUtil;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRepeaterInfo;
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterInfo;
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterResp;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

class RepeaterListListener extends AxiomAsyncListener {
    private final AddWirelessDevicePresenter presenter;

    RepeaterListListener(AddWirelessDevicePresenter presenter, BaseAxiomContract.View view) {
        super(view);
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(@Nullable Object o) {
        RepeaterResp repeaterResp = (RepeaterResp) o;
        // Each ConfigRepeaterInfo wrapper is reduced to its Repeater entry. A null list in the
        // response leaves this list empty.
        List<RepeaterInfo> repeaterList = new ArrayList<RepeaterInfo>();
        if(repeaterResp.list != null) {
            for(ConfigRepeaterInfo configRepeaterInfo : repeaterResp.list) {
                repeaterList.add(configRepeaterInfo.Repeater);
            }
        }

        // repeaterCap was checked for null in addDevice before this request was sent. saveRepeater
        // reads the stored id for both the body and the path.
        presenter.repeaterId = AxiomDeviceUtil.INSTANCE.findFreeRepeaterId(repeaterList, presenter.repeaterCap);
        // A negative id stops the add before any save request is sent.
        if(presenter.repeaterId < 0) {
            presenter.view.dismissWaitingDialog();
            presenter.view.showToast(R.string.wireless_device_count_limit);
            return;
        }

        AddWirelessDevicePresenter.saveRepeater(presenter);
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
