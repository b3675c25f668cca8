/*
 * Checks that the reset code page, opened from the check page's forgot link while the active
 * network is Ethernet, shows the Wi-Fi settings button with its localized label.
 */
package com.hikvision.hikconnect.devicesetting.safemode;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.elvoro.iVMS.app.CustomApplication;
import com.hikvision.hikconnect.sdk.common.NetworkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Off Wi-Fi, the reset code page tells the user to join the device's network and offers the Wi-Fi settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ResetPasswordWifiErrorTest {

    @Test
    public void offWifiTheSettingsButtonShows() throws Exception {
        // An Ethernet connection counts as connected, so the page sees a live network that is not
        // Wi-Fi.
        NetworkInfo wired = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(CustomApplication.getInstance().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wired);
        // NetworkManager is initialized after the shadow's active network is set, so it reads the
        // Ethernet state.
        NetworkManager.init(CustomApplication.getInstance());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckOldSafeModeActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q11223345");
        CheckOldSafeModeActivity check = Robolectric.buildActivity(CheckOldSafeModeActivity.class, intent).setup().get();
        check.findViewById(R.id.forget_tv).performClick();
        // The forgot link's started intent is reused to build the reset page, so the page gets the
        // same extras a real tap would pass.
        Intent opened = shadowOf(check).getNextStartedActivity();

        ResetPasswordCheckActivity reset = Robolectric.buildActivity(ResetPasswordCheckActivity.class, opened).setup().get();
        // A single idle runs whatever the page posted on creation; no cloud stub is started, so
        // nothing else is awaited.
        shadowOf(Looper.getMainLooper()).idle();

        assertShows(reset.findViewById(android.R.id.content), R.id.wifi_setting_btn, reset.getString(R.string.w28e_wifi_settings));
    }
}
