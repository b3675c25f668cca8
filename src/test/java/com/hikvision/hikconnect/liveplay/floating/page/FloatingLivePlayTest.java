/*
 * Checks that tapping a camera row in the device tab's line list opens a floating player over the
 * list, and that closing it removes it. The test registers a LAN recorder with the SDK simulation
 * and the local device list, signs in on a local cloud server, hosts HomeChannelListFragment in a
 * plain activity and switches it to its LINE child fragment. It polls the line list until the
 * recorder's group has children, then clicks the first child row. Finally it checks the
 * FloatingLivePlayFragment in the line fragment's float_dialog_layout: what it plays, where its
 * close button sits, and that closing removes it.
 */
package com.hikvision.hikconnect.liveplay.floating.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.cameralist.home.HomeChannelListFragment;
import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo;
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView;
import com.hikvision.hikconnect.liveplay.base.core.PlayStatus;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshExpandableListView;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.netsdk.HCNetSDK;

import cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A camera tapped in the device tab's line list plays in the floating window over the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class FloatingLivePlayTest {
    /**
     * The server is only started partway through the test, so tearDown checks for null.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        // Closing only when the server was started means a failure before startup does not add a
        // NullPointerException in teardown.
        if (cloud != null) cloud.close();
    }

    /**
     * Up to 300 rounds of a 50 ms sleep plus 50 ms of main-looper clock, about 15 s of each, then
     * one last check that fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void aTappedCameraPlaysInTheFloatingWindowUntilItIsClosed() throws Exception {
        LocalDeviceManagerTest.onWifi();
        // The simulated SDK is given a device at the same address the local entry below uses, with
        // two analog channels.
        HCNetSDK.getInstance().addDevice("10.0.0.61", 8000, "DS-2CD2043G0120260101AAWR000000061", "admin", "secret12")
                .analogChannels = 2;
        LocalDevice shop = LocalDeviceManagerTest.device("Shop", "10.0.0.61", 2);
        // addDevice returns whether the device was stored, so a refused entry fails the test here.
        assertTrue(LocalDeviceManager.getInstance().addDevice(shop));
        // the device list logs the LAN device in
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(shop));
        cloud = CloudServer.start();
        SignedInAccount.ann(cloud);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeChannelListFragment home = new HomeChannelListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "HOME").commitNow();
        // Clicks title_left_two_btn at most twice, and stops as soon as a LINE child fragment
        // exists. Each click is followed by idle() so the fragment transaction it posts actually
        // runs.
        for (int i = 0; i < 2 && home.getChildFragmentManager().findFragmentByTag("LINE") == null; i++) {
            home.requireView().findViewById(com.hikvision.hikconnect.cameralist.R.id.title_left_two_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Fragment line = home.getChildFragmentManager().findFragmentByTag("LINE");
        assertNotNull(line);
        // One-element arrays let the polling lambda hand its finds back, since a lambda can only
        // capture effectively final locals.
        ExpandableListView[] list = new ExpandableListView[1];
        int[] group = {-1};
        // Each poll re-reads the list view and adapter and keeps the index of a LocalDevice group
        // named Shop that has at least one child. If several matched, the last one would be kept.
        waitFor(() -> {
            if (line.getView() == null) return false;
            list[0] = ((PullToRefreshExpandableListView) line.requireView()
                    .findViewById(com.hikvision.hikconnect.cameralist.R.id.cameralist_elv)).getRefreshableView();
            ExpandableListAdapter adapter = list[0].getExpandableListAdapter();
            for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
                Object item = adapter.getGroup(g);
                if (item instanceof LocalDevice && "Shop".equals(((LocalDevice) item).getName())
                        && adapter.getChildrenCount(g) > 0) group[0] = g;
            }
            return group[0] >= 0;
        });

        // the user taps the recorder's first camera row
        View row = list[0].getExpandableListAdapter().getChildView(group[0], 0, true, null, list[0]);
        row.findViewById(com.hikvision.hikconnect.cameralist.R.id.line_adapter_base_child_layout).performClick();
        // Runs the work the click posted, including the transaction that adds the floating
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();

        // the floating window opens over the list and plays that camera
        FloatingLivePlayFragment floating = (FloatingLivePlayFragment) line.getChildFragmentManager()
                .findFragmentById(com.hikvision.hikconnect.cameralist.R.id.float_dialog_layout);
        assertNotNull(floating);
        assertTrue(floating.requireView().isShown());
        List<LivePlayDeviceCameraInfo> shown = floating.getLivePlayFragment().getCameraInfos();
        assertEquals(1, shown.size());
        // Exactly one camera is shown, and its device DB id must be the Shop entry's id, so the
        // tap reached the tapped recorder.
        assertEquals(shop.getId(), shown.get(0).toSimplePair().getDeviceDbId());
        LivePlayView[] view = new LivePlayView[1];
        // The LivePlayView is looked for only among the direct children of the live play layout.
        // The wait ends once it exists, has a controller and reports PLAYING.
        waitFor(() -> {
            ViewGroup layout = floating.getLivePlayFragment().getLivePlayLayout();
            for (int i = 0; view[0] == null && i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof LivePlayView) view[0] = (LivePlayView) layout.getChildAt(i);
            }
            return view[0] != null && view[0].getPlayController() != null
                    && view[0].getPlayController().getStatus() == PlayStatus.PLAYING;
        });
        assertTrue(view[0].isShown());

        // the window's close button, its art on top of the player, ends it
        com.hikvision.hikconnect.main.OnScreen.layOut(floating.requireView());
        android.widget.ImageView close = floating.requireView().findViewById(R.id.close_button);
        assertTrue(close.isShown() && close.getDrawable() != null && close.getWidth() > 0);
        ViewGroup window = (ViewGroup) floating.requireView();
        // Being the window's last child puts the close button after the player in drawing order,
        // so it is drawn over the picture.
        assertEquals(close, window.getChildAt(window.getChildCount() - 1));
        floating.requireView().findViewById(R.id.close_button).performClick();
        // Removing the fragment may be posted, so the test polls the manager rather than asserting
        // straight after the click.
        waitFor(() -> line.getChildFragmentManager()
                .findFragmentById(com.hikvision.hikconnect.cameralist.R.id.float_dialog_layout) == null);
        assertNull(line.getChildFragmentManager().findFragmentById(com.hikvision.hikconnect.cameralist.R.id.float_dialog_layout));
    }
}
