package com.hikvision.hikconnect.axiom2.setting.communication.arc;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An alarm receiving centre's address, port and account, entered and saved, are kept on the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ArcConfigActivityTest {
    private static final String ARC = "/ISAPI/SecurityCP/Configuration/ARC";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q68024681", "ABCDEF", 1);
        // The capabilities path is ARC followed by /capabilities; the port limits put the 7001
        // typed below within range.
        hub.isapi.put(ARC + "/capabilities", "{\"ARCCap\":{\"port\":{\"min\":1,\"max\":65535}}}");
        hub.isapi.put(ARC, "{\"List\":[{\"ARC\":{\"id\":1,\"enabled\":true,\"protocol\":\"NAL2300\","
                + "\"addrType\":\"ipaddress\",\"ipAddress\":\"10.0.0.1\",\"port\":7200,\"centerAccount\":\"0001\"}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024681");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void enteredCentreIsSavedOnTheHub() throws Exception {
        ArcConfigActivity arc = Robolectric.buildActivity(ArcConfigActivity.class).setup().get();
        OnScreen.layOut(arc.findViewById(android.R.id.content));
        // The page is laid out first so getTop reflects real layout; the title bar must sit at the
        // very top.
        assertEquals(0, arc.findViewById(R.id.title_bar).getTop());
        // Waiting for the seeded address means the load has arrived before the fields are edited.
        waitFor(() -> arc.findViewById(R.id.et_server_add) != null
                && "10.0.0.1".equals(((EditText) arc.findViewById(R.id.et_server_add)).getText().toString()));

        ((EditText) arc.findViewById(R.id.et_server_add)).setText("192.168.1.20");
        ((EditText) arc.findViewById(R.id.et_port)).setText("7001");
        ((EditText) arc.findViewById(R.id.et_username)).setText("4321");
        arc.findViewById(R.id.btn_save).performClick();

        // Checks substrings rather than the whole JSON, so field order and other keys don't
        // matter; the port is an unquoted number and the account a quoted string.
        waitFor(() -> hub.isapi.get(ARC).contains("\"ipAddress\":\"192.168.1.20\"")
                && hub.isapi.get(ARC).contains("\"port\":7001")
                && hub.isapi.get(ARC).contains("\"centerAccount\":\"4321\""));
        assertTrue(arc.findViewById(R.id.btn_save).getVisibility() == View.VISIBLE);
        assertEquals("Save", ((Button) arc.findViewById(R.id.btn_save)).getText().toString());
    }
}
