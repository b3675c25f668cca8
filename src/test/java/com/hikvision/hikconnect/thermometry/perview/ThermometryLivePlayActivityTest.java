/*
 * Builds the temperature live view activity for one channel on a 360 by 780 dp screen and checks
 * that its picture area keeps a 16:9 shape. setUp signs in an account, registers a device with the
 * temperature service on for channel 1, and loads that device through the device manager. tearDown
 * closes the cloud stub that setUp started.
 */
package com.hikvision.hikconnect.thermometry.perview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.hikconnect.thermometry.R;
import com.ys.devicemgr.DeviceManager;

import java.util.ArrayList;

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

/** On a phone taller than 16:9 the live view of a temperature channel keeps its picture at 16:9. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class, qualifiers = "w360dp-h780dp")
public class ThermometryLivePlayActivityTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // tempServiceEnable is set on the stub's record of channel 1, which is the channel the
        // test opens below.
        cloud.state.addDevice(ann, "Q12345678", "ABCDEF", 1).camera(1).tempServiceEnable = true;
        DeviceManager.getDevice("Q12345678").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void onATallPhoneThePictureIsLaidOutAt16To9() throws Exception {
        // what the temperature-screening list hands on when a channel is tapped
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(new SimpleDeviceCameraPair("Q12345678", -1L, 1, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThermometryLivePlayActivity.class)
                .putParcelableArrayListExtra("deviceCameras", cameras);
        ThermometryLivePlayActivity page = Robolectric.buildActivity(ThermometryLivePlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View window = page.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at exactly 360 by 780, the size the
        // qualifiers name; 780/360 is about 2.17, which is taller than 16/9, about 1.78.
        window.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(780, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 360, 780);
        View picture = page.findViewById(R.id.root_layout);
        assertTrue(picture.getHeight() > 0);
        // This uses integer division with a delta of 1. For example, a height of 202 gives 202 *
        // 16 / 9 = 359, so a width of 360 passes.
        assertEquals(picture.getHeight() * 16 / 9, picture.getWidth(), 1);
    }
}
