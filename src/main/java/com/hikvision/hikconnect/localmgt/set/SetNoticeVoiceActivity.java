/*
 * Lets the user choose how notifications sound: a slight tone (type 1), a strong tone (type 2), or
 * a custom ring picked from a list dialog (type 3). The type is kept in
 * GlobalVariable.languageType and mirrored in noticeType, which refreshCheckState reads to show
 * one check mark. For a custom ring, the ring's name goes into GlobalVariable.areaId and its uri
 * into GlobalVariable.countryCode, while choosing a built-in tone empties both. A badge on the
 * strong option shows while LocalInfo.noticeVoice is set, and finishing the page clears that flag
 * and its stored preference.
 */
package com.hikvision.hikconnect.localmgt.set;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.localmgt.R;
import com.hikvision.hikconnect.sdk.androidpn.NoticeVoiceUtil;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.util.GlobalVariable;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

/**
 * 设置——通知铃声
 */

public class SetNoticeVoiceActivity extends RootActivity implements View.OnClickListener {
    @BindView(R.id.customer_voice_parent)
    LinearLayout mCustomerVoiceParent;
    @BindView(R.id.customer_voice_text)
    TextView mCustomerVoiceText;
    @BindView(R.id.customer_voice_check)
    ImageView mCustomerVoiceCheck;
    @BindView(R.id.customer_voice_child_item)
    LinearLayout mCustomerVoiceChildItem;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    /**
     * ButterKnife does not bind these check marks; initView finds them with findViewById.
     */
    private View strongCheck;
    private View slightCheck;

    /**
     * 2 shows the strong mark and 3 shows the custom mark, while 1 or any other value shows the
     * slight mark.
     */
    private int noticeType;
    private LocalInfo localInfo;
    /**
     * The dialog is built on first use and then reused, so its adapter and that adapter's
     * selection stay the same between openings.
     */
    private Dialog selectRingDialog;
    private View strongNewBadge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation is set before super.onCreate, so the page starts in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_notice_voice_page);
        ButterKnife.bind(this);

        localInfo = LocalInfo.getInstance();
        // This must be read before initView, because initView ends with refreshCheckState, which
        // uses noticeType.
        noticeType = GlobalVariable.languageType.get();
        initView();

        if (localInfo.noticeVoice) {
            strongNewBadge.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        // These views are found only after ButterKnife.bind and setContentView, since they come
        // from the same inflated layout.
        strongNewBadge = findViewById(R.id.notice_strong_new);
        slightCheck = findViewById(R.id.notice_check_slight);
        strongCheck = findViewById(R.id.notice_check_strong);

        findViewById(R.id.lly_notice_slight).setOnClickListener(this);
        findViewById(R.id.lly_notice_strong).setOnClickListener(this);
        mCustomerVoiceParent.setOnClickListener(this);
        mCustomerVoiceChildItem.setOnClickListener(this);

        mTitleBar.addBackButton();
        mTitleBar.setTitle(R.string.set_voice_notice_title);

        refreshCheckState();
    }

    @Override
    public void finish() {
        // Any path that finishes the page clears the badge flag. The flag is also written to
        // preferences and committed synchronously, but if there is no editor, only the in-memory
        // flag is reset.
        localInfo.noticeVoice = false;
        if (localInfo.prefsEditor != null) {
            localInfo.prefsEditor.putBoolean("is_notice_voice_new", false);
            localInfo.prefsEditor.commit();
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lly_notice_slight) {
            saveNoticeType(1);
            // Clearing the stored ring name and uri drops an earlier custom choice, so a later
            // return to type 3 does not show a stale name.
            GlobalVariable.areaId.set("");
            GlobalVariable.countryCode.set("");
            refreshCheckState();
            NoticeVoiceUtil.playNoticeOfType(SetNoticeVoiceActivity.this, 1);
        } else if (id == R.id.lly_notice_strong) {
            // Picking the strong tone also hides its badge at once, without waiting for finish.
            strongNewBadge.setVisibility(View.GONE);
            saveNoticeType(2);
            GlobalVariable.areaId.set("");
            GlobalVariable.countryCode.set("");
            refreshCheckState();
            NoticeVoiceUtil.playNoticeOfType(SetNoticeVoiceActivity.this, 2);
        } else if (id == R.id.customer_voice_parent) {
            // The custom row opens the dialog only while the chosen-ring row is hidden, that is,
            // when the current type is not 3. Otherwise the child row handles the tap.
            if (mCustomerVoiceChildItem.getVisibility() != View.VISIBLE) {
                showSelectRingDialog();
            }
        } else if (id == R.id.customer_voice_child_item)              {
            showSelectRingDialog();
        }
    }

    private void showSelectRingDialog() {
        if (selectRingDialog == null) {
            // The adapter is given the areaId value that is current when the dialog is first
            // built. Because the dialog is reused, later openings keep that first adapter.
            final SelectRingAdapter adapter = new SelectRingAdapter(SetNoticeVoiceActivity.this, GlobalVariable.areaId.get());
            View layout = LayoutInflater.from(SetNoticeVoiceActivity.this).inflate(R.layout.select_ring_dialog, null);
            selectRingDialog = new AlertDialog.Builder(SetNoticeVoiceActivity.this).setView(layout).create();
            ListView listView = (ListView) layout.findViewById(R.id.list_view);
            View cancel = layout.findViewById(R.id.cancel);
            View certain = layout.findViewById(R.id.certain);
            cancel.setOnClickListener(view -> cancelSelection(adapter, view));
            certain.setOnClickListener(view -> confirmSelection(adapter, view));
            listView.setAdapter(adapter);
        }
        selectRingDialog.show();
    }

    private void cancelSelection(SelectRingAdapter adapter, View view) {
        // Stops any ring preview before closing, so sound does not continue after the dialog is
        // gone.
        SelectRingAdapter.stopPlayback();
        selectRingDialog.dismiss();
    }

    private void confirmSelection(SelectRingAdapter adapter, View certain) {
        // A negative selectedPosition means no ring was picked. In that case the dialog stays open
        // and only a toast is shown.
        if (adapter.selectedPosition < 0) {
            Utils.showShortToast(this, this.getString(R.string.please_select_voice));
        } else {
            SelectRingAdapter.stopPlayback();
            saveNoticeType(3);
            // An index past the end of either list stores an empty string instead of throwing. For
            // example, position 2 with a two-item names list stores an empty name.
            GlobalVariable.areaId.set(adapter.selectedPosition < adapter.names.size() ? adapter.names.get(adapter.selectedPosition) : "");
            GlobalVariable.countryCode.set(adapter.selectedPosition < adapter.uris.size() ? adapter.uris.get(adapter.selectedPosition) : "");
            refreshCheckState();
            selectRingDialog.dismiss();
        }
    }

    /**
     * 刷新选择状态
     */
    private void refreshCheckState() {
        // All marks are hidden and the custom row is collapsed first, so exactly one branch below
        // turns its own mark back on.
        slightCheck.setVisibility(View.INVISIBLE);
        strongCheck.setVisibility(View.INVISIBLE);
        mCustomerVoiceCheck.setVisibility(View.INVISIBLE);
        mCustomerVoiceChildItem.setVisibility(View.GONE);
        if (noticeType == 2) {
            strongCheck.setVisibility(View.VISIBLE);
        } else if (noticeType == 3) {
            mCustomerVoiceCheck.setVisibility(View.VISIBLE);
            mCustomerVoiceChildItem.setVisibility(View.VISIBLE);
            // The custom row shows the ring name stored in areaId by confirmSelection.
            mCustomerVoiceText.setText(GlobalVariable.areaId.get());
        } else {
            slightCheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置消息通知类型
     *
     * @param type 1：代表轻响，2：代表强响
     */
    private void saveNoticeType(int type) {
        // Both the global value and the field are updated, so the refreshCheckState call that
        // follows sees the new type.
        GlobalVariable.languageType.set(type);
        noticeType = type;
    }

    @Override
    public void onDestroy() {
        // Stops any tone started by playNoticeOfType while choosing, so it does not outlive the
        // page.
        NoticeVoiceUtil.stopNotice();
        super.onDestroy();
    }

}
