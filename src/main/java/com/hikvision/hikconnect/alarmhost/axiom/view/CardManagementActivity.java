/*
 * Hosts the card list screen and passes user actions to a CardManagementPresenter it creates with
 * itself as both view and context. The presenter answers through showCards or clearStatus, which
 * switch between three states: the list, the empty tip with an add button, and the load-failure
 * tip with a retry button. The adapter renders the presenter's own cards list, so a clicked
 * position indexes straight into it. Reloads happen on creation, on retry, when a child screen
 * returns RESULT_OK, and on any RefreshCardEvent received while the activity is registered.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.ExtDeviceSettingActivity;
import com.hikvision.hikconnect.axiom2.eventbus.RefreshCardEvent;
import com.hikvision.hikconnect.axiom2.http.bean.CardInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

/**
 * This activity display all the cards.
 * When this activity opened, card list and card capability will been requested immediately.
 * If succeed, display the card list. otherwise, display retry button.
 * If no card, a button displayed to switch to add card activity,
 * otherwise, display listview to show all cards.
 * when user press card in listview, switch to {@link ExtDeviceSettingActivity} to do other operations.
 */
public class CardManagementActivity extends BaseAxiomActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CardManagementContract.View {

    /**
     * These views are filled by ButterKnife.bind in onCreate and must not be used before that
     * call.
     */
    @BindView(R.id.ly_card)
    LinearLayout mLyCard;
    @BindView(R.id.rly_add_card)
    RelativeLayout mRlyAdd;
    @BindView(R.id.lv_card)
    ListView mLvCard;
    @BindView(R.id.btn_add)
    ImageButton mBtnAdd;
    @BindView(R.id.btn_load)
    ImageButton mBtnLoad;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.tv_tip)
    TextView mTvTip;

    private CardAdapter cardAdapter;
    private CardManagementPresenter presenter;

    /**
     * Shows the cards, or the empty tip when there is no card.
     *
     * @param cardInfos the list of CardInfo, may be empty.
     */
    @Override
    public final void showCards(List<CardInfo> cardInfos) {
        // Each branch sets all four views explicitly, so a retry after a failure fully replaces
        // the failure state.
        if (cardInfos.isEmpty()) {
            mLyCard.setVisibility(View.GONE);
            mBtnLoad.setVisibility(View.GONE);
            mBtnAdd.setVisibility(View.VISIBLE);
            mTvTip.setVisibility(View.VISIBLE);
            mTvTip.setText(R.string.no_card_tip);
        } else {
            mLyCard.setVisibility(View.VISIBLE);
            mBtnLoad.setVisibility(View.GONE);
            mBtnAdd.setVisibility(View.GONE);
            mTvTip.setVisibility(View.GONE);
        }

        // The adapter is created once with the first list it is given. Later calls only notify it,
        // which works because the presenter always passes the same cards instance.
        if (cardAdapter == null) {
            cardAdapter = new CardAdapter(cardInfos, this);
            mLvCard.setAdapter(cardAdapter);
        } else {
            cardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void clearStatus() {
        mLyCard.setVisibility(View.GONE);
        mBtnAdd.setVisibility(View.GONE);
        mBtnLoad.setVisibility(View.VISIBLE);
        mTvTip.setVisibility(View.VISIBLE);
        mTvTip.setText(R.string.load_fail);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The orientation is fixed before super.onCreate, so the activity starts in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_management);
        ButterKnife.bind(this);

        mTitleBar.setTitle(R.string.card_management);
        mTitleBar.addBackButton();

        mLvCard.setOnItemClickListener(this);
        mBtnLoad.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        mRlyAdd.setOnClickListener(this);

        presenter = new CardManagementPresenter(this, this);
        // The first load is started before registering for events. A RefreshCardEvent posted in
        // between is not received.
        presenter.refreshCards();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus no longer calls refresh on the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // The add icon and the add row both lead to the same permission and limit checks in the
        // presenter.
        if (v.getId() == R.id.btn_add) {
            presenter.addCard();
        } else if (v.getId() == R.id.btn_load) {
            presenter.refreshCards();
        } else if (v.getId() == R.id.rly_add_card) {
            presenter.addCard();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes presenter.cards, which is the list the adapter draws.
        AxiomExtDeviceInfo info = AxiomExtDeviceInfo.copyFromCard(presenter.cards.get(position));
        Intent intent = new Intent(presenter.context, ExtDeviceSettingActivity.class);
        intent.putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_INFO", info);
        ((Activity) presenter.context).startActivityForResult(intent, 1061);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Either request code with RESULT_OK reloads both the card list and the capability; any
        // other result leaves the screen unchanged.
        if(requestCode == 1061 && resultCode == RESULT_OK){
            presenter.refreshCards();
        }else if(requestCode == 1062 && resultCode == RESULT_OK){
            presenter.refreshCards();
        }
    }

    /**
     *  refresh the card management UI
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshCardEvent event) {
        presenter.refreshCards();
    }
}
