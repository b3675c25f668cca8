package com.hikvision.hikconnect.alarmhost.axiom.view;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.sdk.exception.BaseException;

import org.jetbrains.annotations.Nullable;

/**
 * This is the last step of a keypad add. Failure goes to the base handler and then closes the
 * dialog. Success closes it and reports showAddResult(false).
 */
class AddKeypadResultListener extends AxiomAsyncListener {
    private final AddWirelessDevicePresenter presenter;

    AddKeypadResultListener(AddWirelessDevicePresenter presenter, BaseAxiomContract.View view) {
        super(view);
        this.presenter = presenter;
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

    @Override
    public final void onSuccess(@Nullable Object o) {
        presenter.view.dismissWaitingDialog();
        presenter.view.showAddResult(false);
    }
}
