/*
 * Checks the English labels on a phone number's call notice page and the Cancel button of the call
 * count sheet. setUp starts a stubbed cloud and stores hub answers in which the one number has
 * calls on and messages off, and tearDown closes the cloud. The test opens the push screen, waits
 * for the number's row, clicks it, and builds the setting activity from the recorded intent. It
 * then waits for the notice fragment and its view before checking three rows and tapping the call
 * count row. phonePage and notice search the two activities' fragment managers and return null
 * until their fragment is there, which keeps each wait polling.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.setting.communication.push.PushActivity;
import com.hikvision.hikconnect.axiom2.setting.communication.push.phone.fragment.PhoneNoticeFragment;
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
import org.robolectric.shadows.ShadowDialog;

/** A phone number's call notice page, opened from the push screen, names its rows and its call count sheet's cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PhoneNoticeWordsTest {
    /**
     * This prefix is shared by every hub configuration path stubbed in setUp.
     */
    private static final String CONFIG = "/ISAPI/SecurityCP/Configuration/";
    private static final String PHONES = CONFIG + "messageSendPhoneAdvanced";

    /**
     * setUp starts this cloud before each test and tearDown closes it after each test.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // The hub gets serial Q68024688. The data manager is set to the same serial at the end of
        // setUp so the screens read this hub.
        CloudState.Device hub = cloud.state.addDevice(ann, "Q68024688", "ABCDEF", 1);
        hub.isapi.put(CONFIG + "sendCloud/capabilities", "{\"CloudCap\":{\"fireEventEnabled\":true}}");
        hub.isapi.put(CONFIG + "sendCloud", "{\"Cloud\":{\"fireEventEnabled\":false}}");
        // The capability turns messages off and calls on. Its Call part offers fire event and zone
        // tamper switches and a call count range from @min 1 to @max 3.
        hub.isapi.put(PHONES + "/capabilities", "{\"PhoneAnvancedCap\":{\"messageEnabled\":false,\"callEnabled\":true,"
                + "\"Call\":{\"fireEventEnabled\":true,\"zoneAlarmTamperEnabled\":true,\"numbersOfCalls\":{\"@min\":1,\"@max\":3}}}}");
        // The saved number has calls on, fire event off and numbersOfCalls 2, which lies inside
        // the advertised range of 1 to 3.
        hub.isapi.put(PHONES, "{\"List\":[{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"5550101\",\"callEnabled\":true,"
                + "\"Call\":{\"fireEventEnabled\":false,\"numbersOfCalls\":2}}}]}");
        hub.isapi.put(CONFIG + "zoneAlarmTimeFilter/capabilities", "{\"TimeCfgCap\":{}}");
        hub.isapi.put(CONFIG + "zoneAlarmTimeFilter", "{\"TimeCfg\":{\"zoneAlarmEventTimeIntervalFilterCfg\":0}}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024688");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theRowsShowTheirWords() throws Exception {
        PushActivity push = Robolectric.buildActivity(PushActivity.class).setup().get();
        // This one-slot array lets the wait lambda hand the found page view out.
        View[] list = new View[1];
        // The wait runs until the push screen's list holds its single number, so the row bound
        // next exists.
        waitFor(() -> (list[0] = phonePage(push)) != null && ((RecyclerView) list[0].findViewById(R.id.rv_phone)).getAdapter() != null
                && ((RecyclerView) list[0].findViewById(R.id.rv_phone)).getAdapter().getItemCount() == 1);
        RecyclerView numbers = list[0].findViewById(R.id.rv_phone);
        // The row is bound by hand through the adapter so its click listener is set without a
        // layout pass.
        RecyclerView.ViewHolder row = numbers.getAdapter().createViewHolder(numbers, numbers.getAdapter().getItemViewType(0));
        numbers.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        // The click only records an intent. The setting screen is built from it so it receives the
        // row's extras.
        Intent next = shadowOf(push).getNextStartedActivity();
        MessagePhoneSettingActivity setting =
                Robolectric.buildActivity(MessagePhoneSettingActivity.class, next).setup().visible().get();
        Fragment[] calls = new Fragment[1];
        // The notice fragment may be added after setup returns, and its view exists only after
        // creation. Both are awaited so requireView does not throw.
        waitFor(() -> (calls[0] = notice(setting)) != null && calls[0].getView() != null);
        View page = calls[0].requireView();

        // Each row must show its English label.
        assertShows(page, R.id.callTimesLl, "Call times");
        assertShows(page, R.id.alarmTamperNewLl, "Alarm tamper push");
        assertShows(page, R.id.fireEventLl, "Fire event");

        // the call count sheet the row opens
        page.findViewById(R.id.callTimesLl).performClick();
        // getLatestDialog is the sheet the click just showed. The root of its cancel button gives
        // the whole sheet to check.
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).getRootView();
        assertShows(sheet, R.id.tv_cancel, "Cancel");
    }

    /**
     * This returns the phone fragment's view, or null until that fragment is present.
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
     * This returns the fragment rather than its view, so the caller can wait for both the fragment
     * and its view.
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
