/*
 * Checks that the alarm duration a user confirms on a siren's picker reaches the hub, and that the
 * picker opens even when the siren has no duration. setUp seeds one siren with
 * sounderAlarmDuration 100 and capabilities bounded by @min 90 and @max 900, selects the hub's
 * serial, and clears two static ISAPIFactory fields by reflection. The first test confirms the
 * picker without moving it, waits until the hub's siren document differs from the seeded text, and
 * checks the duration in it. The second test replaces the siren with one that has no duration and
 * checks only that its picker shows. Both tests reach SirenSettingActivity's private
 * alarmDurationPicker field by reflection.
 */
package com.hikvision.hikconnect.axiom2.extdev;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hikvision.hikconnect.alarmhost.axiom2.http.ISAPIFactory;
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

/** A siren's alarm duration confirmed on its picker (which starts at the hub's minimum, 1 min 30 s) is the one saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SirenAlarmDurationTest {
    /**
     * Base ISAPI path for the siren list; "/capabilities" is appended for the capabilities
     * document.
     */
    private static final String SIRENS = "/ISAPI/SecurityCP/Configuration/wirelessSiren";

    private CloudServer cloud;
    private CloudState.Device hub;

    /**
     * The exact seeded text is kept as a constant so the first test can detect the save by
     * comparing the stored document against it.
     */
    private static final String SIREN = "{\"List\":[{\"Siren\":{\"id\":1,\"name\":\"Yard siren\",\"seq\":\"S100\",\"sounderAlarmDuration\":100}}]}";

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q46802469", "ABCDEF", 1);
        hub.isapi.put(SIRENS, SIREN);
        // 90 and 900 seconds bound the offered durations: 1 min 30 s up to 15 min.
        hub.isapi.put(SIRENS + "/capabilities", "{\"SirenCap\":{\"sounderAlarmDuration\":{\"@min\":90,\"@max\":900}}}");
        Axiom2DataManager.getInstance().setSerialNo("Q46802469");
        // the hub transports are built once a JVM: built anew for this test's stand-in
        for (String transport : new String[] {"isApiV2", "isApiV3"}) {
            // Each field is looked up by name. The first null passed to set is the ignored
            // receiver of a static field, and the second clears the value. Renaming either field
            // in ISAPIFactory makes getDeclaredField throw NoSuchFieldException, which fails
            // setUp.
            Field field = ISAPIFactory.class.getDeclaredField(transport);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void confirmedAlarmDurationIsSavedOnTheHub() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The name "Yard siren" and seq "S100" match the seeded entry, and 1 is its id.
        SirenSettingActivity.Companion.start(1, home, null, "Yard siren", "S100", null, 2, -1);
        SirenSettingActivity setting = Robolectric.buildActivity(SirenSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The alarm-time row becoming visible marks the page as loaded before it is clicked.
        waitFor(() -> setting.findViewById(R.id.alarm_time).getVisibility() == View.VISIBLE);

        setting.findViewById(R.id.alarm_time).performClick();
        Field field = SirenSettingActivity.class.getDeclaredField("alarmDurationPicker");
        field.setAccessible(true);
        // The picker is private to the activity, so it is read by reflection after the click; the
        // cast assumes the field holds an OptionsPickerView.
        OptionsPickerView<?> picker = (OptionsPickerView<?>) field.get(setting);
        assertTrue(picker.isShowing());
        // returnData is called directly in place of tapping the picker's confirm button, so
        // whatever the picker currently shows is confirmed.
        picker.returnData();

        // the hub's siren document is rewritten by the save
        waitFor(() -> !SIREN.equals(hub.isapi.get(SIRENS)));
        // The stored document is used as the assertion message, so a failure prints what the hub
        // actually holds.
        assertTrue(hub.isapi.get(SIRENS), hub.isapi.get(SIRENS).contains("\"sounderAlarmDuration\":100"));
    }

    @Test
    public void theAlarmTimeOfASirenThatHasNoneOpensItsPicker() throws Exception {
        // This overwrites the siren seeded in setUp with one that has no sounderAlarmDuration,
        // before the page is opened.
        hub.isapi.put(SIRENS, "{\"List\":[{\"Siren\":{\"id\":1,\"name\":\"Yard siren\",\"seq\":\"S100\"}}]}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SirenSettingActivity.Companion.start(1, home, null, "Yard siren", "S100", null, 2, -1);
        SirenSettingActivity setting = Robolectric.buildActivity(SirenSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> setting.findViewById(R.id.alarm_time).getVisibility() == View.VISIBLE);

        setting.findViewById(R.id.alarm_time).performClick();

        Field field = SirenSettingActivity.class.getDeclaredField("alarmDurationPicker");
        field.setAccessible(true);
        // Only the picker's showing state is checked; nothing is confirmed, so nothing is saved to
        // the hub.
        assertTrue(((OptionsPickerView<?>) field.get(setting)).isShowing());
    }
}
