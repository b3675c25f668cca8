/*
 * Checks that saving a periodic test time below the hub's minimum shows a toast naming that
 * minimum. setUp serves capabilities with a periodic test range of 10 to 86400 and one enabled
 * centre whose periodic test is on at 30. The test waits for the page to load and clicks the
 * periodic time row. It reaches the fragment's private picker by reflection, selects a position
 * and confirms it. Then it clicks save, drains the main looper and reads the latest toast.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.arc;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

/** Saving a periodic test time below the hub's minimum tells the minimum, not the time picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ArcPeriodicTestMinTest {
    private static final String ARC = "/ISAPI/SecurityCP/Configuration/ARC";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q68024683", "ABCDEF", 1);
        // The periodic test range the page is checked against: a minimum of 10 and a maximum of
        // 86400.
        hub.isapi.put(ARC + "/capabilities", "{\"ARCCap\":{\"periodicTestEnabled\":{\"@opt\":[true,false]},"
                + "\"periodicTestTimeCfg\":{\"@min\":10,\"@max\":86400}}}");
        // One centre with the periodic test on and set to 30, a value inside the range, so the low
        // value comes only from the picker.
        hub.isapi.put(ARC, "{\"List\":[{\"ARC\":{\"id\":1,\"enabled\":true,\"protocol\":\"NAL2300\",\"addrType\":\"ipaddress\","
                + "\"ipAddress\":\"10.0.0.1\",\"port\":7200,\"centerAccount\":\"0001\",\"periodicTestEnabled\":true,"
                + "\"periodicTestTimeCfg\":30}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024683");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void tooShortPeriodicTestTimeNamesTheMinimum() throws Exception {
        ArcConfigActivity arc = Robolectric.buildActivity(ArcConfigActivity.class).setup().get();
        // The port field showing "7200" is the sign that the seeded configuration has been bound.
        waitFor(() -> arc.findViewById(R.id.et_port) != null
                && "7200".equals(((EditText) arc.findViewById(R.id.et_port)).getText().toString()));
        // With one centre in the list, the first attached fragment is cast to that centre's page;
        // the picker is read from this instance.
        ArcConfigFragment page = (ArcConfigFragment) arc.getSupportFragmentManager().getFragments().get(0);

        // The row is clicked before the field is read, so the picker is taken after the page has
        // handled the click.
        arc.findViewById(R.id.ly_periodic_time).performClick();
        // The picker is a private field reached by its name; renaming "periodicTimePicker" in
        // ArcConfigFragment makes getDeclaredField throw.
        Field field = ArcConfigFragment.class.getDeclaredField("periodicTimePicker");
        field.setAccessible(true);
        OptionsPickerView<?> picker = (OptionsPickerView<?>) field.get(page);
        // Selects the first item on the first two wheels and index 5 on the third; the test relies
        // on this position mapping to a time below the hub's minimum of 10.
        picker.setSelectOptions(0, 0, 5);
        // returnData hands the current selection to the page as the picker's confirm would.
        picker.returnData();
        arc.findViewById(R.id.btn_save).performClick();
        // Draining the main looper lets the toast posted during save be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The expected text fills the format with "10s", the capability minimum with a seconds
        // suffix, not the time that was picked.
        assertEquals(arc.getString(R.string.min_time_range_format, "10s"), ShadowToast.getTextOfLatestToast());
    }
}
