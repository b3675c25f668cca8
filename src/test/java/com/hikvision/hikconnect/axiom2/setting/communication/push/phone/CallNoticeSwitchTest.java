/*
 * Checks the call notice switch of one stored phone number. setUp seeds phone capabilities with
 * calls supported and messages not, and one number with calls off. The test opens the push screen,
 * binds that number's row by hand, clicks it, builds the started MessagePhoneSettingActivity and
 * finds its PhoneNoticeFragment. It then checks that the off icon shows before a click and the on
 * icon after. phonePage and notice scan the fragment managers for these pages.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.hikvision.hikconnect.axiom2.setting.communication.push.phone.fragment.PhoneNoticeFragment;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.OnScreen;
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

/** A phone number's call notice switch, opened from the push screen, shows whether calls are on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CallNoticeSwitchTest {
    private static final String CONFIG = "/ISAPI/SecurityCP/Configuration/";
    private static final String PHONES = CONFIG + "messageSendPhoneAdvanced";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q68024684", "ABCDEF", 1);
        hub.isapi.put(CONFIG + "sendCloud/capabilities", "{\"CloudCap\":{\"fireEventEnabled\":true}}");
        hub.isapi.put(CONFIG + "sendCloud", "{\"Cloud\":{\"fireEventEnabled\":false}}");
        // Calls are supported and messages are not, so the settings page is expected to offer the
        // call notice.
        hub.isapi.put(PHONES + "/capabilities", "{\"PhoneAnvancedCap\":{\"messageEnabled\":false,\"callEnabled\":true,\"Call\":{}}}");
        // Calls start off, which is why the off icon is expected to show first.
        hub.isapi.put(PHONES, "{\"List\":[{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"5550101\",\"callEnabled\":false,\"Call\":{}}}]}");
        hub.isapi.put(CONFIG + "zoneAlarmTimeFilter/capabilities", "{\"TimeCfgCap\":{}}");
        hub.isapi.put(CONFIG + "zoneAlarmTimeFilter", "{\"TimeCfg\":{\"zoneAlarmEventTimeIntervalFilterCfg\":0}}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024684");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theSwitchShowsCallsTurnedOn() throws Exception {
        PushActivity push = Robolectric.buildActivity(PushActivity.class).setup().get();
        View[] page = new View[1];
        // Waits until the phone page's list holds the single seeded number.
        waitFor(() -> (page[0] = phonePage(push)) != null && ((RecyclerView) page[0].findViewById(R.id.rv_phone)).getAdapter() != null
                && ((RecyclerView) page[0].findViewById(R.id.rv_phone)).getAdapter().getItemCount() == 1);
        RecyclerView numbers = page[0].findViewById(R.id.rv_phone);
        // The row is made with the adapter's own view type for position 0 and bound directly, so
        // its click listener is set without laying the list out.
        RecyclerView.ViewHolder row = numbers.getAdapter().createViewHolder(numbers, numbers.getAdapter().getItemViewType(0));
        numbers.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        // The intent recorded by the row click is used to build the settings activity.
        Intent next = shadowOf(push).getNextStartedActivity();
        MessagePhoneSettingActivity setting =
                Robolectric.buildActivity(MessagePhoneSettingActivity.class, next).setup().visible().get();
        OnScreen.layOut(setting.findViewById(android.R.id.content));
        assertEquals(0, setting.findViewById(R.id.title_bar).getTop());
        // The notice fragment is not yet there right after setup, so the test polls for it and its
        // view.
        waitFor(() -> notice(setting) != null && notice(setting).getView() != null);
        View notice = notice(setting).requireView();
        ImageView off = notice.findViewById(R.id.noticeEnableOutIv);
        ImageView on = notice.findViewById(R.id.noticeEnableIv);
        // With callEnabled false, the off icon is shown with a drawable and the on icon is hidden.
        assertTrue(off.isShown());
        assertNotNull(off.getDrawable());
        assertFalse(on.isShown());

        // Clicking the off icon swaps which icon is visible; no save is checked here.
        off.performClick();

        assertTrue(on.isShown());
        assertNotNull(on.getDrawable());
    }

    /**
     * Returns the phone push fragment's view, or null before it exists, so it can be used inside a
     * poll.
     */
    private static View phonePage(PushActivity push) {
        for (Fragment fragment : push.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhonePushFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * Returns the notice fragment, or null while it is not yet added.
     */
    private static Fragment notice(MessagePhoneSettingActivity setting) {
        for (Fragment fragment : setting.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhoneNoticeFragment) {
                return fragment;
            }
        }
        return null;
    }
}
