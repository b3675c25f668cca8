/*
 * Guides the user through connecting to a device over Wi-Fi, then hands off to web configuration
 * or smart add. onCreate binds views, reads the map IP, config type, verification code and device
 * id from the intent, and creates a W2sWireLessConfigPresent with the id. It then lays out the
 * screen and asks the presenter to connect. Results come back through the View methods, which show
 * or hide loading, open the web page or the smart-add screen, or re-lay out the screen and show a
 * retry dialog. A W2sWifiConfigEvent on the main thread either retries the connection or closes
 * the screen.
 */
package com.hikvision.hikconnect.add.w2s.wirelessconfig;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.netconnect.SmartAddCameraActivity;
import com.hikvision.hikconnect.add.w2s.wirelesswebconfig.W2sConfigWebViewActivity;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.eventbus.W2sWifiConfigEvent;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.elvoro.iVMS.ui.component.AlwaysMarqueeTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 热点配置界面
 * 连接失败时弹框提示
 */
@Route(group = "hcDeviceAdd", path = "/device/add/w2s/wireless/config")
public class W2sWireLessConfigActivity extends BaseActivity implements W2sWireLessConfigContract.View {

    private W2sWireLessConfigContract.Present presenter;
    private String mapIp; // 包含wifi热点的名称等信息
    private String verCode; // 用于生成密码
    /**
     * Read from the intent with a default of 0 and forwarded to the web page. Any non-zero value
     * makes openWebConfig finish this screen.
     */
    private int configType;
    /**
     * 页面标题
     */
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    /**
     * w2s图
     */
    @BindView(R.id.w2s_des_iv)
    ImageView mW2sDesIv;
    /**
     * w2s添加提示
     */
    @BindView(R.id.w2s_add_hint)
    TextView mW2sAddHint;
    /**
     * wifi信息
     */
    @BindView(R.id.wifi_info_layout)
    LinearLayout mWifiInfoLayout;
    /**
     * 主要内容
     */
    @BindView(R.id.main_content_layout)
    LinearLayout mMainContentLayout;
    /**
     * 当前连接的wifi
     */
    @BindView(R.id.current_wifi_tv)
    TextView mCurrentWifiTv;
    /**
     * Bound by W2sWireLessConfigActivity_ViewBinding. A click reaches onViewClicked, which asks
     * the presenter to change Wi-Fi.
     */
    @BindView(R.id.change_wifi_tv)
    TextView mChangeWifiTv;
    /**
     * loading
     */
    @BindView(R.id.loading_pb)
    ProgressBar mLoadingPb;
    @BindView(R.id.device_info_layout)
    LinearLayout mDeviceInfoLayout;
    @BindView(R.id.wifi_name_et)
    AlwaysMarqueeTextView mWifiNameEt;
    /**
     * Its text is what the copy action passes to the presenter, so it is meaningful only after
     * fillWifiInfo has filled it.
     */
    @BindView(R.id.wifi_pwd_et)
    AlwaysMarqueeTextView mWifiPwdEt;
    @BindView(R.id.copy_wifi_pwd_tv)
    TextView mCopyWifiPwdTv;

    /**
     * Kept so that a repeated connect failure does not stack a second dialog while one is still
     * showing.
     */
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w2s_wireless_config_activity);
        // Views are bound before refreshLayout and refreshCurrentWifi touch them.
        ButterKnife.bind(this);

        EventBus.getDefault().register(this);

        // initData must run first, because refreshLayout and connect both use the presenter it
        // creates.
        initData();
        refreshLayout();
        mTitleBar.addBackButton();
        presenter.connect();
    }

    private void initData() {
        mapIp = getIntent().getStringExtra("com.hikvision.hikconnect.QR_SCAN_MAPIP");
        configType = getIntent().getIntExtra("com.hikvision.hikconnect.W2S_CONFIG_TYPE", 0);
        verCode = getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_VER_CODE");
        // 初始化present
        presenter = new W2sWireLessConfigPresent(this, this);
        String deviceId = getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID");
        presenter.init(deviceId);
    }

    private void refreshLayout() {
        refreshCurrentWifi();
        // There are three layouts. With no network, the Wi-Fi block is hidden, the top margin is
        // 80 dp, the completion title is set, and the method returns early. With an empty mapIp,
        // the Wi-Fi block is hidden and the margin is 0 dp. With a mapIp, the name and password
        // are filled and the margin is 27 dp. The last two share the connect title.
        if (presenter.isNetDisconnected()) {
            // 没有连接网络
            mWifiInfoLayout.setVisibility(View.GONE);
            mW2sAddHint.setText(getString(R.string.not_connect_net));
            mW2sDesIv.setBackgroundResource(R.drawable.disconnect_wifi);
            mDeviceInfoLayout.setBackgroundColor(getResources().getColor(R.color.transparent_bg));
            setTopMargin(mW2sDesIv, 80);
            mTitleBar.setTitle(R.string.net_config_complete);
            return;
        }
        // 有mapIp才能填写WiFI信息
        if (TextUtils.isEmpty(mapIp)) {
            mWifiInfoLayout.setVisibility(View.GONE);
            mW2sDesIv.setBackgroundResource(R.drawable.w2s_wifi_des);
            mDeviceInfoLayout.setBackgroundColor(getResources().getColor(R.color.transparent_bg));
            mW2sAddHint.setText(getResources().getString(R.string.w2s_add_hint2, presenter.getDeviceId()));
            setTopMargin(mW2sDesIv, 0);
        } else {
            fillWifiInfo();
            setTopMargin(mW2sDesIv, 27);
            mWifiInfoLayout.setVisibility(View.VISIBLE);
            mW2sDesIv.setBackgroundResource(R.drawable.add_w2s_des);
            mDeviceInfoLayout.setBackgroundResource(R.drawable.add_w2s_bg);
            mW2sAddHint.setText(getResources().getString(R.string.w2s_add_hint, presenter.getDeviceId()));
        }
        mTitleBar.setTitle(R.string.connect_device_net);
    }

    private void setTopMargin(View view, int topDp) {
        // The cast requires the view's layout params to be margin params, or it throws
        // ClassCastException. setLayoutParams is called again so the changed margin takes effect.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = Utils.dpToPx(this, (float) topDp);
        view.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        // Re-reads the current SSID on each return to the screen, since the connected network may
        // have changed while the screen was in the background.
        refreshCurrentWifi();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The presenter is released before EventBus unregistration; isRegistered guards the
        // unregister call.
        presenter.release();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public final void showLoading() {
        // 大loading
        mLoadingPb.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideLoading() {
        // Skipped while finishing, so views on a closing screen are left untouched.
        if (isFinishing()) {
            return;
        }
        // 去除大loading
        mLoadingPb.setVisibility(View.GONE);
    }

    @Override
    public final void openWebConfig(String url) {
        // 去除大loading
        mLoadingPb.setVisibility(View.GONE);

        Intent intent = new Intent(W2sWireLessConfigActivity.this, W2sConfigWebViewActivity.class);
        // SINGLE_TOP reuses the web page if it is already on top of the stack instead of starting
        // another.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_URL", url);
        intent.putExtra("com.hikvision.hikconnect.W2S_CONFIG_TYPE", configType);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", presenter.getDeviceId());
        startActivity(intent);
        // With configType 0, the default, this screen stays in the back stack under the web page;
        // any other value closes it.
        if (configType != 0) {
            finish();
        }
    }

    @Override
    public final void openSmartAddCamera() {
        startActivity(new Intent(W2sWireLessConfigActivity.this, SmartAddCameraActivity.class));
        // This screen closes once smart add has started.
        finish();
    }

    @Override
    public final void showConnectFailDialog() {
        if (isFinishing()) {
            return;
        }
        // The layout is rebuilt first so it matches the current network state. A dialog is created
        // only when none is showing.
        refreshLayout();
        if (dialog != null && dialog.isShowing()) {

        } else {
            dialog = new AlertDialog.Builder(W2sWireLessConfigActivity.this)
                    .setMessage(R.string.connect_fail_retry).setPositiveButton(R.string.hc_public_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        }
    }

    @OnClick({R.id.change_wifi_tv, R.id.copy_wifi_pwd_tv})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        // One handler serves both bound clickable views, which are told apart by id.
        if (viewId == R.id.change_wifi_tv) {
            presenter.changeWifi();
        } else if (viewId == R.id.copy_wifi_pwd_tv) {
            presenter.copyWifiPassword(mWifiPwdEt.getText().toString());
        }
    }

    private void fillWifiInfo() {
        // Does nothing for an empty mapIp. The password comes from the presenter, computed from
        // the device id and the verification code.
        if (!TextUtils.isEmpty(mapIp)) {
            mWifiNameEt.setText(presenter.getWifiNameFromMapIp(mapIp));
            mWifiPwdEt.setText(presenter.getWifiPassword(presenter.getDeviceId(), verCode));
        }
    }

    @Override
    public final void refreshCurrentWifi() {
        // An empty or null SSID hides the line. The presenter is asked for the SSID again below
        // for the text itself.
        if (TextUtils.isEmpty(presenter.getCurrentWifiSsid(this))) {
            mCurrentWifiTv.setVisibility(View.GONE);
        } else {
            mCurrentWifiTv.setVisibility(View.VISIBLE);

            String wifiConnected = getResources().getString(R.string.current_wifi);
            // SSID 需转义后再拼入 HTML
            String ssidHtml = ":<font color=" + "#91c5fe" + ">" + TextUtils.htmlEncode(presenter.getCurrentWifiSsid(this)) + "</font>";
            wifiConnected += ssidHtml;
            mCurrentWifiTv.setText(Html.fromHtml(wifiConnected));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(W2sWifiConfigEvent event) {
        // On success, retryConnect runs before refreshWifi. On failure, the screen just closes.
        if (event.success) {
            presenter.retryConnect();
            presenter.refreshWifi();
        } else {
            finish();
        }
    }
}
