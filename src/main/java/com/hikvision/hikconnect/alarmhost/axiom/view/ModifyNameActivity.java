/*
 * Edits a name passed in by intent and returns it on save. A TextWatcher on the field shortens
 * input that breaks its checks and shows the clear icon only while text remains. The save button
 * in the title bar rejects blank names with a centered toast; otherwise it returns the name with
 * RESULT_OK and closes. rangeMax is read once in onCreate and used by the watcher on every edit.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.axiom2.util.StringUtils;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import org.jetbrains.annotations.Nullable;

/**
 * 修改名字界面
 */
public class ModifyNameActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.et_name)
    EditText mEtName;

    @BindView(R.id.iv_delete)
    ImageView mIvDelete;

    private int rangeMin;
    int rangeMax;
    private Toast toast;
    private String deviceName;
    private Button saveButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        ButterKnife.bind(this);
        // Limits come from extras, with defaults of 32 for rangeMax and 1 for rangeMin.
        rangeMax = getIntent().getIntExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", 32);
        rangeMin = getIntent().getIntExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", 1);
        deviceName = getIntent().getStringExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME");
        mTitleBar.setTitle(R.string.add_modify_alias_name);
        mTitleBar.addBackButton();
        // The save button is built in code and added to the title bar's right side; a click runs
        // saveName.
        saveButton = new Button(this);
        saveButton.setBackgroundResource(R.drawable.title_save);
        saveButton.setOnClickListener(this::saveName);
        mTitleBar.addRightView(saveButton, 0);
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int start, int count,
                    int after) {

            }

            @Override public void onTextChanged(CharSequence charSequence, int start, int before,
                    int count) {

            }

            @Override public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // Length is measured with StringUtils.getDisplayWidth, which can differ from
                // String.length. An over-long or illegal input is shortened by one char per pass;
                // setText re-enters this watcher until the text is accepted. A paste that overruns
                // the limit is cut from its end, not rejected.
                if (StringUtils.getDisplayWidth(text) > rangeMax) {
                    text = text.substring(0, text.length() - 1);
                    mEtName.setText(text);
                    mEtName.setSelection(mEtName.getText().toString().length());
                } else if (text.length() > 0 && StringUtils.isValidXmlString(text)) {
                    text = text.substring(0, text.length() - 1);
                    mEtName.setText(text);
                    mEtName.setSelection(mEtName.getText().toString().length());
                }
                // The shortened text is used here, so the icon matches what the field now holds.
                mIvDelete.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Clearing re-enters the watcher with empty text, which hides this icon.
                mEtName.setText("");
            }
        });
        // The initial name goes through setText, so the watcher checks it like typed input; the
        // cursor is then moved to the end.
        if (!TextUtils.isEmpty(deviceName)) {
            mEtName.setText(deviceName);
            mEtName.setSelection(mEtName.getText().toString().length());
        }
    }

    private void saveName(View view) {
        String name = mEtName.getText().toString();
        // Empty and whitespace-only names are rejected, e.g. "   " trims to empty; any other name
        // is returned untrimmed.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            showToast(R.string.kErrorDeviceNameNull);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME", name);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 居中显示提示，并取消上一个提示
    @Override
    public void showToast(int stringId) {
        // Keeping the last toast in a field lets each call cancel it, so repeated errors replace
        // one another instead of queuing.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, stringId, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
