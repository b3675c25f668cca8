/*
 * Declares the card-management roles: the view shows a card list or a load-failure state, and the
 * presenter adds nothing of its own.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import com.hikvision.hikconnect.axiom2.http.bean.CardInfo;

import java.util.List;

public class CardManagementContract {
    interface View extends BaseAxiomContract.View {
        void showCards(List<CardInfo> cards);

        void clearStatus();
    }

    interface Presenter extends BaseAxiomContract.Presenter {

    }
}
