package com.hikvision.hikconnect.alarmhost.axiom.setting.network.push;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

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
import org.robolectric.annotation.Config;

/**
 * The hub's alarm phone list names its retry button after a failed load and its add buttons, alone or under the
 * numbers; the add page it opens names its add button and shows its clear button's art.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class MessagePhoneListWordsTest {
    private static final String PHONES = "/ISAPI/SecurityCP/Configuration/messageSendPhoneAdvanced";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q35792469", "ABCDEF", 1);
        hub.isapi.put(PHONES + "/capabilities", "{\"PhoneAnvancedCap\":{}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q35792469");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theRetryAndAddButtonsShowTheirWords() throws Exception {
        hub.online = false;
        MessagePhoneListActivity first = Robolectric.buildActivity(MessagePhoneListActivity.class).setup().get();
        View retry = first.findViewById(R.id.btn_load);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertShows(first.findViewById(android.R.id.content), R.id.btn_load, first.getString(R.string.hc_public_retry));

        hub.online = true;
        hub.isapi.put(PHONES, "{\"List\":[{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"\"}}]}");
        retry.performClick();
        waitFor(() -> first.findViewById(R.id.tv_add).getVisibility() == View.VISIBLE);
        assertShows(first.findViewById(android.R.id.content), R.id.tv_add, first.getString(R.string.add_phone));

        hub.isapi.put(PHONES, "{\"List\":[{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"5550101\"}},"
                + "{\"PhoneAnvanced\":{\"id\":2,\"numbers\":\"\"}}]}");
        MessagePhoneListActivity second = Robolectric.buildActivity(MessagePhoneListActivity.class).setup().get();
        waitFor(() -> second.findViewById(R.id.ly_content).getVisibility() == View.VISIBLE
                && second.findViewById(R.id.btn_load).getVisibility() == View.GONE);
        assertShows(second.findViewById(android.R.id.content), R.id.ly_add, second.getString(R.string.add_phone));

        second.findViewById(R.id.ly_add).performClick();
        AddPhoneActivity adding = Robolectric.buildActivity(AddPhoneActivity.class, shadowOf(second).getNextStartedActivity()).setup().get();
        ((EditText) adding.findViewById(R.id.phoneEdt)).setText("5550199");
        assertShows(adding.findViewById(android.R.id.content), R.id.addPhoneBtn, adding.getString(R.string.kAdd));
        assertNotNull(((ImageButton) adding.findViewById(R.id.phoneDelIb)).getDrawable());
    }
}
