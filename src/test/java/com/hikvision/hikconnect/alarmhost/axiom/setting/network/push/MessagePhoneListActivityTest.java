package com.hikvision.hikconnect.alarmhost.axiom.setting.network.push;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The hub's alarm phone numbers are listed, and a number added fills the hub's free slot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class MessagePhoneListActivityTest {
    private static final String PHONES = "/ISAPI/SecurityCP/Configuration/messageSendPhoneAdvanced";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q35792468", "ABCDEF", 1);
        hub.isapi.put(PHONES + "/capabilities", "{\"PhoneAnvancedCap\":{}}");
        hub.isapi.put(PHONES, "{\"List\":[{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"5550101\"}},"
                + "{\"PhoneAnvanced\":{\"id\":2,\"numbers\":\"\"}}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q35792468");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void anAddedNumberIsStoredOnTheHubAndListed() throws Exception {
        ActivityController<MessagePhoneListActivity> controller =
                Robolectric.buildActivity(MessagePhoneListActivity.class).setup();
        MessagePhoneListActivity list = controller.get();
        RecyclerView numbers = list.findViewById(R.id.rv_channel);
        waitFor(() -> numbers.getAdapter() != null && numbers.getAdapter().getItemCount() == 1);
        assertEquals("5550101", numberAt(numbers, 0));

        list.findViewById(R.id.ly_add).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        AddPhoneActivity adding = Robolectric.buildActivity(AddPhoneActivity.class, next).setup().get();
        ((EditText) adding.findViewById(R.id.phoneEdt)).setText("5550199");
        adding.findViewById(R.id.addPhoneBtn).performClick();
        waitFor(() -> hub.isapi.get(PHONES).contains("{\"id\":2,\"numbers\":\"5550199\""));
        waitFor(adding::isFinishing);

        controller.pause().stop().restart().start().resume();
        waitFor(() -> numbers.getAdapter().getItemCount() == 2);
        assertEquals("5550199", numberAt(numbers, 1));
    }

    private static String numberAt(RecyclerView numbers, int position) {
        RecyclerView.Adapter adapter = numbers.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(numbers, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.tv_phone_no)).getText().toString();
    }
}
