package com.hikvision.hikconnect.alarmhost.axiom.setting.network.push;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.setting.network.push.fragment.MessageAlertFragment;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * An alarm phone number's SMS settings, changed from the number in the list, are saved on the hub
 * (a hub that sends SMS but makes no calls: the SMS page alone, in the screen's plain container):
 * the fire alarm SMS, and an area added on the area list of the arming SMS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class MessagePhoneSettingActivityTest {
    private static final String PHONES = "/ISAPI/SecurityCP/Configuration/messageSendPhoneAdvanced";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q35792469", "ABCDEF", 1);
        hub.isapi.put(PHONES + "/capabilities", "{\"PhoneAnvancedCap\":{\"messageEnabled\":true,"
                + "\"callEnabled\":false,\"Message\":{\"fireEventEnabled\":true,\"arm\":{\"@min\":1,\"@max\":2}}}}");
        hub.isapi.put(PHONES, "{\"List\":[{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"5550101\","
                + "\"messageEnabled\":true,\"Message\":{\"fireEventEnabled\":false,\"arm\":[1]}}}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q35792469");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aFireAlarmSmsSwitchedOnIsSavedOnTheHub() throws Exception {
        MessagePhoneListActivity list = Robolectric.buildActivity(MessagePhoneListActivity.class).setup().get();
        RecyclerView numbers = list.findViewById(R.id.rv_channel);
        waitFor(() -> numbers.getAdapter() != null && numbers.getAdapter().getItemCount() == 1);
        RecyclerView.Adapter adapter = numbers.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(numbers, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.performClick();

        Intent next = shadowOf(list).getNextStartedActivity();
        MessagePhoneSettingActivity setting =
                Robolectric.buildActivity(MessagePhoneSettingActivity.class, next).setup().get();
        waitFor(() -> messageAlert(setting) != null && messageAlert(setting).getView() != null);
        Fragment sms = messageAlert(setting);
        CheckBox fire = sms.requireView().findViewById(R.id.fireEventCb);
        sms.requireView().findViewById(R.id.fireEventLl).performClick();
        assertTrue(fire.isChecked());

        sms.requireView().findViewById(R.id.armAuthLl).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        SelectSubsystemActivity areas = Robolectric.buildActivity(SelectSubsystemActivity.class, pick.intent).setup().get();
        RecyclerView rows = areas.findViewById(R.id.subsystemRv);
        assertEquals(2, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder second = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(second, 1);
        second.itemView.performClick();
        areas.onBackPressed();
        shadowOf(setting).receiveResult(pick.intent, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        TextView armAreas = sms.requireView().findViewById(R.id.armAuthTv);
        assertEquals(setting.getString(R.string.subsystem_name_format, 1) + ", "
                + setting.getString(R.string.subsystem_name_format, 2), armAreas.getText().toString());

        setting.onBackPressed();
        waitFor(() -> hub.isapi.get(PHONES).contains("\"fireEventEnabled\":true")
                && hub.isapi.get(PHONES).contains("\"arm\":[1,2]"));
        waitFor(setting::isFinishing);
    }

    private static Fragment messageAlert(MessagePhoneSettingActivity setting) {
        for (Fragment fragment : setting.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageAlertFragment) {
                return fragment;
            }
        }
        return null;
    }
}
