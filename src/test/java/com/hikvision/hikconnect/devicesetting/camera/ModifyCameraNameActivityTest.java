/*
 * Drives the channel pages against a stub cloud started for each test. Rename and hide actions are
 * checked in three places: the stub's stored state, the phone's local device data, and a freshly
 * built page. setUp signs the account in and loads a two-channel recorder locally. The tests then
 * open pages from the intents the UI starts and poll with idle() until the network work lands. The
 * stub state in the device field is what each test reads back after a UI action.
 */
package com.hikvision.hikconnect.devicesetting.camera;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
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

/**
 * A recorder channel renamed from its channel page: the new name reaches the cloud, the other channel keeps its own.
 * A channel hidden on the recorder's channel list is hidden at the cloud and stays hidden once the list is read again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ModifyCameraNameActivityTest {
    /**
     * Stub HTTP server started anew in setUp and closed in tearDown, so no state crosses tests.
     */
    private CloudServer cloud;
    /**
     * The recorder as the stub stores it; tests read its channels here to see what the app sent.
     */
    private CloudState.Device device;

    /**
     * Order matters: the stub must run before its URL is saved, and the session and user id must
     * be set before UserVariables.reset and before the device is read with remote().
     */
    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        // Cleared after the custom server URL is set, so requests made from here on start from the
        // stub's address.
        RetrofitFactory.clearCache();
        cloud.state.addArea(1, "Home", "1");
        // Both domains of area 1 point at the same stub.
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        // Two channels, numbered 1 and 2, whose names are set on the next lines.
        device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 2);
        device.camera(1).name = "Gate";
        device.camera(2).name = "Yard";
        // Reads the recorder from the stub into the local device manager before any page opens, so
        // pages can find Q55667788 without waiting.
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * Sleeps so background requests to the stub can answer, then runs what they posted to the main
     * looper; a 200-pass poll thus waits at most about 10 s of sleep, a 300-pass poll about 15 s.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNewChannelNameReachesTheCloudAndIsShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraConfigActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667788");
        intent.putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 2);
        CameraConfigActivity channel = Robolectric.buildActivity(CameraConfigActivity.class, intent).setup().get();
        // Gives every view a size and position so getTop and the on-screen checks have real
        // coordinates.
        OnScreen.layOut(channel.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, channel.findViewById(R.id.title_bar).getTop());
        assertEquals("Yard", ((TextView) channel.findViewById(R.id.tv_camera_name)).getText().toString());
        OnScreen.assertShows(channel.findViewById(android.R.id.content), R.id.ll_camera_name, "Name");
        channel.findViewById(R.id.ll_camera_name).performClick();
        // Under Robolectric the tap only records the intent; the test builds the rename page from
        // it itself, so the extras it carries are what the rename page gets.
        Intent opened = shadowOf(channel).getNextStartedActivity();
        assertEquals(ModifyCameraNameActivity.class.getName(), opened.getComponent().getClassName());

        ModifyCameraNameActivity page = Robolectric.buildActivity(ModifyCameraNameActivity.class, opened).setup().get();
        OnScreen.layOut(page.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, page.findViewById(R.id.title_bar).getTop());
        ImageView clear = page.findViewById(R.id.name_del);
        assertNotNull(clear.getDrawable());
        assertTrue(clear.getWidth() > 0 && clear.getHeight() > 0);
        ((EditText) page.findViewById(R.id.et_camera_name)).setText("Driveway");
        page.findViewById(R.id.title_bar).findViewById(R.id.title_bar_right_save).performClick();
        // The page finishing is the sign the save returned; the cloud's stored name is checked
        // after.
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            idle();
        }
        assertTrue(page.isFinishing());
        assertEquals("Driveway", device.camera(2).name);
        // Channel 1 must keep its name, so the rename is sent for channel 2 only.
        assertEquals("Gate", device.camera(1).name);

        // Built from the same intent as the first page, with no remote() in between, so the new
        // name must come from the local copy updated by the save.
        CameraConfigActivity again = Robolectric.buildActivity(CameraConfigActivity.class, intent).setup().get();
        assertEquals("Driveway", ((TextView) again.findViewById(R.id.tv_camera_name)).getText().toString());
    }

    /** The keyboard offers "done" on the channel name (not a new line), and "done" saves the name. */
    @Test
    public void theKeyboardsDoneSavesTheChannelName() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraConfigActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667788");
        intent.putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 2);
        CameraConfigActivity channel = Robolectric.buildActivity(CameraConfigActivity.class, intent).setup().get();
        channel.findViewById(R.id.ll_camera_name).performClick();
        ModifyCameraNameActivity page = Robolectric.buildActivity(ModifyCameraNameActivity.class,
                shadowOf(channel).getNextStartedActivity()).setup().get();
        EditText name = page.findViewById(R.id.et_camera_name);
        name.setText("Driveway");
        // Left empty here; onCreateInputConnection fills in the field's imeOptions.
        EditorInfo keyboard = new EditorInfo();
        // Masking keeps only the action the field declares, and that action is sent as the
        // keyboard's done key would send it.
        name.onCreateInputConnection(keyboard).performEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            idle();
        }

        // With this flag set the keyboard's enter key would insert a line instead of offering the
        // action.
        assertEquals(0, keyboard.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        assertEquals("Driveway", device.camera(2).name);
    }

    @Test
    public void aChannelHiddenOnTheChannelListIsHiddenAtTheCloudAndReadBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiChannelActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667788");
        MultiChannelActivity page = Robolectric.buildActivity(MultiChannelActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.channel_list_rv);
        View hide = null;
        // Polls until a row named Gate is bound; each pass lays the list out again so RecyclerView
        // creates rows for items that arrived. If none appears, hide stays null and the click
        // below throws.
        for (int i = 0; i < 300 && hide == null; i++) {
            idle();
            layOut(list);
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                if ("Gate".equals(((TextView) row.findViewById(R.id.camera_name_tv)).getText().toString())) {
                    hide = row.findViewById(R.id.hide_show_channel_iv);
                }
            }
        }
        hide.performClick();
        // Waits until both the stub and the local copy show channel 1 hidden; shownLocally
        // returning -1 also keeps the loop going.
        for (int i = 0; i < 300 && (device.camera(1).shown || shownLocally(1) != 0); i++) {
            idle();
        }
        assertFalse(device.camera(1).shown);
        assertEquals(0, shownLocally(1));

        // Reads the recorder from the stub again; channel 1 must stay 0 and channel 2 stay 1, so
        // the re-read keeps each channel's own state.
        DeviceManager.getDevice("Q55667788").remote();
        assertEquals(0, shownLocally(1));
        assertEquals(1, shownLocally(2));
    }

    /** The isShow the phone keeps for channelNo of the recorder. */
    private static int shownLocally(int channelNo) {
        // The local channel list as DeviceManager holds it for the recorder; -1 is returned when
        // channelNo is not in it.
        for (CameraInfoExt camera : DeviceManager.getCameraInfoIgnoreSignal("Q55667788")) {
            if (camera.getChannelNo() == channelNo) {
                return camera.getCameraInfo().getIsShow();
            }
        }
        return -1;
    }
}
