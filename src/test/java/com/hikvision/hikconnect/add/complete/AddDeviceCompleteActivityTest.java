/*
 * Checks the last add-device steps against a stub cloud and a signed-in account. The first test
 * shows that an alias saved on the naming page reaches both the cloud record and the phone's local
 * copy of the device. The second shows that the completion and naming pages display their button
 * and link text. Each test registers a device in the cloud and has DeviceManager fetch it. It then
 * opens the completion page with the serial as an extra, and that page's OK button starts the
 * naming page.
 */
package com.hikvision.hikconnect.add.complete;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The last step of adding: the device's alias is saved in the cloud and on the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AddDeviceCompleteActivityTest {
    /**
     * A fresh stub cloud for each test; tearDown closes it.
     */
    private CloudServer cloud;
    /**
     * The account that owns the devices added in each test.
     */
    private CloudState.Account ann;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theAliasGivenAfterAddingIsSaved() throws Exception {
        CloudState.Device device = cloud.state.addDevice(ann, "Q24680135", "ABCDEF", 1);
        device.name = "Q24680135";
        // The remote fetch makes the device known to DeviceManager before the completion page is
        // opened with its serial.
        DeviceManager.getDevice("Q24680135").remote();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceCompleteActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q24680135");
        AddDeviceCompleteActivity complete = Robolectric.buildActivity(AddDeviceCompleteActivity.class, intent).setup().get();

        // OK does not end the flow here; it starts the naming page, as the next assertion checks.
        complete.findViewById(R.id.complete_btn).performClick();
        Intent alias = shadowOf(complete).getNextStartedActivity();
        assertEquals(ModifyAliasNameActivity.class.getName(), alias.getComponent().getClassName());
        ModifyAliasNameActivity modify = Robolectric.buildActivity(ModifyAliasNameActivity.class, alias).setup().get();
        ((EditText) modify.findViewById(R.id.et_name)).setText("Porch");
        modify.findViewById(R.id.save_btn).performClick();
        // The save finishes asynchronously. This loop polls up to 300 times, 50 ms apart, idling
        // the main looper, until both the cloud record and the local copy read Porch. The asserts
        // below then report whichever one did not change.
        for (int i = 0; i < 300 && !("Porch".equals(device.name)
                && "Porch".equals(DeviceManager.getDevice("Q24680135").local().getDeviceInfo().getName())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Porch", device.name);
        DeviceInfoExt local = DeviceManager.getDevice("Q24680135").local();
        assertEquals("Porch", local.getDeviceInfo().getName());
    }

    /** The completion page's button and port link and the naming page's save button show their words. */
    @Test
    public void theButtonsShowTheirWords() throws Exception {
        // DDNS support (175) shows the port link
        cloud.state.addDevice(ann, "Q24680136", "ABCDEF", 1).supportExt = "{\"175\":\"1\"}";
        // The fetch brings in the device together with the support value set on the line above.
        DeviceManager.getDevice("Q24680136").remote();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceCompleteActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q24680136");
        AddDeviceCompleteActivity complete = Robolectric.buildActivity(AddDeviceCompleteActivity.class, intent).setup().get();
        assertEquals("OK", ((TextView) complete.findViewById(R.id.complete_btn)).getText().toString());
        TextView ports = complete.findViewById(R.id.configuration_tv);
        // isShown is true only when the view and all of its parents are visible, so the link is
        // actually on screen.
        assertTrue(ports.isShown());
        assertEquals("Configuration ddns", ports.getText().toString());

        complete.findViewById(R.id.complete_btn).performClick();
        ModifyAliasNameActivity modify = Robolectric.buildActivity(ModifyAliasNameActivity.class,
                shadowOf(complete).getNextStartedActivity()).setup().get();
        assertEquals("Save", ((TextView) modify.findViewById(R.id.save_btn)).getText().toString());
        // The naming page is laid out so the title bar has a real position to check.
        layOut(modify.findViewById(android.R.id.content));
        assertEquals(0, modify.findViewById(R.id.title_bar).getTop());
    }
}
