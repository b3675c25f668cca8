/*
 * Checks that a phone number allowed both calls and messages opens a setting screen with Call and
 * Message tabs, and that tapping Message turns the pager to its second page. The test starts a
 * stubbed cloud, gives its hub canned ISAPI answers, and points the data manager at that hub's
 * serial before the push activity is built. It then waits for the phone fragment's list to hold
 * the single number, clicks that row, and builds the setting activity from the intent the click
 * recorded. phonePage finds the phone fragment's view for that wait.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.setting.communication.push.PushActivity;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A number that takes calls and messages names its two tabs, and tapping messages shows that page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class MessagePhoneTabsTest {
    /**
     * This prefix is shared by every hub configuration path stubbed below.
     */
    private static final String CONFIG = "/ISAPI/SecurityCP/Configuration/";
    private static final String PHONES = CONFIG + "messageSendPhoneAdvanced";

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theMessageTabOpensItsPage() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // The hub is added under Ann's account with serial Q68024687. The data manager is later
        // set to the same serial so the screens query this hub.
        CloudState.Device hub = cloud.state.addDevice(ann, "Q68024687", "ABCDEF", 1);
        // The answers for cloud push, phone and alarm time filter settings are stored before any
        // activity is built, so the screen's first loads find them.
        hub.isapi.put(CONFIG + "sendCloud/capabilities", "{\"CloudCap\":{\"fireEventEnabled\":true}}");
        hub.isapi.put(CONFIG + "sendCloud", "{\"Cloud\":{\"fireEventEnabled\":false}}");
        // The capability sets both messageEnabled and callEnabled to true. That is the case whose
        // two tabs the test checks.
        hub.isapi.put(PHONES + "/capabilities", "{\"PhoneAnvancedCap\":{\"messageEnabled\":true,\"callEnabled\":true,"
                + "\"Call\":{},\"Message\":{}}}");
        // The list holds exactly one number, which is why the wait below expects an item count of
        // 1.
        hub.isapi.put(PHONES, "{\"List\":[{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"5550101\",\"callEnabled\":false,"
                + "\"Call\":{},\"Message\":{}}}]}");
        hub.isapi.put(CONFIG + "zoneAlarmTimeFilter/capabilities", "{\"TimeCfgCap\":{}}");
        hub.isapi.put(CONFIG + "zoneAlarmTimeFilter", "{\"TimeCfg\":{\"zoneAlarmEventTimeIntervalFilterCfg\":0}}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024687");

        PushActivity push = Robolectric.buildActivity(PushActivity.class).setup().get();
        // A lambda can capture only effectively final locals, so this one-slot array carries the
        // found view out of the wait condition.
        View[] page = new View[1];
        // The wait polls until the fragment's view exists, its list has an adapter, and the
        // adapter holds the one number. Clicking the row any earlier would find no row to bind.
        waitFor(() -> (page[0] = phonePage(push)) != null && ((RecyclerView) page[0].findViewById(R.id.rv_phone)).getAdapter() != null
                && ((RecyclerView) page[0].findViewById(R.id.rv_phone)).getAdapter().getItemCount() == 1);
        RecyclerView numbers = page[0].findViewById(R.id.rv_phone);
        // The row is created and bound through the adapter by hand, so its click listener is set
        // without the list being laid out.
        RecyclerView.ViewHolder row = numbers.getAdapter().createViewHolder(numbers, numbers.getAdapter().getItemViewType(0));
        numbers.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        // Robolectric only records the intent the row started. The setting screen is built from
        // that intent, so it gets whatever extras the row put in it.
        Intent next = shadowOf(push).getNextStartedActivity();
        MessagePhoneSettingActivity setting = Robolectric.buildActivity(MessagePhoneSettingActivity.class, next).setup().visible().get();
        View screen = setting.findViewById(android.R.id.content);
        // The two radio buttons act as the tabs, and each must show its English label.
        assertShows(screen, R.id.callRb, "Call");
        assertShows(screen, R.id.messageRb, "Message");

        setting.findViewById(R.id.messageRb).performClick();

        // After a tap on messageRb, the pager must stand at index 1, its second page.
        assertEquals(1, ((ViewPager) setting.findViewById(R.id.phoneViewPager)).getCurrentItem());
    }

    /**
     * This returns null while no PhonePushFragment has been added or its view is not yet created.
     * The null keeps the caller's waitFor polling.
     */
    private static View phonePage(PushActivity push) {
        for (Fragment fragment : push.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhonePushFragment) {
                return fragment.getView();
            }
        }
        return null;
    }
}
