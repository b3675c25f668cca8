/*
 * Handles the result of a card request that removes one entry. On success it drops the card at
 * position from the presenter's list, resets cardCount and redraws. On failure it applies the base
 * listener's failure handling and then dismisses the waiting dialog. Both position and presenter
 * must be set before the request completes.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import com.hikvision.hikconnect.sdk.exception.BaseException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CardManagementPresenter$2 extends AxiomAsyncListener {
    int position;

    CardManagementPresenter presenter;

    @Override
    public final void onFailure(@NotNull Throwable error) {
        handleError((BaseException) error);
    }

    @Override
    public void onError(@NotNull Object error){
        handleError((BaseException) error);
    }

    private void handleError(@NotNull BaseException e){
        super.onFailure(e);
        presenter.view.dismissWaitingDialog();
    }

    @Override
    public final void onSuccess(@Nullable Object aVoid) {
        presenter.view.dismissWaitingDialog();
        // Removal shifts later entries down, so position must still match the list as it stands
        // when the response arrives.
        presenter.cards.remove(position);
        presenter.cardCount = presenter.cards.size();
        presenter.view.showCards(presenter.cards);
    }

    protected CardManagementPresenter$2() {
        super(null);
    }
}
