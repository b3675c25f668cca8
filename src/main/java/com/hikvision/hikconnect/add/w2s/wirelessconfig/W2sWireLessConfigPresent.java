/*
 * Watches connectivity changes for the W2S wireless setup screen. Once the phone is online and
 * that screen is in front, it either checks the cloud for the device or probes the W2S on the
 * local network and opens its web configuration. connect registers the receiver and release
 * removes it, so the two must be paired. routeSetSuccess, set by retryConnect, decides which
 * branch a broadcast takes. init must run before refreshWifi, because the stored deviceId is what
 * the cloud lookup searches for; the other methods derive a hotspot name and password from a MAC
 * and serial, open Wi-Fi settings and copy a password.
 */
package com.hikvision.hikconnect.add.w2s.wirelessconfig;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.common.ActivityStack;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.data.device.DeviceOperateRepository;
import com.hikvision.hikconnect.sdk.pre.http.api.RouteApi;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.GlobalVariable;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.wifi.configuration.BaseUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DefaultObserver;

import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class W2sWireLessConfigPresent extends BasePresenter implements W2sWireLessConfigContract.Present {

    /**
     * Null until connect runs; release unregisters it only if it has been set.
     */
    private BroadcastReceiver receiver;
    /**
     * Set before a router probe is enqueued and cleared in each callback that ends the probe
     * chain, so that broadcasts arriving mid-probe do nothing.
     */
    private boolean probeInFlight = false;
    private Context context;
    private String deviceId;
    W2sWireLessConfigContract.View view;

    public W2sWireLessConfigPresent(W2sWireLessConfigContract.View view, Context context) {
        super(view);
        this.view = view;
        this.context = context;
    }

    @Override
    public final void connect() {
        // Runs on every connectivity broadcast; while a probe below is in flight, no second one
        // starts as the network settles.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.printDebug("W2sWireLessConfigPresent",
                        "onConnectChangeReceiver mIsRouteSetSuccess : " + routeSetSuccess);
                // The current Wi-Fi name is refreshed on every broadcast, even when the phone is
                // offline or another activity is in front.
                view.refreshCurrentWifi();
                // Work only starts when there is a connection and the setup activity is the top of
                // ActivityStack, so broadcasts that arrive while another screen is in front only
                // refresh the Wi-Fi name.
                if (Utils.isNetworkConnected(context)
                        && ActivityStack.getInstance().getCurrentActivity() instanceof W2sWireLessConfigActivity) {
                    if (routeSetSuccess) {
                        refreshWifi();
                    } else if (!probeInFlight) {
                        probeInFlight = true;
                        view.showLoading();
                        // Retrofit is built without a converter, which these calls allow because
                        // their bodies are Void; the base URL comes from LocalInfo's server
                        // address.
                        final RouteApi api = new Retrofit.Builder().baseUrl(
                                LocalInfo.getInstance().getServerAddress(false,
                                        true)).build().create(RouteApi.class);
                        // the W2S's own address, from its setting
                        final String routerUrl = GlobalVariable.W2S_ROUTER_ADDRESS.get();
                        Call<Void> call = api.connectRouterAddress(routerUrl);
                        // Retrofit calls onResponse for any HTTP reply, error statuses included,
                        // so any answer from the router address counts as reachable; only a
                        // transport failure falls through to the second address.
                        call.enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call,
                                    Response<Void> response) {
                                probeInFlight = false;
                                view.openWebConfig(routerUrl);
                            }

                            @Override
                            public void onFailure(Call<Void> call,
                                    Throwable t) {
                                // Second attempt with the fixed address; the flag stays set until
                                // this call also ends.
                                Call<Void> routerAddressCall = api.connectYsRouterAddress();
                                routerAddressCall.enqueue(new Callback<Void>() {
                                    @Override
                                    public void onResponse(Call<Void> call,
                                            Response<Void> response) {
                                        probeInFlight = false;
                                        view.openWebConfig("http://wifi.router.example");
                                    }

                                    @Override
                                    public void onFailure(Call<Void> call,
                                            Throwable t) {
                                        // Both probes failed, so the flag is cleared and the next
                                        // connectivity broadcast can probe again.
                                        probeInFlight = false;
                                        view.hideLoading();
                                    }
                                });
                            }
                        });
                    }

                }
            }
        };
        IntentFilter connFilter = new IntentFilter();
        connFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Only broadcasts from senders holding ACCESS_NETWORK_STATE are delivered to the receiver.
        context.registerReceiver(receiver,connFilter,"android.permission.ACCESS_NETWORK_STATE",null);


    }

    @Override
    public final void release() {
        // Guards against release before connect, when no receiver was registered.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public final String getCurrentWifiSsid(Context context) {
        // Returns an empty string rather than a stale name when the active network is not Wi-Fi.
        if (!NetworkManager.requireInstance().isWifi()) {
            return "";
        }
        return BaseUtil.getWifiSSID(context);
    }

    /**
     * Starts false, so broadcasts probe the router until retryConnect switches them to the cloud
     * device lookup.
     */
    private boolean routeSetSuccess = false;

    @Override
    public final boolean isNetDisconnected() {
        // Reports the routeSetSuccess flag as it stands; nothing else is checked.
        return routeSetSuccess;
    }

    @Override
    public final void retryConnect() {
        // Only flips the flag; the next connectivity broadcast acts on it.
        this.routeSetSuccess = true;
    }

    /**
     * 查询设备是否存在，并更新界面
     */
    @Override
    public final void refreshWifi() {
        // defer postpones the blocking lookup until subscription, and thread scheduling is left to
        // Utils.ioMainTransformer.
        Observable.defer((Callable<ObservableSource<Boolean>>)
                () -> queryDeviceExists()).compose(Utils.ioMainTransformer()).subscribe(new DefaultObserver() {
            @Override
            public void onNext(Object o) {
                // true means the cloud found the device and leads to the smart add flow; false and
                // any error both show the connection failure dialog.
                if ((boolean) o) {
                    view.openSmartAddCamera();
                } else {
                    view.showConnectFailDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                view.showConnectFailDialog();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Wraps the synchronous search in an Observable, so a non-null remote result gives true. A
     * YSNetSDKException becomes false, while other exceptions reach the subscriber's onError.
     */
    private ObservableSource queryDeviceExists() throws Exception {
        try {
            return Observable.just(DeviceOperateRepository.searchDevice(this.deviceId).remote() != null);
        } catch (YSNetSDKException e) {
            e.printStackTrace();
            return Observable.just(false);
        }
    }

    @Override
    public final void init(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public final String getDeviceId() {
        return deviceId;
    }

    @Override
    public final String getWifiNameFromMapIp(String mac) {
        String capabilities = "";
        // The length check is on the raw string, colons included, before the last six characters
        // are taken.
        if (!TextUtils.isEmpty(mac) && mac.length() > 8) {
            WifiManager mWifiManager
                    = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            boolean bSupport5G = false;
            if (mWifiManager != null) {
                // is5GHzBandSupported needs API 21, so older phones always get the name without
                // the suffix.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    bSupport5G = mWifiManager.is5GHzBandSupported();
                }
            }

            // Example: "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", whose last six characters
            // "DDEEFF" give "devicewifi_ddeeff", or "devicewifi_ddeeff_5G" on a phone with 5 GHz
            // support.
            String idStr = mac.replace(":", "");
            idStr = idStr.replace("\r", "");
            idStr = idStr.replace("\n", "");
            String lastSixBits = idStr.substring(idStr.length() - 6);
            capabilities = "devicewifi_" + lastSixBits.toLowerCase() + (bSupport5G ? "_5G" : "");
        }
        return capabilities;
    }

    @Override
    public final String getWifiPassword(String mac, String serial) {
        if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(serial)) {
            return "";
        }
        // Takes the last four characters of mac as given, separators included, then appends
        // serial: mac "AABBCCDDEEFF" with serial "D01234567" yields "EEFFD01234567". A mac shorter
        // than four characters makes substring throw.
        String pwd = mac.substring(mac.length() - 4);
        pwd +=  serial;
        return pwd;
    }

    @Override
    public final void changeWifi() {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }

    @Override
    public final void copyWifiPassword(String passwordStr) {
        // Stores the password as plain text under the label "Label", then confirms with a toast.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", passwordStr);
        cm.setPrimaryClip(clipData);
        view.showToast(R.string.copy_success);
    }
}
