/*
 * Shows a portrait entry screen with two buttons. One opens the API selection test page. The other
 * asks the injected account router service to open the account page for a result.
 */
package com.hikvision.hikconnect.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.test.platform.HikTestSelectApiActivity;

public class LoginSelectCountryActivity extends RootActivity {

    /**
     * Filled by ARouter's inject call in onCreate and null until then.
     */
    @Autowired
    IAccountRouterService accountRouterService;
    private Button selectCountryButton;
    private Button selectApiDomainButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_select_country);
        // Injection runs before the listeners are set, so accountRouterService is ready by the
        // time a click can reach it.
        ARouter.getInstance().inject(this);
        selectCountryButton = (Button) findViewById(R.id.select_country);
        selectApiDomainButton = (Button) findViewById(R.id.select_api_domain);
        selectApiDomainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginSelectCountryActivity.this, HikTestSelectApiActivity.class));
            }
        });
        selectCountryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this activity, true and null to the router service's account page method.
                accountRouterService.openAccountPageForResult(LoginSelectCountryActivity.this,true,null);
            }
        });
    }


}
