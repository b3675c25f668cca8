/*
 * Checks that the message alert page of one stored phone number names its rows. The capabilities
 * offer messages with a fire event and an arm range of 1 to 2, and no calls; the number has
 * messages on. The test goes from the push screen to MessagePhoneSettingActivity as in the call
 * notice test and waits for MessageAlertFragment. It then asserts the fire event and arm labels,
 * and that the message switch is shown with a height and a drawable.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.setting.communication.push.PushActivity;
import com.hikvision.hikconnect.axiom2.setting.communication.push.phone.fragment.MessageAlertFragment;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A phone number's message page, opened from the push screen, names its event and area rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class MessageAlertWordsTest {
    private static final String CONFIG = "/ISAPI/SecurityCP/Configuration/";
    private static final String PHONES = CONFIG + "messageSendPhoneAdvanced";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q68024686", "ABCDEF", 1);
        hub.isapi.put(CONFIG + "sendCloud/capabilities", "{\"CloudCap\":{\"fireEventEnabled\":true}}");
        hub.isapi.put(CONFIG + "sendCloud", "{\"Cloud\":{\"fireEventEnabled\":false}}");
        // Messages are supported and calls are not, so the message page is the one expected to
        // appear.
        hub.isapi.put(PHONES + "/capabilities", "{\"PhoneAnvancedCap\":{\"messageEnabled\":true,\"callEnabled\":false,"
                + "\"Message\":{\"fireEventEnabled\":true,\"arm\":{\"@min\":1,\"@max\":2}}}}");
        // The number has messages on and fire off, and its arm list holds 1, inside the
        // capability's range of 1 to 2.
        hub.isapi.put(PHONES, "{\"List\":[{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"5550101\",\"messageEnabled\":true,"
                + "\"Message\":{\"fireEventEnabled\":false,\"arm\":[1]}}}]}");
        hub.isapi.put(CONFIG + "zoneAlarmTimeFilter/capabilities", "{\"TimeCfgCap\":{}}");
        hub.isapi.put(CONFIG + "zoneAlarmTimeFilter", "{\"TimeCfg\":{\"zoneAlarmEventTimeIntervalFilterCfg\":0}}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024686");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theRowsShowTheirWords() throws Exception {
        PushActivity push = Robolectric.buildActivity(PushActivity.class).setup().get();
        View[] list = new View[1];
        // Waits for the phone page and its list of one number.
        waitFor(() -> (list[0] = phonePage(push)) != null && ((RecyclerView) list[0].findViewById(R.id.rv_phone)).getAdapter() != null
                && ((RecyclerView) list[0].findViewById(R.id.rv_phone)).getAdapter().getItemCount() == 1);
        RecyclerView numbers = list[0].findViewById(R.id.rv_phone);
        // The row is created and bound by hand so its click can be fired without layout.
        RecyclerView.ViewHolder row = numbers.getAdapter().createViewHolder(numbers, numbers.getAdapter().getItemViewType(0));
        numbers.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        Intent next = shadowOf(push).getNextStartedActivity();
        MessagePhoneSettingActivity setting =
                Robolectric.buildActivity(MessagePhoneSettingActivity.class, next).setup().visible().get();
        // The array lets the polling lambda keep the fragment it finds.
        Fragment[] sms = new Fragment[1];
        waitFor(() -> (sms[0] = messages(setting)) != null && sms[0].getView() != null);
        View page = sms[0].requireView();

        // fireEventLl and armAuthLl match the fire event and arm entries of the capabilities.
        assertShows(page, R.id.fireEventLl, "Fire event");
        assertShows(page, R.id.armAuthLl, "Arm auth");
        ImageView on = page.findViewById(R.id.messageEnableIv);
        // A shown switch with a height above zero takes up space on the page.
        assertTrue(on.isShown() && on.getHeight() > 0);
        assertNotNull(on.getDrawable());
    }

    private static View phonePage(PushActivity push) {
        for (Fragment fragment : push.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhonePushFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * Returns the message alert fragment, or null while it is not yet added.
     */
    private static Fragment messages(MessagePhoneSettingActivity setting) {
        for (Fragment fragment : setting.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageAlertFragment) {
                return fragment;
            }
        }
        return null;
    }
}
