/*
 * Puts a two-channel device on the stub cloud where only the second channel, Gate thermal, has the
 * temperature service. It then opens the temperature-screening list and checks which channel name
 * is shown. The channel-name view compared is the first one find meets while scrolling through the
 * rows.
 */
package com.hikvision.hikconnect.thermometry.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository;
import com.hikvision.hikconnect.thermometry.R;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The temperature-screening list shows a device's channels by whether each has the temperature service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PersonThermometryChannelTest {
    private CloudServer cloud;

    @After
    public void tearDown() {
        // The null check covers a failure in CloudServer.start, before the field is set.
        if (cloud != null) cloud.close();
    }

    @Test
    public void onlyTheSecondChannelWithTheServiceIsListed() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device device = cloud.state.addDevice(ann, "Q22334455", "ABCDEF", 2);
        // Channel 1, Lobby, keeps the temperature service off, so it is the one expected to be
        // left out.
        device.camera(1).name = "Lobby";
        device.camera(2).name = "Gate thermal";
        device.camera(2).tempServiceEnable = true;
        device.siteId = "site-7";
        device.siteName = "Front office";
        // The device and its site are loaded from the stub cloud before the activity is built, so
        // the list can show them.
        DeviceManager.getDevice("Q22334455").remote();
        HikConvergenceRepository.syncDeviceSerials(Collections.singletonList("Q22334455")).remote();

        PersonThermometryActivity activity = Robolectric.buildActivity(PersonThermometryActivity.class).setup().get();
        TextView channel = null;
        // Polls up to 300 times, 50 ms apart (about 15 seconds), idling the main looper so posted
        // list updates apply before each search.
        for (int i = 0; i < 300 && channel == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            channel = PersonThermometryActivityTest.find(activity, R.id.channel_name_tv);
        }

        // the device is listed with its thermal channel, not the plain one
        assertNotNull("the device is not listed", channel);
        // Because find returns the first matching view in row order, a listed Lobby row ahead of
        // Gate thermal would make this comparison fail.
        assertEquals("Gate thermal", channel.getText().toString());
    }
}
