/*
 * Opens the older panel's detector-to-camera binding screen for zone 3, which is stored as linked
 * to camera C13572468 on channel 1. The test confirms the unbind dialog, then waits for the stub's
 * zone JSON to lose the link and for the info text to appear. The intent extras are the ones the
 * zone screen would pass: zone id, zone name, channel number and device serial.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** A zone's detector unbound from its camera on the older panel's binding screen is unlinked on the panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DetectorBindCameraActivityTest {
    private static final String ZONE = "panel/zone/3";

    private CloudServer cloud;
    private CloudState.Device panel;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        panel = cloud.state.addDevice(ann, "P35793579", "ABCDEF", 1);
        // The zone starts linked through chanSerialNum and linkChanIdx, which the test later
        // expects to be cleared.
        panel.isapi.put(ZONE, "{\"zoneName\":\"Porch\",\"zoneType\":\"instantZone\",\"detectorType\":\"magneticContact\","
                + "\"chanSerialNum\":\"C13572468\",\"linkChanIdx\":1}");
        LocalInfo.getInstance().setUserCode("P35793579");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void anUnboundDetectorIsUnlinkedOnThePanel() throws Exception {
        // These extras match the link stored above: serial C13572468 and channel 1.
        Intent open = new Intent().putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_ID", 3)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_NAME", "Porch")
                .putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 1)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", "C13572468");
        DetectorBindCameraActivity binding = Robolectric.buildActivity(DetectorBindCameraActivity.class, open).setup().get();
        TextView info = binding.findViewById(R.id.tvInfo);
        // While the detector is bound, the info text is hidden.
        assertEquals(View.GONE, info.getVisibility());

        // The operate button only opens a dialog; the unlink happens after the positive button is
        // clicked.
        binding.findViewById(R.id.btnOperate).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After unlinking, the serial is an empty string and the channel index is 0, stored as
        // adjacent fields.
        waitFor(() -> panel.isapi.get(ZONE).contains("\"chanSerialNum\":\"\",\"linkChanIdx\":0"));
        waitFor(() -> info.getVisibility() == View.VISIBLE);
        // Once unbound, the info text shows the connect_camera string.
        assertEquals(binding.getString(R.string.connect_camera), info.getText().toString());
    }
}
