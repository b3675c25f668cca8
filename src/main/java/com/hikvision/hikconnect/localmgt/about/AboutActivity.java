package com.hikvision.hikconnect.localmgt.about;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hikvision.hikconnect.localmgt.R;
import com.hikvision.hikconnect.localmgt.about.update.IUpdateView;
import com.hikvision.hikconnect.sdk.channel.AppChannelManager;
import com.hikvision.hikconnect.sdk.constant.Config;
import com.hikvision.hikconnect.sdk.data.constant.Urls;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.axiom2.widget.GroupLayout;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.hikvision.hikconnect.axiom2.widget.WaitDialog;

import io.reactivex.disposables.Disposable;

import java.io.File;

public class AboutActivity extends RootActivity implements View.OnClickListener, IUpdateView {
    private TextView securityCertificateTv;
    
    private LinearLayout privacyStatementLayout;
    
    private GroupLayout servicePrivacyLayout;
    
    private ViewGroup openSourceLicenseLayout;
    
    /**
     * Counts taps on the version text toward the hidden channel toast and is reset after each
     * toast.
     */
    private int clickCount = 0;
    
    private boolean alive;
    
    private LinearLayout serviceTermsLayout;
    
    private TitleBar titleBar;
    
    private WaitDialog waitDialog = null;
    
    private View versionNotice;
    
    private TextView copyRightTv;
    
    private TextView versionUpdateTv;
    
    private TextView versionText;

    private Disposable disposable;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_page);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        versionText = (TextView) findViewById(R.id.version_text);
        serviceTermsLayout = (LinearLayout) findViewById(R.id.service_terms_layout);
        privacyStatementLayout = (LinearLayout) findViewById(R.id.privacy_statement_layout);
        openSourceLicenseLayout = (ViewGroup) findViewById(R.id.open_source_license_layout);
        copyRightTv = (TextView) findViewById(R.id.copy_right_tv);
        versionNotice = findViewById(R.id.version_notice);
        versionUpdateTv = (TextView) findViewById(R.id.tv_version_update);
        serviceTermsLayout.setOnClickListener(this);
        privacyStatementLayout.setOnClickListener(this);
        openSourceLicenseLayout.setOnClickListener(this);
        findViewById(R.id.google_play_layout).setOnClickListener(this);
        versionText.setOnClickListener(this);

        String year = "2021-04-23".split("-")[0];
        String copyright = getString(R.string.copyright_txt);
        copyRightTv.setText(copyright.replace("******", year));

        securityCertificateTv = (TextView) findViewById(R.id.security_certificate_tv);
        if (Config.hideCompanyInfo) {
            securityCertificateTv.setVisibility(View.GONE);
        }
        servicePrivacyLayout = (GroupLayout) findViewById(R.id.service_privacy_layout);
        if (Config.hideCompanyInfo) {
            copyRightTv.setVisibility(View.GONE);
        }
        LocalInfo localInfo = LocalInfo.getInstance();
        // Falls back to the literal "New" when no LocalInfo instance is available; otherwise it
        // shows the version name prefixed with "V".
        if (localInfo != null) {
            versionText.setText("V" + localInfo.versionName);
        } else {
            versionText.setText("New");
        }

        ImageView imageView = (ImageView) findViewById(R.id.about_logo);
        // The logo is loaded only when the flag is set and the file exists. Memory and disk
        // caching are both off, so Glide reads the file again on every load and picks up a
        // replaced logo.
        if (CommonVariables.showCompanyLogo.get()) {
            File logoFile = new File(LocalInfo.getInstance().appDirectory, "/logo/logo.png");
            if (logoFile.exists()) {
                Glide.with(AboutActivity.this).load(logoFile).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
            }
        }

        waitDialog = new WaitDialog(this);
        // Not cancelable, so the back key cannot dismiss it while it is shown.
        waitDialog.setCancelable(false);

        titleBar.setTitle(R.string.about_vstone_txt);
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        alive = true;
        // Both rows are set explicitly in each branch, so the layout's default visibility has no
        // effect. Official or in-app-update channels get the update row; every other channel gets
        // the store link.
        if (AppChannelManager.isOfficialChannel() || AppChannelManager.supportsInAppUpdate()) {
            findViewById(R.id.version_update_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.google_play_layout).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.version_update_layout).setVisibility(View.GONE);
            findViewById(R.id.google_play_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume rather than once in onCreate, so the badge and label follow the
        // upgrade state after returning from another screen.
        boolean result = LocalInfo.getInstance().isUpgradeAvailable();
        if (result) {
            versionNotice.setVisibility(View.VISIBLE);
            versionUpdateTv.setText(R.string.update_content_version);
        } else {
            versionNotice.setVisibility(View.GONE);
            versionUpdateTv.setText(R.string.kVersionUpdate);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.service_terms_layout) {
            // The web route gets the URL, permission to navigate back, an empty postData and a
            // forced title resource. The license entry below loads a bundled asset page and passes
            // no forced title.
            Postcard postcard = ARouter.getInstance().build("/main/common/web");
            postcard.withString("url", Urls.INSTANCE.serviceUrl())
                    .withBoolean("cangoBack", true)
                    .withString("postData", "")
                    .withInt("forceTitleRes", R.string.about_page_service_item)
                    .navigation();
        } else if (id == R.id.privacy_statement_layout) {
            Postcard postcard = ARouter.getInstance().build("/main/common/web");
            postcard.withString("url", Urls.INSTANCE.privacyUrl())
                    .withBoolean("cangoBack", true)
                    .withString("postData", "")
                    .withInt("forceTitleRes", R.string.about_page_privacy_statement)
                    .navigation();
        } else if (id == R.id.open_source_license_layout) {
            ARouter.getInstance().build("/main/common/web")
                    .withString("url", "file:///android_asset/open_source_licenses/index.htm")
                    .withBoolean("cangoBack", true)
                    .withString("postData", "")
                    .navigation();
        } else if (id == R.id.google_play_layout) {
            // Opens the store page for this package. NEW_TASK is added, and a missing handler for
            // the market scheme is caught so the tap does nothing instead of crashing.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app handles the market link; the page stays as it is.
            }
        } else if (id == R.id.version_text) {
            // Example: taps one to four do nothing, tap five shows the channel and resets the
            // count, and tap six starts again at 1.
            clickCount++;
            if (clickCount >= 5) {
                showToast(AppChannelManager.getChannel());
                clickCount = 0;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cleared before teardown, and the subscription is disposed only if one is set and still
        // active.
        alive = false;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
