/*
 * Lets the user type a detector serial number, then opens SearchDefendResultActivity with that
 * serial and the subsystem id received at launch. Views are bound by annotation, and the search
 * button reaches onClick through the generated binding.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class SearchDefendIdActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.search_btn)
    ImageButton mSearchBtn;
    @BindView(R.id.series_number_et)
    EditText mSeriesNumberEt;
    @BindView(R.id.input_number_layout)
    RelativeLayout mInputNumberLayout;

    private int subsysId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_defend_by_number);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // If the extra is missing, the subsystem id defaults to 0 and is passed on unchanged.
        subsysId = intent.getIntExtra("com.hikvision.hikconnect.EXTRA_DEFEND_SUBSYSID", 0);

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);

        mTitleBar.setTitle(R.string.scan_title_txt);
        // The back button just closes this screen and returns to whatever started it.
        mTitleBar.addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.search_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_btn:
                // The text is sent exactly as typed, so empty input or surrounding spaces reach
                // the result screen unchanged.
                final String serial = mSeriesNumberEt.getText().toString();
                Intent intent = new Intent(this, SearchDefendResultActivity.class);
                Bundle bundle = new Bundle();
                // These keys must match the ones the receiving activity reads; the subsystem key
                // is the same one read in onCreate.
                bundle.putInt("com.hikvision.hikconnect.EXTRA_DEFEND_SUBSYSID", subsysId);
                bundle.putString("com.hikvision.hikconnect.EXTRA_DEFEND_SERIAL", serial);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
