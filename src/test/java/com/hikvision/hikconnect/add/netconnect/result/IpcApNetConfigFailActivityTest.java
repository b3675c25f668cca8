/*
 * A single Robolectric test that opens the camera hotspot-failure page for the device-add purpose,
 * with the SMB flag false. It checks the words of each way on, the title bar's position and the
 * confirm button's text.
 */
package com.hikvision.hikconnect.add.netconnect.result;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.ys.pub.ap.NetConfigPurpose;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A camera's failed hotspot setup offers its ways on, each named. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class IpcApNetConfigFailActivityTest {

    @Test
    public void theWaysOnShowTheirWords() {
        // The purpose is set on the shared singleton before the page is created.
        AddDeviceDataInstance.getInstance().netConfigPurpose = NetConfigPurpose.DEVICE_ADD;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IpcApNetConfigFailActivity.class)
                .putExtra("KEY_IS_SMB_DEVICE", false);
        IpcApNetConfigFailActivity failed = Robolectric.buildActivity(IpcApNetConfigFailActivity.class, intent).setup().get();
        // the light animations are 1x1 pictures on a phone; here they do not decode and would fill the page
        failed.findViewById(R.id.ap_gif_iv).setVisibility(View.GONE);
        failed.findViewById(R.id.smart_gif_iv).setVisibility(View.GONE);
        // The word checks run on the content view after both animations are hidden.
        View page = failed.findViewById(android.R.id.content);
        assertShows(page, R.id.retry_layout, "Retry");
        assertShows(page, R.id.refresh_network_layout, "Refresh network");
        assertShows(page, R.id.quit_add_btn, "Quit adding");
        assertShows(page, R.id.wired_connect_failed_tips, "Use a network cable");
        // The title bar must start at the top edge of the content.
        assertEquals(0, failed.findViewById(R.id.title_bar).getTop());
        // The confirm button's words must come out of words() exactly as this string.
        assertEquals("|OK|", words(failed.findViewById(R.id.btn_smb_add_sadp_fail_confirm)));
    }
}
