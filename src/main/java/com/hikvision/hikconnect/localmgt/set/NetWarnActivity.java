package com.hikvision.hikconnect.localmgt.set;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.hikvision.hikconnect.localmgt.R;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

/**
 * 设置流量提醒值: shows the limit passed in as "flow_value" (MB) and, on confirm, returns the
 * entered limit under the same key with RESULT_OK.
 */
public class NetWarnActivity extends RootActivity {

    private EditText flowValueEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net_warn_page);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.net_warn_title);
        titleBar.addBackButton(v -> onBackPressed());

        flowValueEt = (EditText) findViewById(R.id.flow_value_et);
        flowValueEt.setText(String.valueOf(getIntent().getIntExtra("flow_value", 0)));
        flowValueEt.setSelection(flowValueEt.getText().length());
        findViewById(R.id.flow_confirm_btn).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        String text = flowValueEt.getText().toString().trim();
        // Only digits can be typed (the field's input type), so an empty field is the only bad
        // input: it keeps the page open.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("flow_value", Integer.parseInt(text));
        setResult(RESULT_OK, data);
        finish();
    }
}
