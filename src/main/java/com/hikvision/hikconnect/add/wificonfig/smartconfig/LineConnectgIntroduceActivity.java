/*
 * Shows wired-connection instructions under a title bar whose back button finishes the activity.
 * The text depends on the int extra under fromPageExtra: pageTypeRouter shows the
 * connect-to-router text and hides the second line, and any other value shows the default text.
 */
package com.hikvision.hikconnect.add.wificonfig.smartconfig;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

/**
 * 有线连接界面
 */
public  class LineConnectgIntroduceActivity extends RootActivity {

    TextView introTextView;
    /**
     * Key under which callers such as AutoWifiOfflineDeviceActivity pass the page type.
     */
    public static String fromPageExtra="from_page";
    /**
     * Never compared here; any value but pageTypeRouter takes the default branch.
     */
    public static int pageTypeDefault=1;
    public static int pageTypeRouter=2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.line_connecting_introduce_activity);
        introTextView = (TextView) findViewById(R.id.tvIntroduce1);
        TextView introTextView2 = (TextView) findViewById(R.id.tvIntroduce2);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.wired_connection);
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra reads as 0, which selects the default text.
        if(getIntent().getIntExtra(fromPageExtra, 0)==pageTypeRouter){
            introTextView.setText(R.string.connect_device_to_router);
            introTextView2.setVisibility(View.INVISIBLE);
        }else {
            introTextView.setText(R.string.device_wificonfig_hasline_introduce);
        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();

    }



}
