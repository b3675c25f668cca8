package com.hikvision.hikconnect.devicesetting.storage;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.hc.CASClient.CASClient;
import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.devicemgt.storage.StorageCtrl;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A device's memory card: its state is read from the device, and a format request reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class StorageActivityTest {
    private CloudServer cloud;
    /**
     * The device held by CASClient; tests change its storages and operation code and read back
     * what the app did.
     */
    private CASClient.Device casDevice;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        CloudState.Device device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
        device.supportExt = "{\"4\":\"1\"}";
        // casIp and casPort match the server that is added to CASClient below, which ties this
        // cloud device to casDevice.
        device.casIp = "127.0.0.1";
        device.casPort = 6500;
        // Registered under operation code "op-1" and key "key-1"; the operation code test later
        // swaps the code.
        casDevice = CASClient.getInstance().addServer("127.0.0.1", 6500).addDevice("Q55667788", "op-1", "key-1", 0);
        casDevice.formatMillis = 60_000;
        // One storage with index "1" and type "SD"; one test adds a second.
        casDevice.addStorage("1", "SD", 30000);
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        // CASClient is a single instance across tests, so the server entry from setUp is removed
        // before the next test adds its own.
        CASClient.getInstance().removeServer("127.0.0.1", 6500);
        cloud.close();
    }

    /** Opens the first storage of the device and taps its format button, confirming. */
    private StorageActivity formatFirstStorage(Runnable beforeTap) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StorageActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667788");
        StorageActivity activity = Robolectric.buildActivity(StorageActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.storage_list);
        // Waits up to 300 passes for the adapter, which the page sets once it has the storages.
        for (int i = 0; i < 300 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // getView with no recycled view builds a fresh row for position 0 outside the list; the
        // test clicks buttons on that row.
        View row = list.getAdapter().getView(0, null, list);
        // The hook runs after the page has listed the storage but before the tap, so a test can
        // change the device in between.
        beforeTap.run();
        row.findViewById(R.id.format).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return activity;
    }

    @Test
    public void aPresentStorageIsFormattedOnTheDevice() throws Exception {
        formatFirstStorage(() -> { });
        // Waits for the CAS device to report status "3" for the card, then checks that the app's
        // own query reads the same value as a number.
        for (int i = 0; i < 300 && !"3".equals(casDevice.storages.get(0).status); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("3", casDevice.storages.get(0).status);
        assertEquals(3, StorageCtrl.getInstance().queryStorages("Q55667788", "").get(0).status);
    }

    @Test
    public void formattingAStorageTheDeviceReportsAbsentShowsTheError() throws Exception {
        // Clearing the storages after the row is built leaves the device with no card when the
        // format arrives.
        StorageActivity activity = formatFirstStorage(() -> casDevice.storages.clear());
        // The test expects a button worded "Cancel" on the page at this point.
        assertShows(activity.findViewById(android.R.id.content), R.id.cancel_btn, "Cancel");
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The toast is expected to be the format error text followed by the code in parentheses.
        assertEquals(activity.getString(R.string.storage_format_disk_error) + " (380086)",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStoragesAreReadAfterTheDeviceOperationCodeChanges() throws Exception {
        // The first query runs while the code is "op-1"; after the device's code becomes "op-2",
        // the second query must still list the one storage.
        StorageCtrl.getInstance().queryStorages("Q55667788", "");
        casDevice.operationCode = "op-2";
        assertEquals(1, StorageCtrl.getInstance().queryStorages("Q55667788", "").size());
    }

    /** On a device with two cards, the page of the first one still lists only that card once its formatting progress is polled. */
    @Test
    public void theProgressPollKeepsToTheOpenedCard() throws Exception {
        casDevice.addStorage("2", "SD", 30000);
        // The first card's status is set before the page opens, and only that card is expected in
        // the list.
        casDevice.storages.get(0).status = "3";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StorageActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667788");
        ActivityController<StorageActivity> controller = Robolectric.buildActivity(StorageActivity.class, intent).setup();
        ListView list = controller.get().findViewById(R.id.storage_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // Up to 100 passes at 50 ms, about 5 s, which outlasts the 3 s before the first poll; the
        // loop ends early if the count changes.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 1; i++) { // the first poll comes after 3 s
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, list.getAdapter().getCount());
        controller.destroy();
    }

    /** The storage's row offers a worded format button, which gives way to the progress once the format is confirmed. */
    @Test
    public void theFormatButtonShowsItsWordAndGivesWayToTheProgress() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StorageActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667788");
        StorageActivity activity = Robolectric.buildActivity(StorageActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.storage_list);
        waitFor(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertShows(row, R.id.format, "Storage format");

        View format = row.findViewById(R.id.format);
        format.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One idle pass runs what the confirm posted before any visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        boolean shown = true;
        // Walks from the format button up to the row and combines each view's visibility; if the
        // button is VISIBLE but its parent is GONE, shown ends false and the assertion passes.
        for (View v = format; v != row; v = (View) v.getParent()) {
            shown &= v.getVisibility() == View.VISIBLE;
        }
        assertFalse("the format button still shows while the storage formats", shown);
    }
}
