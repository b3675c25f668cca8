/*
 * Checks that a keypad's status, read afresh when its own page opens, reaches the keypad row on
 * the dashboard's device tab. setUp offers keypad number 1 and answers the external-device status
 * path with that keypad online. The test reads the row, replaces the hub's answer with offline,
 * taps the row, builds the page from the intent the tap started, and waits for the row to read
 * offline. The answer is changed before the page opens, so the row can show offline only after a
 * read made since the change.
 */
package com.hikvision.hikconnect.axiom2.main;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.constant.ExtDevType;
import com.hikvision.hikconnect.axiom2.external.ExternalDeviceActivity;
import com.hikvision.hikconnect.axiom2.main.model.DeviceInfo;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A keypad opened from the dashboard's device tab reads its state from the hub, and the dashboard's keypad row takes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class Axiom2MainKeypadStatusTest {
    /**
     * The external-device status path; its answer is replaced partway through the test.
     */
    private static final String EXDEV_STATUS = "/ISAPI/SecurityCP/status/exDevStatus";

    private CloudServer cloud;
    private CloudState.Device hub;
    private ActivityController<Axiom2MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        hub = cloud.state.addDevice(ann, "Q35791359", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        DeviceManager.getDevice("Q35791359").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems", "{\"SubSysList\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":[{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true}}]}");
        // Offers keypad number 1, the id that keypad() puts in its answer.
        hub.isapi.put("/ISAPI/SecurityCP/status/alarmHostStatus/capabilities",
                "{\"AlarmHostStatusCond\":{\"relatedkeypadNo\":{\"@opt\":[1]}}}");
        // The keypad starts online; the first assertions on the row check this value.
        hub.isapi.put(EXDEV_STATUS, keypad("online"));
        Axiom2DataManager.getInstance().setSerialNo("Q35791359");
        screen = Robolectric.buildActivity(Axiom2MainActivity.class);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void theKeypadsStateReadOnItsPageIsShownOnTheDashboard() throws Exception {
        Axiom2MainActivity main = screen.setup().get();
        main.findViewById(R.id.rly_device_tab).performClick();
        // the device tab's list (the other tabs' rows hold lists under the same id)
        RecyclerView devices = main.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof DeviceFragment).findFirst().get().requireView().findViewById(R.id.rv_device);
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() > 0);
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) devices.getAdapter();
        // Row 0 is taken as the keypad; its type and the status from the first answer are asserted
        // next.
        DeviceInfo keypad = (DeviceInfo) list.getData().get(0);
        assertEquals(ExtDevType.KeyPad, keypad.getTypeEnum());
        assertEquals("online", keypad.getStatus());

        hub.isapi.put(EXDEV_STATUS, keypad("offline")); // the keypad loses its link
        // The listener is called directly with a null view, standing for a tap on row 0, so the
        // listener must not rely on the view it is given.
        list.getOnItemClickListener().onItemClick(list, null, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Started intents come off the queue in order, so any without a component that sit ahead
        // of the page's intent are skipped.
        while (opened.getComponent() == null) {
            opened = shadowOf(main).getNextStartedActivity(); // the screen's permission request
        }
        assertEquals(ExternalDeviceActivity.class.getName(), opened.getComponent().getClassName());
        // The page is built from the exact intent the tap produced, so it gets whatever extras the
        // dashboard put in it; setup() runs its lifecycle and with it the status read.
        Robolectric.buildActivity(ExternalDeviceActivity.class, opened).setup();

        // Polls the same adapter object read before the tap, so the change must reach the
        // dashboard's existing list.
        waitFor(() -> "offline".equals(((DeviceInfo) list.getData().get(0)).getStatus()));
    }

    /**
     * Builds the status answer for one keypad, id 1, with only the status varying; the status is
     * pasted into the JSON unescaped, so it must hold no quote characters.
     */
    private static String keypad(String status) {
        return "{\"ExDevStatus\":{\"KeypadList\":[{\"Keypad\":{\"id\":1,\"name\":\"Porch keypad\",\"status\":\"" + status + "\"}}]}}";
    }
}
