package com.hikvision.hikconnect.devicesetting.camera;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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
    private CloudServer cloud;

    @After
    public void tearDown() {
        if (cloud != null) cloud.close();
    }

    @Test
    public void bothChannelsAreOnTheScreen() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device device = cloud.state.addDevice(ann, "Q55667790", "ABCDEF", 2);
        device.camera(1).name = "Gate";
        device.camera(2).name = "Yard";
        DeviceManager.getDevice("Q55667790").remote();

        Intent open = new Intent(RuntimeEnvironment.getApplication(), MultiChannelActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667790");
        MultiChannelActivity page = Robolectric.buildActivity(MultiChannelActivity.class, open).setup().get();
        RecyclerView rows = page.findViewById(R.id.channel_list_rv);
        for (int i = 0; i < 300 && (rows.getAdapter() == null || rows.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layOut(rows);
        assertNotNull("the second channel is not laid out", rows.findViewHolderForAdapterPosition(1));
    }
}
