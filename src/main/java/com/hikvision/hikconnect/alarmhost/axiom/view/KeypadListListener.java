/*
 * Handles the keypad list that addDevice fetches for type 8. It finds a free keypad id against the
 * cached keypad capability, stores it on the presenter and continues with saveKeypad. Failures go
 * through the base listener before the dialog closes.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.util.AxiomDeviceUtil;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.axiom2.http.bean.AllKeypadResp;

import org.jetbrains.annotations.Nullable;

class KeypadListListener extends AxiomAsyncListener {
    private final AddWirelessDevicePresenter presenter;

    KeypadListListener(AddWirelessDevicePresenter presenter, BaseAxiomContract.View view) {
        super(view);
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(@Nullable Object o) {
        AllKeypadResp allKeypadResp = (AllKeypadResp) o;
        // saveKeypad reads the stored id for both the path and the body, so it has to be set
        // before that call.
        presenter.keypadId = AxiomDeviceUtil.INSTANCE.findFreeKeypadId(allKeypadResp.getList(), presenter.keypadCap);
        // Any negative id stops the add with the count limit toast and a closed dialog.
        if(presenter.keypadId < 0) {
            presenter.view.showToast(R.string.wireless_device_count_limit);
            presenter.view.dismissWaitingDialog();
            return;
        }

        AddWirelessDevicePresenter.saveKeypad(presenter);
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
