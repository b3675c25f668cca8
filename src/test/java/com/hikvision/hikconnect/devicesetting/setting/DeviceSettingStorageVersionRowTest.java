package com.hikvision.hikconnect.devicesetting.setting;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.DeviceInfoExt;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;
import cloudstub.UpgradeEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The settings screen of a camera with an abnormal disk and newer firmware. A class of its own: the firmware
 * offer leaves work running that must not reach another test of the settings screen in the same JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeviceSettingStorageVersionRowTest {
    private CloudServer cloud;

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
        device.name = "Front door";
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /** A camera whose disk is abnormal and that is offered newer firmware shows the disk notice and the update arrow. */
    @Test
    public void theStorageAndVersionRowShowTheDiskNoticeAndTheUpdateArrow() throws Exception {
        cloud.state.addDevice(cloud.state.device("Q55667788").getOwner(), "Q55667799", "ABCDEF", 1).supportExt = "{\"4\":\"1\"}";
        UpgradeEndpoints.offer(cloud.state, "Q55667799", "V5.6.0 build 210101", "Fixes the night mode");
        DeviceStatusInfo status = ((DeviceInfoExt) DeviceManager.getDevice("Q55667799").remote()).getStatusInfo();
        status.setDiskNum(1);
        status.setDiskState("1");
        status.save();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        intent.putExtra("key_device_id", "Q55667799");
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> {
            for (int k = 0; k < list.getAdapter().getItemCount(); k++) {
                if (list.getAdapter().getItemViewType(k) == SettingType.TYPE_WIFI_STORAGE_VERSION.ordinal()) {
                    list.scrollToPosition(k);
                }
            }
            layOut(list);
            return list.findViewById(R.id.version_arrow) != null && list.findViewById(R.id.version_arrow).isShown();
        });

        assertTrue(list.findViewById(R.id.storage_notice).isShown());
        assertShows(list, R.id.storage_notice, "Abnormal hard disk");
        assertShows(list, R.id.version_notice, "Version update");
        assertShows(list, R.id.version_arrow, "Version update");
        assertTrue(((ImageView) list.findViewById(R.id.version_arrow)).getDrawable() != null);
    }
}
