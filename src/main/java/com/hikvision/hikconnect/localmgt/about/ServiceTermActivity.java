/*
 * Shows either the service terms or the privacy statement in a JavaScript-enabled web view with a
 * matching heading. Which one it shows depends on a boolean intent extra. The close button
 * finishes the activity.
 */
package com.hikvision.hikconnect.localmgt.about;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hikvision.hikconnect.localmgt.R;
import com.hikvision.hikconnect.sdk.data.constant.Urls;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.widget.WebViewEx;

public class ServiceTermActivity extends RootActivity implements View.OnClickListener {

    private WebViewEx webView = null;

    private TextView registerTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_term_page);

        Button okButton = (Button)findViewById(R.id.close_btn);
        okButton.setOnClickListener(this);

        registerTv = (TextView)findViewById(R.id.register_tv);

        webView = (WebViewEx)findViewById(R.id.provisiont_wv);

        Intent intent = getIntent();
        // A missing extra defaults to true, which selects the service terms; false selects the
        // privacy statement.
        boolean flag = intent.getBooleanExtra("com.hikvision.hikconnect.EXTRA_FLAG", true);

        webView.getSettings().setJavaScriptEnabled(true);
        // The same flag picks both the heading and the URL, so they always describe the same
        // document.
        registerTv.setText(flag?R.string.hc_public_servic_item_text:R.string.about_page_privacy_statement);
        webView.loadUrl(flag? Urls.INSTANCE.serviceUrl() : Urls.INSTANCE.privacyUrl());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            finish();
        }
    }

}
