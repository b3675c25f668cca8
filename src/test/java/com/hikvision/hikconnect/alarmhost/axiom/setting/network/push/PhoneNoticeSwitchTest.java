package com.hikvision.hikconnect.alarmhost.axiom.setting.network.push;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.setting.network.push.fragment.PhoneNoticeFragment;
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

/** An alarm phone number's call notice switch shows whether calls are on (a hub that calls but sends no SMS). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PhoneNoticeSwitchTest {
    private static final String PHONES = "/ISAPI/SecurityCP/Configuration/messageSendPhoneAdvanced";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q35792470", "ABCDEF", 1);
        hub.isapi.put(PHONES + "/capabilities", "{\"PhoneAnvancedCap\":{\"messageEnabled\":false,"
                + "\"callEnabled\":true,\"Call\":{}}}");
        hub.isapi.put(PHONES, "{\"List\":[{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"5550101\","
                + "\"callEnabled\":false,\"Call\":{}}}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q35792470");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theSwitchShowsCallsTurnedOn() throws Exception {
        MessagePhoneListActivity list = Robolectric.buildActivity(MessagePhoneListActivity.class).setup().get();
        RecyclerView numbers = list.findViewById(R.id.rv_channel);
        waitFor(() -> numbers.getAdapter() != null && numbers.getAdapter().getItemCount() == 1);
        RecyclerView.Adapter adapter = numbers.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(numbers, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        MessagePhoneSettingActivity setting =
                Robolectric.buildActivity(MessagePhoneSettingActivity.class, next).setup().visible().get();
        waitFor(() -> notice(setting) != null && notice(setting).getView() != null);
        View page = notice(setting).requireView();
        ImageView off = page.findViewById(R.id.noticeEnableOutIv);
        ImageView on = page.findViewById(R.id.noticeEnableIv);
        assertTrue(off.isShown());
        assertNotNull(off.getDrawable());
        assertFalse(on.isShown());

        off.performClick();

        assertTrue(on.isShown());
        assertNotNull(on.getDrawable());
    }

    private static Fragment notice(MessagePhoneSettingActivity setting) {
        for (Fragment fragment : setting.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhoneNoticeFragment) {
                return fragment;
            }
        }
        return null;
    }
}
