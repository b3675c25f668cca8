/*
 * Reaches the older panel's zone rename page the way a user would: it opens the zone screen for
 * zone 3, waits for the panel's name, clicks the name row and builds the page from the captured
 * request intent. The test then checks that the clear button has a drawable and a non-zero size
 * after layout. setUp seeds zone 3 on a fresh panel, and tearDown closes the stub.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;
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

/** The older panel's zone rename page, opened from the zone's page, shows its clear button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ModifyDefendNameWordsTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device panel = cloud.state.addDevice(ann, "P13579248", "ABCDEF", 1);
        // The zone screen needs this entry to load "Porch" before its name row is clicked.
        panel.isapi.put("panel/zone/3", "{\"zoneName\":\"Porch\",\"zoneType\":\"instantZone\",\"detectorType\":\"magneticContact\","
                + "\"inDelay\":10,\"outDelay\":20,\"bypassFlag\":1,\"bypassStatus\":0,\"wirelessFlag\":1}");
        LocalInfo.getInstance().setUserCode("P13579248");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theClearButtonShowsItsArt() throws Exception {
        Intent open = new Intent().putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_ID", 3);
        DefendSettingActivity zone = Robolectric.buildActivity(DefendSettingActivity.class, open).setup().get();
        TextView name = zone.findViewById(R.id.defend_name);
        waitFor(() -> "Porch".contentEquals(name.getText()));
        zone.findViewById(R.id.device_info_layout).performClick();
        ModifyDefendNameActivity modify = Robolectric.buildActivity(ModifyDefendNameActivity.class,
                shadowOf(zone).getNextStartedActivityForResult().intent).setup().get();
        ImageButton clear = modify.findViewById(R.id.name_del);
        // Views report zero width and height until they are measured and laid out, so layOut must
        // come before the size check.
        layOut(modify.findViewById(android.R.id.content));
        assertNotNull(clear.getDrawable());
        assertTrue(clear.getWidth() > 0 && clear.getHeight() > 0);
    }
}
