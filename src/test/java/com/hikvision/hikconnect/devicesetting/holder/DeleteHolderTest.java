/*
 * Tests that the delete button on the device settings screen removes the device, against a stub
 * cloud. setUp signs an account in on the stub, adds one device and loads it into DeviceManager.
 * The test then scrolls the settings list until the delete row is bound, confirms the dialog and
 * waits for the activity to finish. Finally it checks that the stub no longer gives the device an
 * owner and that the local device list is empty.
 */
package com.hikvision.hikconnect.devicesetting.holder;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.setting.DeviceSettingActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Deleting a device from its settings screen removes it from the account on the cloud and from the app's list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeleteHolderTest {
    private CloudServer cloud;
    /**
     * The stub's device record; its owner is checked after deletion.
     */
    private CloudState.Device device;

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
        device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
        // Loads the device locally so the settings screen can find it by serial.
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theDeleteButtonRemovesTheDevice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        intent.putExtra("key_device_id", "Q55667788");
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View delete = null;
        // Polls for at most 200 rounds. The adapter may still be null or empty early on, so it is
        // checked before scrolling to the last row, which is where the delete row is found.
        for (int i = 0; i < 200 && delete == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            // Only bound rows can be searched, so the list is laid out after each scroll.
            layOut(list);
            delete = list.findViewById(R.id.delete_device);
        }

        delete.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        // A null owner means the stub unbound the device from the account.
        assertNull(device.getOwner());
        // The no-argument getDevice returns the local device list, which must now be empty.
        assertTrue(DeviceManager.getDevice().isEmpty());
    }
}
