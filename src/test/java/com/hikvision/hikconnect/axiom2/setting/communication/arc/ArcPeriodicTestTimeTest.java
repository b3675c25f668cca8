/*
 * Checks that confirming the periodic test picker without moving it saves 30, the value the hub
 * already held, along with a port change. setUp serves a range of 10 to 3000 and one centre with
 * the periodic test on at 30. The test waits for the page and takes the fragment's private picker
 * by reflection. It confirms that the picker opened, confirms it unchanged, edits the port and
 * saves. It then reads the body the local hub now stores.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.arc;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import java.lang.reflect.Field;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A periodic test time confirmed on its picker (which starts at the hub's minimum) is the one saved on the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ArcPeriodicTestTimeTest {
    private static final String ARC = "/ISAPI/SecurityCP/Configuration/ARC";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q68024682", "ABCDEF", 1);
        // Periodic test range of 10 to 3000 for this hub.
        hub.isapi.put(ARC + "/capabilities", "{\"ARCCap\":{\"periodicTestEnabled\":{\"@opt\":[true,false]},"
                + "\"periodicTestTimeCfg\":{\"@min\":10,\"@max\":3000}}}");
        // The seeded periodic test time is 30, inside the range; it is the value expected in the
        // saved body.
        hub.isapi.put(ARC, "{\"List\":[{\"ARC\":{\"id\":1,\"enabled\":true,\"protocol\":\"NAL2300\",\"addrType\":\"ipaddress\","
                + "\"ipAddress\":\"10.0.0.1\",\"port\":7200,\"centerAccount\":\"0001\",\"periodicTestEnabled\":true,"
                + "\"periodicTestTimeCfg\":30}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024682");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void confirmedPeriodicTestTimeIsSavedOnTheHub() throws Exception {
        ArcConfigActivity arc = Robolectric.buildActivity(ArcConfigActivity.class).setup().get();
        waitFor(() -> arc.findViewById(R.id.et_port) != null
                && "7200".equals(((EditText) arc.findViewById(R.id.et_port)).getText().toString()));
        // With one centre in the list, the first attached fragment is taken as its page.
        ArcConfigFragment page = (ArcConfigFragment) arc.getSupportFragmentManager().getFragments().get(0);

        arc.findViewById(R.id.ly_periodic_time).performClick();
        Field field = ArcConfigFragment.class.getDeclaredField("periodicTimePicker");
        field.setAccessible(true);
        OptionsPickerView<?> picker = (OptionsPickerView<?>) field.get(page);
        // Asserting the picker is showing proves the row click opened it before it is confirmed.
        assertTrue(picker.isShowing());
        // Confirms whatever position the picker opened at, with no wheel moved.
        picker.returnData();
        ((EditText) arc.findViewById(R.id.et_port)).setText("7001");
        // The port was changed to 7001 before saving so the saved body can be recognised on the
        // hub.
        arc.findViewById(R.id.btn_save).performClick();

        // The stored configuration contains port 7001 only after the save has reached the hub, so
        // this wait orders the check below after it.
        waitFor(() -> hub.isapi.get(ARC).contains("\"port\":7001"));
        // The stored body is the failure message, so a mismatch prints what was actually saved.
        assertTrue(hub.isapi.get(ARC), hub.isapi.get(ARC).contains("\"periodicTestTimeCfg\":30"));
    }
}
