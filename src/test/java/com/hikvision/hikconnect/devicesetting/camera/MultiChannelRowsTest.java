/*
 * Checks the recorder channel pages as laid out on a phone-sized screen, each test starting its
 * own stub cloud and loading a device into the local device manager before opening a page. The
 * first two tests open the channel list and wait for its adapter or first row. The third opens the
 * edit page and lays it out once, with no waiting. Rows count as shown when RecyclerView has a
 * view holder for their position after layout.
 */
package com.hikvision.hikconnect.devicesetting.camera;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.scrolledIntoView;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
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

/** On a phone a recorder's channel list shows its channels one under the other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class MultiChannelRowsTest {
    /**
     * Started inside each test rather than in a setup method, so it is null if a test fails before
     * starting it.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        // The null check keeps tearDown from throwing over a failure that came earlier.
        if (cloud != null) cloud.close();
    }

    @Test
    public void bothChannelsAreOnTheScreen() throws Exception {
        cloud = CloudServer.start();
        // The signed-in account the device is added to.
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device device = cloud.state.addDevice(ann, "Q55667790", "ABCDEF", 2);
        device.camera(1).name = "Gate";
        device.camera(2).name = "Yard";
        // Loads the device from the stub locally so the page opened next finds it.
        DeviceManager.getDevice("Q55667790").remote();

        Intent open = new Intent(RuntimeEnvironment.getApplication(), MultiChannelActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667790");
        MultiChannelActivity page = Robolectric.buildActivity(MultiChannelActivity.class, open).setup().get();
        RecyclerView rows = page.findViewById(R.id.channel_list_rv);
        // Polls until the adapter holds at least two channels; a null adapter also keeps the loop
        // waiting.
        for (int i = 0; i < 300 && (rows.getAdapter() == null || rows.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layOut(rows);
        // RecyclerView gives a holder only for rows it laid out, so position 1 being present means
        // the second channel fits under the first.
        assertNotNull("the second channel is not laid out", rows.findViewHolderForAdapterPosition(1));
    }

    /** A W2S's channel list offers the connect camera entry, and its row shows the camera's cover, name and arrow. */
    @Test
    public void aW2sListOffersToConnectACameraAndShowsItsRow() throws Exception {
        cloud = CloudServer.start();
        CloudState.Device device = cloud.state.addDevice(SignedInAccount.ann(cloud), "Q55667791", "ABCDEF", 1);
        // Set before remote() so the local copy carries this model when the page reads it.
        device.model = "CS-W2S";
        device.camera(1).name = "Gate";
        DeviceManager.getDevice("Q55667791").remote();

        Intent open = new Intent(RuntimeEnvironment.getApplication(), MultiChannelActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667791");
        MultiChannelActivity page = Robolectric.buildActivity(MultiChannelActivity.class, open).setup().get();
        View root = page.findViewById(R.id.title_bar).getRootView();
        RecyclerView rows = page.findViewById(R.id.channel_list_rv);
        // Each pass lays out the whole window from the root, since the connect entry is checked
        // outside the list.
        waitFor(() -> {
            layOut(root);
            return rows.findViewHolderForAdapterPosition(0) != null;
        });
        assertShows(root, R.id.connect_camera_iv, "Connect camera");
        // The first channel's row view; the next three checks look for its content, cover and
        // arrow inside it.
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertShows(row, R.id.content, "Gate");
        assertShows(row, R.id.channel_bg, "Gate");
        assertShows(row, R.id.right_arrow, "Gate");
    }

    /** The edit page lists each channel's name in a field on the screen. */
    @Test
    public void theEditPageShowsEachChannelsNameField() throws Exception {
        cloud = CloudServer.start();
        CloudState.Device device = cloud.state.addDevice(SignedInAccount.ann(cloud), "Q55667790", "ABCDEF", 2);
        device.camera(1).name = "Gate";
        device.camera(2).name = "Yard";
        DeviceManager.getDevice("Q55667790").remote();

        Intent open = new Intent(RuntimeEnvironment.getApplication(), MultiEditChannelActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667790");
        MultiEditChannelActivity page = Robolectric.buildActivity(MultiEditChannelActivity.class, open).setup().get();
        View root = page.findViewById(R.id.title_bar).getRootView();
        RecyclerView rows = page.findViewById(R.id.channel_rv);
        // One layout with no polling, so the edit page must have filled its list during setup.
        layOut(root);

        assertNotNull("the second channel is not laid out", rows.findViewHolderForAdapterPosition(1));
        EditText yard = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.camera_name_et);
        assertEquals("Yard", yard.getText().toString());
        // Having a holder is not enough; the field must also be scrolled into the visible area.
        assertTrue("the field is off the screen", scrolledIntoView(yard));
    }
}
