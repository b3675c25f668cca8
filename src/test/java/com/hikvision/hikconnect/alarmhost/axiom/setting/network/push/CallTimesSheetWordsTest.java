package com.hikvision.hikconnect.alarmhost.axiom.setting.network.push;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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
import org.robolectric.shadows.ShadowDialog;

/** The call times sheet of an alarm phone number's call page names its title and its cancel button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CallTimesSheetWordsTest {
    private static final String PHONES = "/ISAPI/SecurityCP/Configuration/messageSendPhoneAdvanced";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q35792474", "ABCDEF", 1);
        hub.isapi.put(PHONES + "/capabilities", "{\"PhoneAnvancedCap\":{\"messageEnabled\":false,\"callEnabled\":true,\"Call\":{\"fireEventEnabled\":true,\"numbersOfCalls\":{\"@min\":1,\"@max\":5}}}}");
        hub.isapi.put(PHONES, "{\"List\":[{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"5550101\",\"callEnabled\":true,\"Call\":{\"fireEventEnabled\":false,\"numbersOfCalls\":2}}}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q35792474");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theSheetNamesItsTitleAndCancel() throws Exception {
        MessagePhoneListActivity list = Robolectric.buildActivity(MessagePhoneListActivity.class).setup().get();
        RecyclerView numbers = list.findViewById(R.id.rv_channel);
        waitFor(() -> numbers.getAdapter() != null && numbers.getAdapter().getItemCount() == 1);
        RecyclerView.Adapter adapter = numbers.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(numbers, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        MessagePhoneSettingActivity setting = Robolectric.buildActivity(MessagePhoneSettingActivity.class, next).setup().get();
        waitFor(() -> page(setting) != null && page(setting).getView() != null);
        page(setting).requireView().findViewById(R.id.callTimesLl).performClick();
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.txt_cancel).getRootView();
        assertShows(sheet, R.id.txt_title, setting.getString(R.string.call_times));
        assertShows(sheet, R.id.txt_cancel, setting.getString(R.string.hc_public_cancel));
    }

    private static Fragment page(MessagePhoneSettingActivity setting) {
        for (Fragment fragment : setting.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhoneNoticeFragment) {
                return fragment;
            }
        }
        return null;
    }
}
