/*
 * Opens a camera's settings hub against a stub cloud and checks that each expected row is laid out
 * and shows its label. The test signs in an account and gives the device a supportExt map of
 * capability keys. It pulls the device from the cloud, starts the activity and waits for the
 * delete row before reading any row. The text that words returns is split by "|", which the checks
 * either strip or match on.
 */
package com.hikvision.hikconnect.devicesetting.setting;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rows of a camera's settings hub each show a word and fit on the screen together. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeviceSettingRowWordsTest {

    @Test
    public void theRowsShowTheirWords() throws Exception {
        // The stub cloud is closed in the finally block, so a failing assertion still shuts it
        // down.
        CloudServer cloud = CloudServer.start();
        try {
            // The app's server address points at the stub before the Retrofit cache is cleared, so
            // later calls are built against the stub's address.
            LocalInfo.getInstance().setCustomServerUrl(cloud.url());
            RetrofitFactory.clearCache();
            cloud.state.addArea(1, "Home", "1");
            AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
            CloudState.Account ann = cloud.state.addAccount("ann", "secret");
            ann.areaId = 1;
            CloudState.Session session = cloud.state.openSession(ann);
            AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
            CommonVariables.userId.set(ann.userId);
            CommonVariables.loginMode.set(1); // signed in with an account, as a login leaves it
            // disk (4), Wi-Fi cascade (440), time zone (46), languages (47), cloud (11, 12), DDNS (175) and the
            // four volumes (75, 77, 400, 401) support show their rows, and so does video encryption (9)
            CloudState.Device device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
            device.supportExt = "{\"4\":\"1\",\"440\":\"1\",\"46\":\"1\",\"47\":\"ENGLISH\",\"11\":\"1\",\"12\":\"1\",\"175\":\"1\",\"75\":\"1\",\"77\":\"1\",\"400\":\"1\",\"401\":\"1\",\"9\":\"1\"}";
            device.domain = "frontdoor";
            device.netIp = "192.0.2.40";
            // Fetches the device from the stub so the settings page has it when it opens;
            // supportExt, domain and netIp are set before this so the fetch carries them.
            DeviceManager.getDevice("Q55667788").remote();

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
            intent.putExtra("key_device_id", "Q55667788");
            DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
            View root = activity.findViewById(R.id.title_bar).getRootView();
            // Index i of rows pairs with index i of expected, so both arrays must keep the same
            // length and order.
            int[] rows = {R.id.connect_camera_layout, R.id.ll_wifi_topo, R.id.timeZoneLly, R.id.deviceTimePatternLly,
                    R.id.device_language_row, R.id.intercom_volume_layout, R.id.loudspeak_layout, R.id.micro_layout,
                    R.id.ring_volume_layout, R.id.storage_layout, R.id.version_layout, R.id.delete_device};
            String[] expected = {"Connect bind camera", "Wifi topology", "Time zone", "Time format", "Device language",
                    "Doorbell talk volume voice", "Doorbell loudspeakvoice", "Doorbell microvoice", "Doorbell ring volume voice",
                    "Storage status", "Device version", "Delete"};
            View delete = null;
            // Polls up to 300 times at 50 ms, about 15 s, until the delete row exists; each pass
            // drains the main looper and lays the window out, so the rows read below have been
            // measured and getHeight is meaningful.
            for (int i = 0; i < 300 && delete == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                layOut(root);
                delete = activity.findViewById(R.id.delete_device);
            }
            for (int i = 0; i < rows.length; i++) {
                View row = activity.findViewById(rows[i]);
                // A row that is hidden or has zero height fails, with its expected label as the
                // message.
                assertTrue(expected[i], row.isShown() && row.getHeight() > 0);
                // Separators are stripped and startsWith is used, so a row passes when its label
                // comes first, whatever value text follows it.
                String shown = words(row).replace("|", "");
                assertTrue(expected[i] + " in '" + shown + "'", shown.startsWith(expected[i]));
            }
            // The encryption switch is found through its parent row; the "|Video encryption|"
            // check needs the label as one whole text piece.
            View encrypt = (View) activity.findViewById(R.id.encrypt_button).getParent();
            assertTrue(words(encrypt), encrypt.isShown() && words(encrypt).contains("|Video encryption|"));
            // rows the holder's whole item is the control of
            String all = words(activity.findViewById(R.id.recycler_view)).replace("|", "");
            assertTrue(all, all.contains("Cloud") && all.contains("Remote configuration") && all.contains("Configuration ddns"));
        } finally {
            cloud.close();
        }
    }
}
