package com.hikvision.hikconnect.alarmhost.axiom.setting.network.push;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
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

/** On a phone the hub's message number list shows its numbers one under the other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class MessagePhoneListRowsTest {
    private CloudServer cloud;

    @After
    public void tearDown() {
        if (cloud != null) cloud.close();
    }

    @Test
    public void bothRowsAreOnTheScreen() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q35792470", "ABCDEF", 4);
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/messageSendPhoneAdvanced/capabilities", "{\"PhoneAnvancedCap\":{}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/messageSendPhoneAdvanced", "{\"List\":["
                + "{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"5550101\"}},{\"PhoneAnvanced\":{\"id\":2,\"numbers\":\"5550102\"}}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q35792470");
        DeviceManager.getDevice("Q35792470").remote();

        MessagePhoneListActivity page = Robolectric.buildActivity(MessagePhoneListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessagePhoneListActivity.class)).setup().get();
        RecyclerView rows = page.findViewById(R.id.rv_channel);
        for (int i = 0; i < 300 && (rows.getAdapter() == null || rows.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layOut(rows);
        assertNotNull("the second number is not laid out", rows.findViewHolderForAdapterPosition(1));
    }
}
