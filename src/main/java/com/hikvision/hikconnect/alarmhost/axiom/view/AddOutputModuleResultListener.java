/*
 * Receives the reply to the setOutputModuleConfig request that saveOutputModule sends. That
 * request is the last network call of an output module add. The listener reads the view through
 * the presenter it was built with, and onFailure and onError both cast their argument to
 * BaseException and pass it to one private handler.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import com.hikvision.hikconnect.sdk.exception.BaseException;

import org.jetbrains.annotations.Nullable;

/**
 * This is the last step of an output module add. Either result dismisses the waiting dialog, and
 * success reports showAddResult(false).
 */
class AddOutputModuleResultListener extends AxiomAsyncListener {
    private final AddWirelessDevicePresenter presenter;

    AddOutputModuleResultListener(AddWirelessDevicePresenter presenter, BaseAxiomContract.View view) {
        super(view);
        this.presenter = presenter;
    }

    @Override
    public final void onFailure(Throwable throwable) {
        this.handleFailure(((BaseException)throwable));
    }

    @Override
    public void onError(Object exception) {
        this.handleFailure(((BaseException)exception));
    }

    /**
     * The base listener's failure handling runs before the waiting dialog is dismissed, so
     * whatever it shows appears while the dialog is still closing.
     */
    private void handleFailure(BaseException baseException) {
        super.onFailure(baseException);
        presenter.view.dismissWaitingDialog();
    }

    @Override
    public final void onSuccess(@Nullable Object o) {
        presenter.view.dismissWaitingDialog();
        presenter.view.showAddResult(false);
    }
}
