/*
 * Handles the card reader list that addDevice fetches for type 7. It finds a free card reader id
 * against the card reader capability the presenter read from the cache, stores it on the presenter
 * and hands off to saveCardReader. Failures go through the base listener and then close the
 * dialog.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.util.AxiomDeviceUtil;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.axiom2.http.bean.AllCardReaderResp;

import org.jetbrains.annotations.Nullable;

class CardReaderListListener extends AxiomAsyncListener {
    private final AddWirelessDevicePresenter presenter;

    CardReaderListListener(AddWirelessDevicePresenter presenter, BaseAxiomContract.View view) {
        super(view);
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(@Nullable Object o) {
        AllCardReaderResp allCardReaderResp = (AllCardReaderResp) o;
        // The id is stored on the presenter because saveCardReader reads it from there for both
        // the request path and the body. The capability passed in may be null.
        presenter.cardReaderId = AxiomDeviceUtil.INSTANCE.findFreeCardReaderId(allCardReaderResp.getList(), presenter.cardReaderCap);
        // A negative id ends the add here with the device count limit toast and closes the dialog;
        // no save request is sent.
        if(presenter.cardReaderId < 0) {
            presenter.view.showToast(R.string.wireless_device_count_limit);
            presenter.view.dismissWaitingDialog();
            return;
        }

        AddWirelessDevicePresenter.saveCardReader(presenter);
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
