/*
 * Checks that the device tab's list gets a nonzero height once the dashboard window is measured
 * and laid out, and that the add footer under the list starts the QR scanning activity. setUp
 * registers a hub with one area and one zone and gives an empty answer for the security capability
 * path. The test builds the activity, switches tabs, waits for rows, forces a measure and layout
 * of the whole window, then taps the footer's add icon. The list helper looks the RecyclerView up
 * again on every call, because the fragment's view appears only after the tab switch.
 */
package com.hikvision.hikconnect.axiom2.main;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.add.qrcode.activity.QrCodeCaptureActivity;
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

/**
 * The second-generation hub's dashboard gives its tab pages the height of its scroll view, less the
 * tab row: the device tab's list is on the screen, with the add button under it that opens the peripheral scanner (a class of its own: the hub's HTTP client keeps
 * the first stand-in's address for the JVM).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class Axiom2MainDeviceTabShownTest {
    private CloudServer cloud;
    private ActivityController<Axiom2MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, closed again in tearDown.
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        // The serial registered here is the one passed to DeviceManager and Axiom2DataManager
        // below.
        CloudState.Device hub = cloud.state.addDevice(ann, "Q35791468", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        DeviceManager.getDevice("Q35791468").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems", "{\"SubSysList\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true}}]}");
        // Only zone number 0 is offered, matching the single zone Door in the zone answer.
        hub.isapi.put("/ISAPI/SecurityCP/status/alarmHostStatus/capabilities",
                "{\"AlarmHostStatusCond\":{\"relatedZoneNo\":{\"@opt\":[0]}}}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":["
                + "{\"Zone\":{\"id\":0,\"name\":\"Door\",\"status\":\"normal\"}}]}");
        // An empty capability object, so that query gets an answer with no fields in it.
        hub.isapi.put("/ISAPI/SecurityCP/capabilities", "{\"SecurityCPCap\":{}}");
        Axiom2DataManager.getInstance().setSerialNo("Q35791468");
        screen = Robolectric.buildActivity(Axiom2MainActivity.class);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void theDeviceTabsListIsOnTheScreen() throws Exception {
        Axiom2MainActivity activity = screen.setup().get();
        activity.findViewById(R.id.rly_device_tab).performClick();
        // Each check calls list(activity) anew, since the fragment's view and its adapter appear
        // some time after the click; one row is enough to know data has arrived.
        waitFor(() -> list(activity) != null && list(activity).getAdapter() != null
                && list(activity).getAdapter().getItemCount() > 0);

        View window = activity.getWindow().getDecorView();
        // EXACTLY specs at the window's current size, then a layout at the same bounds, give every
        // child a height from a full pass rather than from whatever an earlier layout left.
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
        // A height above zero means the page got room below the tab row; zero would leave the list
        // off the screen.
        assertTrue(list(activity).getHeight() > 0);
        // under the list, the add button shows and opens the peripheral scanner
        View footer = activity.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof DeviceFragment).map(page -> ((DeviceFragment) page).getFooterView()).findFirst().get();
        // The add icon is looked up inside the footer that DeviceFragment hands out through
        // getFooterView.
        ImageView add = footer.findViewById(R.id.iv_add);
        // The footer goes through the OnScreen layOut helper before the height check below reads
        // it.
        layOut(footer);
        // A parent shows the footer is attached to a view tree; the drawable and a nonzero height
        // show the icon can be seen.
        assertTrue(footer.getParent() != null && add.getDrawable() != null && add.getHeight() > 0);
        add.performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns the same
        // intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(QrCodeCaptureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The device tab's list. */
    private static RecyclerView list(Axiom2MainActivity activity) {
        // Returns the first DeviceFragment that has a view, or null while none has one, which the
        // wait above treats as not ready.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof DeviceFragment && page.getView() != null) {
                return page.getView().findViewById(R.id.rv_device);
            }
        }
        return null;
    }
}
