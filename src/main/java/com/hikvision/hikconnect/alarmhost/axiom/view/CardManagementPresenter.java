/*
 * Loads and holds the card list for the card management screen and decides where "add card" leads.
 * refreshCards starts two loads, the card capability (cached or remote) and the remote card list,
 * each tracked by a status code. Whichever finishes second dismisses the waiting dialog and shows
 * either the list or the failure state. addCard checks permission and the card limit against
 * cardCount, may look up the user level (fetching the user list if needed), and then opens one of
 * three add screens. The cards list is cleared and refilled in place and never replaced, so the
 * activity's adapter and item clicks always see the current data.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.content.Context;
import android.content.Intent;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.constant.ErrorHandler;
import com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.SelectCardTypeActivity;
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager;
import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostCap;
import com.hikvision.hikconnect.axiom2.http.bean.CardCapInfo;
import com.hikvision.hikconnect.axiom2.http.bean.CardCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.CardInfo;
import com.hikvision.hikconnect.axiom2.http.bean.CardListResp;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigCardInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SecurityCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.UserInfo;
import com.hikvision.hikconnect.axiom2.http.bean.UserList;
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CardManagementPresenter extends BasePresenter implements CardManagementContract.Presenter {
    CardManagementContract.View view;
    Context context;
    /**
     * Shared with the adapter and with CardManagementPresenter$2, so it must be changed in place
     * rather than reassigned.
     */
    List<CardInfo> cards = new ArrayList<>();
    // Number of cards last shown.
    int cardCount;

    private String deviceSerial;
    private boolean restricted;
    private boolean allowed;
    // Loading states: 1 loading, 2 loaded, 3 failed.
    private int cardListStatus;
    /**
     * Uses the same codes as cardListStatus. It stays 0 until the first load, and is 2 immediately
     * when the capability was cached.
     */
    private int capStatus;
    private AxiomHubDataManager hubDataManager;
    private CardCapInfo cardCapInfo;
    private UserLevelEnum userLevel;
    private AlarmHostCap alarmHostCap;

    /**
     * The permission flags are read once here, so a change in the hub data later is not seen by
     * this presenter.
     */
    public CardManagementPresenter(CardManagementContract.View view, Context context) {
        super(view);
        this.restricted = AxiomHubDataManager.getInstance().isLimited();
        this.allowed = AxiomHubDataManager.getInstance().isAdmin();
        this.alarmHostCap = null;
        this.cardCapInfo = null;
        this.userLevel = null;
        this.view = view;
        this.context = context;
        this.hubDataManager = AxiomHubDataManager.getInstance();
        this.deviceSerial = this.hubDataManager.getDeviceSerial();
    }

    /**
     * The capability is requested first, so a cached value sets capStatus to 2 before the list
     * request can complete.
     */
    public final void refreshCards() {
        view.showWaitingDialog();
        loadCardCapability();
        loadCardList();
    }

    public final void addCard() {
        // Restricted users without admin rights are stopped here, before any limit or capability
        // lookup.
        if (restricted && !allowed) {
            view.showToast(R.string.no_permission);
            return;
        }
        // Used when no security capability or card number is known. With the default, a 13th card
        // is refused with a toast showing 12.
        int capMaxCardNum = 12; //Default is 12.
        // The capability is fetched at most once from CapabilityManager and then kept for later
        // calls.
        if (alarmHostCap == null) {
            alarmHostCap = CapabilityManager.getInstance().getAlarmHostCap(deviceSerial);
        }
        if (alarmHostCap != null && alarmHostCap.getSecurityCPCap() != null) {
            if (alarmHostCap.getSecurityCPCap().getCardNum() != null) {
                capMaxCardNum = alarmHostCap.getSecurityCPCap().getCardNum();
            }
        }
        // cardCount reflects the last list shown, so a failed or pending load leaves the previous
        // count in place.
        if (cardCount < capMaxCardNum) {
            // Admins go through the user-level lookup, because navigateToAddCard depends on
            // userLevel; others go straight to navigation.
            if (allowed) {
                addCardWithUserCheck();
            } else {
                navigateToAddCard();
            }
        } else {
            view.showToast(context.getString(R.string.card_count_limit, capMaxCardNum));
        }
    }

    private void navigateToAddCard() {
        DeviceModel deviceModel = AxiomHubDataManager.getInstance().getDeviceModel();
        // Hybrid models always open the receiver list with add type 2, whatever the card
        // capability.
        if (deviceModel == DeviceModel.AXIOM_HYBRID) {
            Intent intent = new Intent(context, WirelessRecvListActivity.class);
            intent.putExtra("add_type",2);
            context.startActivity(intent);
            return;
        }

        // Without a known card type list, or for an installer, the direct card and keyfob add
        // screen opens; otherwise the user first picks a card type.
        if (cardCapInfo == null || cardCapInfo.cardType == null || userLevel == UserLevelEnum.Installer) {
            Intent intent = new Intent(context, AddCardKeyfobActivity.class);
            intent.putExtra("com.hikvision.hikconnectEXTRA_ADD_REMOTE_CARD", 2);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, SelectCardTypeActivity.class);
            intent.putExtra("card_from_key", 1);
            context.startActivity(intent);
        }
    }

    /**
     * loadUserLevel runs first so a cached user list avoids a network call.
     */
    private void addCardWithUserCheck() {
        loadUserLevel();
        if (userLevel == null) {
            fetchUserListThenAdd();
        } else {
            navigateToAddCard();
        }
    }

    private void loadUserLevel() {
        SecurityCapResp securityCapResp = CapabilityManager.getInstance().getSecurityCap(deviceSerial);
        // Falls back to 100 when no security capability is cached.
        int total = securityCapResp == null ? 100 : securityCapResp.getKeyIterateNum();
        UserInfo userInfo = AxiomHubDataManager.getInstance().getUserInfo(deviceSerial, total);
        if (userInfo != null) {
            // userLevel is only overwritten on a hit, so a level found earlier is kept when the
            // lookup returns nothing.
            userLevel = UserLevelEnum.getUserLevel(userInfo.getUserLevel());
        }
    }

    /**
     * Fetches the user list, stores it in the hub data, then repeats the local lookup. Only if
     * that still finds no level does the user get a failure toast.
     */
    private void fetchUserListThenAdd() {
        view.showWaitingDialog();
        AlarmHostRepository.getUserList(deviceSerial).asyncRemote(new AxiomAsyncListener(view) {
            @Override
            public final void onSuccess(@Nullable Object value) {
                UserList userList = (UserList) value;
                view.dismissWaitingDialog();
                AxiomHubDataManager.getInstance().setUserList(deviceSerial, userList);
                loadUserLevel();
                if (userLevel != null) {
                    navigateToAddCard();
                } else {
                    view.showToast(R.string.hc_public_operational_fail);
                }
            }

            @Override
            public final void onFailure(@NotNull Throwable throwable) {
                handleError((BaseException) throwable);
            }

            @Override
            public void onError(@NotNull Object o) {
                handleError((BaseException) o);
            }

            // The dialog is closed before the base failure handling runs.
            private void handleError(@NotNull BaseException e) {
                view.dismissWaitingDialog();
                super.onFailure(e);
            }
        });
    }

    private void loadCardCapability() {
        cardCapInfo = CapabilityManager.getInstance().getCardCap(deviceSerial);
        // A cached capability skips the request entirely and marks the capability as loaded.
        if (cardCapInfo != null) {
            capStatus = 2;
        } else {
            capStatus = 1;
            AlarmHostRepository.getCardCap(deviceSerial).asyncRemote(new AxiomAsyncListener(view) {
                @Override
                public final void onSuccess(@Nullable Object value) {
                    CardCapResp resp = (CardCapResp) value;
                    capStatus = 2;
                    cardCapInfo = resp.CardCap;
                    CapabilityManager.getInstance().setCardCap(deviceSerial, resp.CardCap);
                    // When the list already arrived, this callback finishes the refresh. While the
                    // list is still loading it does nothing, and the list callback finishes
                    // instead because capStatus is no longer 1.
                    if (cardListStatus == 2) {
                        view.dismissWaitingDialog();
                        cardCount = cards.size();
                        view.showCards(cards);
                    } else if (cardListStatus == 3) {
                        view.dismissWaitingDialog();
                        view.clearStatus();
                    }
                }

                @Override
                public final void onFailure(Throwable throwable) {
                    handleCapError((BaseException) throwable);
                }

                @Override
                public void onError(Object exception) {
                    handleCapError((BaseException) exception);
                }

                // A failed capability still lets a loaded list be shown; only cardCapInfo stays as
                // it was. That affects the choice of add screen.
                private void handleCapError(BaseException e) {
                    capStatus = 3;
                    if (cardListStatus == 2) {
                        view.dismissWaitingDialog();
                        cardCount = cards.size();
                        view.showCards(cards);
                    } else if (cardListStatus == 3) {
                        view.dismissWaitingDialog();
                        view.clearStatus();
                    }
                    // The error code is reported after the screen state is settled.
                    ErrorHandler.INSTANCE.handleError(e.getErrorCode(), context);
                }
            });
        }
    }

    private void loadCardList() {
        cardListStatus = 1;
        // Each call sets cardListStatus to 1 again, so a capability response arriving meanwhile
        // leaves finishing to this callback.
        AlarmHostRepository.getCardList(deviceSerial).asyncRemote(new AxiomAsyncListener(view) {

            @Override
            public final void onSuccess(@Nullable Object aVoid) {
                CardListResp cardListResp = (CardListResp) aVoid;
                cardListStatus = 2;
                // Both the presenter list and the hub data manager's copy are emptied and refilled
                // together, keeping the two in step.
                cards.clear();
                hubDataManager.cardList.clear();
                // A null response leaves the list empty, which the view shows as the no-card tip.
                if (cardListResp != null && cardListResp.list.size() > 0) {
                    for (ConfigCardInfo cardList : cardListResp.list) {
                        cards.add(cardList.Card);
                        hubDataManager.addCard(cardList.Card);
                    }
                }
                // Waits while the capability is still loading. Once it has loaded or failed, the
                // list is shown and cardCount is updated for the limit check.
                if (capStatus != 1) {
                    view.dismissWaitingDialog();
                    cardCount = cards.size();
                    view.showCards(cards);
                }

            }

            @Override
            public final void onFailure(Throwable error) {
                handleCardListError((BaseException) error);
            }

            @Override
            public void onError(Object error) {
                handleCardListError((BaseException) error);
            }

            private void handleCardListError(BaseException e) {
                cardListStatus = 3;
                // The failure state is shown only once the capability request has also finished;
                // otherwise the capability callback shows it.
                if (capStatus != 1) {
                    view.dismissWaitingDialog();
                    view.clearStatus();
                }
                ErrorHandler.INSTANCE.handleError(e.getErrorCode(), context);
            }
        });
    }
}
