/*
 * Robolectric tests for the device tab in its line layout, which is reached by tapping the home
 * screen's mode button until a child fragment tagged LINE exists. Each test starts a local cloud
 * server, signs in an account and adds devices to the server state. It then polls the main looper
 * until the list adapter holds the expected groups and asserts on adapter items, bound rows, shown
 * words and started activities. The shared field `cloud` is opened inside each test and closed in
 * `tearDown`. The helpers `groupOf`, `nameShown` and `lineOf` find rows by device, read row names
 * and reach the line fragment.
 */
package com.hikvision.hikconnect.cameralist.home.line.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.cameralist.home.HomeChannelListFragment;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshExpandableListView;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.device.IDeviceInfo;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The device tab in line layout: the account's cloud devices and the LAN store's devices, one row each. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class HomeLineChannelListFragmentTest {
    /**
     * Server started inside each test body rather than in a setup method; `tearDown` closes it
     * after every test, so each test must assign it.
     */
    private CloudServer cloud;

    /**
     * Runs after each test, so a server started by one test never outlives it.
     */
    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theLineLayoutListsCloudAndLanDevices() throws Exception {
        LocalDeviceManagerTest.onWifi();
        // The LAN device is stored locally before the cloud server starts, so the tab must merge
        // two sources into one list.
        LocalDeviceManager.getInstance().addDevice(LocalDeviceManagerTest.device("Shop", "10.0.0.21", 2));
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // `addDevice` returns the server-side device record, so the display name is set on it
        // directly; the row is later found by serial and checked for this name.
        cloud.state.addDevice(ann, "P10000001", "ABCDEF", 1).name = "Hall";
        DeviceManager.getDevice("P10000001").remote();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeChannelListFragment home = new HomeChannelListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "HOME").commitNow();
        // the title's mode button toggles card and line: tapped until the line layout shows
        for (int i = 0; i < 2 && home.getChildFragmentManager().findFragmentByTag("LINE") == null; i++) {
            // Each tap is followed by an idle of the main looper so that posted fragment
            // transactions run before the loop checks for the LINE tag again.
            home.requireView().findViewById(R.id.title_left_two_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Found by tag in the home fragment's child manager; the `instanceof` check also fails if
        // the tag never appeared and this is null.
        Fragment line = home.getChildFragmentManager().findFragmentByTag("LINE");
        assertTrue(line instanceof HomeLineChannelListFragment);

        ExpandableListView list = null;
        // Polls for up to 300 rounds of 50 ms, about 15 seconds, until both devices are present.
        // The sleep gives background loading time and the idle delivers its results to the UI. The
        // list is looked up again each round because the line fragment's view may not exist yet.
        for (int i = 0; i < 300 && (list == null || groupOf(list, "Shop") < 0 || groupOf(list, "P10000001") < 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list = line.getView() == null ? null
                    : ((PullToRefreshExpandableListView) line.requireView().findViewById(R.id.cameralist_elv)).getRefreshableView();
        }
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int shop = groupOf(list, "Shop");
        int hall = groupOf(list, "P10000001");
        // The LAN device appears in the adapter as the `LocalDevice` itself, while the cloud
        // device appears as an `IDeviceInfo` keyed by serial.
        assertTrue(adapter.getGroup(shop) instanceof LocalDevice);
        assertEquals("P10000001", ((IDeviceInfo) adapter.getGroup(hall)).getDeviceSerial());
        // A LAN row shows the stored name; the cloud row shows the name set on the server record,
        // not its serial.
        assertEquals("Shop", nameShown(list, shop));
        assertEquals("Hall", nameShown(list, hall));
    }

    /** A row bound again for another device (as the list recycles it) acts only for that device. */
    @Test
    public void aRecycledRowsMenuActsOnlyForTheDeviceItShows() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // Two devices of the same subcategory, so a recycled row could plausibly carry the wrong
        // one's data.
        cloud.state.addDevice(ann, "D10000001", "ABCDEF", 1).subCategory = "DoorBell";
        cloud.state.addDevice(ann, "D10000002", "ABCDEF", 1).subCategory = "DoorBell";
        DeviceManager.getDevice("D10000001").remote();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeChannelListFragment home = new HomeChannelListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "HOME").commitNow();
        for (int i = 0; i < 2 && home.getChildFragmentManager().findFragmentByTag("LINE") == null; i++) {
            home.requireView().findViewById(R.id.title_left_two_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Fragment line = home.getChildFragmentManager().findFragmentByTag("LINE");
        ExpandableListView list = null;
        for (int i = 0; i < 300 && (list == null || groupOf(list, "D10000001") < 0 || groupOf(list, "D10000002") < 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list = line.getView() == null ? null
                    : ((PullToRefreshExpandableListView) line.requireView().findViewById(R.id.cameralist_elv)).getRefreshableView();
        }
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The row is bound first for D10000001 and then passed back as the convert view for
        // D10000002, the same way the list reuses a row that scrolled away.
        View row = adapter.getGroupView(groupOf(list, "D10000001"), false, null, list);
        row = adapter.getGroupView(groupOf(list, "D10000002"), false, row, list);
        // The click is handled through whatever listener the second binding left on the row.
        row.findViewById(R.id.swipe_click_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        java.util.List<String> opened = new java.util.ArrayList<>();
        // Drains every activity started on the application shadow, so a stale listener from the
        // first binding would show up as a second entry.
        for (android.content.Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened.add(String.valueOf(intent.getExtras()));
        }
        // Exactly one page opened, and its extras name the second device; the extras string is
        // used as the failure message.
        assertEquals(1, opened.size());
        assertTrue(opened.get(0), opened.get(0).contains("D10000002"));
    }

    /** Signed out, the empty device tab offers a named way to log in. */
    @Test
    public void signedOutTheTabShowsTheLogInWord() throws Exception {
        cloud = CloudServer.start();
        // signed in once, then signed out as the app signs out
        SignedInAccount.ann(cloud);
        // The login mode is reset before logout so that the tab is built in the signed-out state
        // this test expects.
        CommonVariables.loginMode.set(0);
        AccountManager.INSTANCE.logout();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeChannelListFragment home = new HomeChannelListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "HOME").commitNow();
        for (int i = 0; i < 2 && home.getChildFragmentManager().findFragmentByTag("LINE") == null; i++) {
            home.requireView().findViewById(R.id.title_left_two_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Fragment line = home.getChildFragmentManager().findFragmentByTag("LINE");
        // Waits until the not-logged-in layout is visible, since the tab decides its empty state
        // only after loading.
        OnScreen.waitFor(() -> line.getView() != null
                && line.requireView().findViewById(R.id.no_device_notlogin_layout).getVisibility() == View.VISIBLE);
        OnScreen.assertShows(line.requireView(), R.id.login_tv, "Log in");
    }

    /** Signed in with no device, the empty tab offers a named button to add one; a failed load offers a named retry. */
    @Test
    public void anEmptyOrFailedTabShowsItsButtons() throws Exception {
        cloud = CloudServer.start();
        SignedInAccount.ann(cloud);
        // No device is added, so the signed-in account has an empty list and the logged-in empty
        // layout is shown.
        Fragment line = lineOf(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        OnScreen.waitFor(() -> line.getView() != null
                && line.requireView().findViewById(R.id.no_device_login_layout).getVisibility() == View.VISIBLE);
        OnScreen.assertShows(line.requireView(), R.id.add_device_iv, "Add device");

        // the device list fails to load (as the presenter reports it)
        ((HomeLineChannelListFragment) line).onLoadDeviceError(new Exception("offline"));
        shadowOf(Looper.getMainLooper()).idle();
        OnScreen.assertShows(line.requireView(), R.id.retry_btn, "Retry");
    }

    /** A device row's swipe menu shows its settings button's art. */
    @Test
    public void aDeviceRowsSettingsButtonShowsItsArt() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        cloud.state.addDevice(ann, "P10000003", "ABCDEF", 1).name = "Gate";
        DeviceManager.getDevice("P10000003").remote();
        Fragment line = lineOf(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // A one-element array lets the lambda store the list it finds on each poll, since a local
        // variable captured by a lambda cannot be reassigned.
        ExpandableListView[] list = {null};
        OnScreen.waitFor(() -> line.getView() != null && groupOf(list[0] = ((PullToRefreshExpandableListView)
                line.requireView().findViewById(R.id.cameralist_elv)).getRefreshableView(), "P10000003") >= 0);
        // A fresh row is bound with no convert view, then laid out so that its child views get
        // real sizes.
        View row = list[0].getExpandableListAdapter().getGroupView(groupOf(list[0], "P10000003"), false, null, list[0]);
        OnScreen.layOut(row);
        ImageView settings = row.findViewById(R.id.setting_iv);
        // A drawable alone is not enough; a zero width or height would mean the art is set but not
        // visible.
        assertTrue(settings.getDrawable() != null && settings.getWidth() > 0 && settings.getHeight() > 0);
    }

    /**
     * Builds the home fragment in `activity` and taps the mode button at most twice until the LINE
     * child exists. It returns that child, or null if it never appeared.
     */
    private static Fragment lineOf(FragmentActivity activity) {
        HomeChannelListFragment home = new HomeChannelListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "HOME").commitNow();
        for (int i = 0; i < 2 && home.getChildFragmentManager().findFragmentByTag("LINE") == null; i++) {
            home.requireView().findViewById(R.id.title_left_two_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return home.getChildFragmentManager().findFragmentByTag("LINE");
    }

    /**
     * Binds a new group view for `group` rather than reading an on-screen row, so the result does
     * not depend on layout or scrolling.
     */
    private static String nameShown(ExpandableListView list, int group) {
        View row = list.getExpandableListAdapter().getGroupView(group, false, null, list);
        return ((TextView) row.findViewById(R.id.name_tv)).getText().toString();
    }

    /**
     * Returns the first group whose item matches `name`: a `LocalDevice` is matched by its name
     * and an `IDeviceInfo` by its serial. Any other item is skipped, and a null list, null adapter
     * or no match gives -1. For example, with group 0 a `LocalDevice` "Shop" and group 1 the
     * device P10000001, "Shop" gives 0, "P10000001" gives 1, and "Hall" gives -1 because cloud
     * devices are not matched by name.
     */
    private static int groupOf(ExpandableListView list, String name) {
        ExpandableListAdapter adapter = list == null ? null : list.getExpandableListAdapter();
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            Object item = adapter.getGroup(i);
            if (item instanceof LocalDevice ? name.equals(((LocalDevice) item).getName())
                    : item instanceof IDeviceInfo && name.equals(((IDeviceInfo) item).getDeviceSerial())) {
                return i;
            }
        }
        return -1;
    }
}
