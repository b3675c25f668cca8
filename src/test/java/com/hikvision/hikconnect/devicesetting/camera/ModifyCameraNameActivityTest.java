package com.hikvision.hikconnect.devicesetting.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.hikconnect.devicesetting.R;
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

/** A recorder channel renamed from its channel page: the new name reaches the cloud, the other channel keeps its own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ModifyCameraNameActivityTest {
    private CloudServer cloud;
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
        device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 2);
        device.camera(1).name = "Gate";
        device.camera(2).name = "Yard";
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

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
        assertEquals("Yard", ((TextView) channel.findViewById(R.id.tv_camera_name)).getText().toString());
        channel.findViewById(R.id.ll_camera_name).performClick();
        Intent opened = shadowOf(channel).getNextStartedActivity();
        assertEquals(ModifyCameraNameActivity.class.getName(), opened.getComponent().getClassName());

        ModifyCameraNameActivity page = Robolectric.buildActivity(ModifyCameraNameActivity.class, opened).setup().get();
        ((EditText) page.findViewById(R.id.et_camera_name)).setText("Driveway");
        page.findViewById(R.id.title_bar).findViewById(R.id.title_bar_right_save).performClick();
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            idle();
        }
        assertTrue(page.isFinishing());
        assertEquals("Driveway", device.camera(2).name);
        assertEquals("Gate", device.camera(1).name);

        CameraConfigActivity again = Robolectric.buildActivity(CameraConfigActivity.class, intent).setup().get();
        assertEquals("Driveway", ((TextView) again.findViewById(R.id.tv_camera_name)).getText().toString());
    }
}
