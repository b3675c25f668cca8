/*
 * Seeds one enabled receiving centre on a hub in the stub and opens the centre settings. After
 * waiting for the seeded address, the test checks that the port and protocol rows show their
 * titles. It then clicks the enable switch, which turns the centre off, and after a fresh layout
 * the port row must no longer be shown.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.arc;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The receiving centre's rows show their titles, and switching the centre off hides them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ArcConfigRowsTest {
    private static final String ARC = "/ISAPI/SecurityCP/Configuration/ARC";

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theCentresRowsAreTitledAndHideWithTheCentre() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q68024686", "ABCDEF", 1);
        hub.isapi.put(ARC + "/capabilities", "{\"ARCCap\":{\"port\":{\"min\":1,\"max\":65535}}}");
        hub.isapi.put(ARC, "{\"List\":[{\"ARC\":{\"id\":1,\"enabled\":true,\"protocol\":\"NAL2300\","
                + "\"addrType\":\"ipaddress\",\"ipAddress\":\"10.0.0.1\",\"port\":7200,\"centerAccount\":\"0001\"}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024686");

        ArcConfigActivity arc = Robolectric.buildActivity(ArcConfigActivity.class).setup().get();
        // The seeded address appearing in the field means the load has finished before the titles
        // are checked.
        waitFor(() -> arc.findViewById(R.id.et_server_add) != null
                && "10.0.0.1".equals(((EditText) arc.findViewById(R.id.et_server_add)).getText().toString()));
        View page = arc.findViewById(android.R.id.content);
        assertShows(page, R.id.ly_port, "Port");
        assertShows(page, R.id.ly_proco_type, "Protocol type");

        // The centre is seeded as enabled, so this click disables it.
        arc.findViewById(R.id.iv_enable).performClick();
        // The layout runs after the click, so the page reflects the switched-off state before it
        // is read.
        layOut(page);

        // isShown also checks the parent views, so hiding either the row itself or any container
        // of it passes.
        assertFalse(arc.findViewById(R.id.ly_port).isShown());
    }
}
