/*
 * Shows one detector serial and adds it, through SearchDefendResultActivityPresenter, to the
 * subsystem whose id came in the intent. onClick either sends the add request or swaps in a newly
 * typed serial. The presenter answers through onSearchFailed or onSearchSucceeded, which set the
 * progress, buttons and status text. A successful add is also announced on the default EventBus.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the detector serial typed on SearchDefendIdActivity and adds it as a zone of the chosen
 * subsystem; another serial can be typed and searched here.
 */
@Deprecated
public class SearchDefendResultActivity extends BaseActivity implements SearchDefendResultActivityContract.View {

    TitleBar mTitleBar;
    ImageView mDefaultIv;
    TextView mSerialNumberTv;
    LinearLayout mSerialMainLayout;
    Button mAddBtn;
    ImageView mAddSuccessIv;
    ProgressBar mAddProgress;
    TextView mAddStateTv;
    RelativeLayout mSerialNumberLayout;
    ImageButton mSearchBtn;
    EditText mSeriesNumberEt;
    RelativeLayout mSearchDefendLayout;
    Button mAddBtnSuccess;

    private SearchDefendResultActivityPresenter presenter;
    /**
     * Both values are read from the intent extras; without extras the subsystem id stays 0 and the
     * serial stays null.
     */
    private int subsysId;
    private String serial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_defend_result);
        ButterKnife.bind(this);
        presenter = new SearchDefendResultActivityPresenter(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            subsysId = extras.getInt("com.hikvision.hikconnect.EXTRA_DEFEND_SUBSYSID", 0);
            serial = extras.getString("com.hikvision.hikconnect.EXTRA_DEFEND_SERIAL");
        }
        mTitleBar.setTitle(R.string.scan_title_txt);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showSerial();
    }

    /**
     * Puts the screen back into its not-yet-added state for the current serial, so a new search
     * clears the result of an earlier add.
     */
    private void showSerial() {
        mSerialNumberTv.setText(serial);
        mAddBtn.setVisibility(View.VISIBLE);
        mAddBtnSuccess.setVisibility(View.GONE);
        mAddSuccessIv.setVisibility(View.GONE);
        mAddProgress.setVisibility(View.GONE);
        mAddStateTv.setText("");
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.add_btn) {
            mAddProgress.setVisibility(View.VISIBLE);
            // The progress stays visible until one of the presenter's callbacks hides it.
            presenter.addDefend(LocalInfo.getInstance().userCode, subsysId, serial);
        } else if (id == R.id.search_btn) {
            // The typed text replaces the serial as is, without trimming; nothing is sent to the
            // panel until add is tapped.
            serial = mSeriesNumberEt.getText().toString();
            showSerial();
        } else if (id == R.id.add_btn_success) {
            finish();
        }
    }

    @Override
    public void onSearchFailed(int error) {
        // The error code is not shown, and the add button stays visible so the add can be tried
        // again.
        mAddProgress.setVisibility(View.GONE);
        mAddStateTv.setText(R.string.auto_wifi_add_device_failed2);
    }

    @Override
    public void onSearchSucceeded() {
        mAddProgress.setVisibility(View.GONE);
        mAddBtn.setVisibility(View.GONE);
        mAddSuccessIv.setVisibility(View.VISIBLE);
        mAddBtnSuccess.setVisibility(View.VISIBLE);
        mAddStateTv.setText(R.string.add_device_success);
        // Lets screens subscribed to this event reload after the add.
        EventBus.getDefault().post(new UpdatSubSystemEvent());
    }
}
