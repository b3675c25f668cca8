package com.hikvision.hikconnect.thermometry.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.constant.Constant;
import com.hikvision.hikconnect.thermometry.R;
import com.hikvision.hikconnect.thermometry.perview.ThermometryLivePlayActivity;

import cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a tablet the temperature-screening list shows its devices in the pad row layout, and a channel tap still opens live view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class, qualifiers = "sw600dp-w1280dp-h800dp-land")
public class PersonThermometryPadTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        // the app's own pad switch, which the adapter reads
        Constant.isPad = true;
    }

    @After
    public void tearDown() {
        Constant.isPad = false;
        cloud.close();
    }

    @Test
    public void theTabletRowShowsTheDeviceAndItsChannelOpensLiveView() throws Exception {
        PersonThermometryActivity activity = PersonThermometryActivityTest.openList(cloud, "Q12345679", "192.0.2.32", "abcd1234");
        // openList found the site's name in the row; the pad row's channel tile shows the channel
        TextView channel = PersonThermometryActivityTest.find(activity, R.id.channel_name_tv);
        assertNotNull("no channel tile", channel);
        assertEquals("Camera 1", channel.getText().toString());

        PersonThermometryActivityTest.tapChannel(activity);
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("nothing started", started);
        assertEquals(ThermometryLivePlayActivity.class.getName(), started.getComponent().getClassName());
    }
}
