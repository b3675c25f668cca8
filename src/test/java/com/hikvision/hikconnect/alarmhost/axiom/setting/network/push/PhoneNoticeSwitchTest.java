/*
 * Each test drives the call settings path, for a hub whose capabilities turn calls on and messages
 * off. It seeds capability and phone-list JSON, opens MessagePhoneListActivity, clicks the one
 * number and builds MessagePhoneSettingActivity from the recorded intent. It then finds
 * PhoneNoticeFragment among the activity's fragments. setUp registers the hub for the signed-in
 * account and clears cached ISAPI clients, the per-serial phone capability and ISAPIFactory's
 * static transports, so each test's requests reach its own CloudServer. The tests cover the notice
 * switch, the event and call times rows, the call times dialog, and the tamper row when the stored
 * number carries two tamper fields.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.network.push;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.IsapiHelperClients;
import com.hikvision.hikconnect.alarmhost.axiom.setting.network.push.fragment.PhoneNoticeFragment;
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.http.ext.isapi.ISAPIFactory;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import java.lang.reflect.Field;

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

/**
 * An alarm phone number's call page, opened from the number in the list (a hub that calls but sends no SMS): its
 * notice switch shows whether calls are on; it names its event rows and its call times row, and the call times sheet
 * names its title and its cancel button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PhoneNoticeSwitchTest {
    /**
     * Capabilities are read from PHONES + "/capabilities" and the number list from PHONES.
     */
    private static final String PHONES = "/ISAPI/SecurityCP/Configuration/messageSendPhoneAdvanced";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        // The server must exist before the account and the hub are added to its state.
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // This serial differs from the SMS test's, so the per-serial capability cache cleared
        // below cannot mix the two classes' hubs.
        hub = cloud.state.addDevice(ann, "Q35792470", "ABCDEF", 1);
        AxiomHubDataManager.getInstance().setDeviceSerial("Q35792470");
        // each test reaches the hub through ISAPIHelper: give it this test's stand-in, whichever test ran first
        IsapiHelperClients.renew();
        // and the phone capabilities one test got are kept for the JVM: the others ask the hub again
        CapabilityManager.getInstance().setPhoneAdvancedCap("Q35792470", null);
        // and the hub transports ISAPIFactory built for the first test's stand-in: built anew
        for (String transport : new String[] {"isApiV2", "isApiV3"}) {
            // Fails setUp with NoSuchFieldException if ISAPIFactory has no field of this name.
            Field field = ISAPIFactory.class.getDeclaredField(transport);
            field.setAccessible(true);
            // Static fields ignore the target argument, so null clears the class-wide value.
            field.set(null, null);
        }
    }

    @After
    public void tearDown() {
        // Closing the server keeps one test's stored JSON out of the next.
        cloud.close();
    }

    @Test
    public void theSwitchShowsCallsTurnedOn() throws Exception {
        // An empty Call object gives no event rows, so this test looks only at the notice switch.
        hub.isapi.put(PHONES + "/capabilities", "{\"PhoneAnvancedCap\":{\"messageEnabled\":false,"
                + "\"callEnabled\":true,\"Call\":{}}}");
        // The number starts with calls off, so the off image should be the one showing.
        hub.isapi.put(PHONES, "{\"List\":[{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"5550101\","
                + "\"callEnabled\":false,\"Call\":{}}}]}");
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
        // Calls off: the off image is shown with a drawable and the on image is hidden.
        assertTrue(off.isShown());
        assertNotNull(off.getDrawable());
        assertFalse(on.isShown());

        // No wait follows, so the switch must flip within the click itself, without waiting for
        // the hub.
        off.performClick();

        assertTrue(on.isShown());
        assertNotNull(on.getDrawable());
    }

    @Test
    public void theRowsShowTheirWords() throws Exception {
        // Fire event allowed and numbersOfCalls ranging from 1 to 5, so both the fire alarm row
        // and the call times row should appear.
        hub.isapi.put(PHONES + "/capabilities", "{\"PhoneAnvancedCap\":{\"messageEnabled\":false,\"callEnabled\":true,\"Call\":{\"fireEventEnabled\":true,\"numbersOfCalls\":{\"@min\":1,\"@max\":5}}}}");
        // The stored number has calls on, fire alarm off and 2 calls.
        hub.isapi.put(PHONES, "{\"List\":[{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"5550101\",\"callEnabled\":true,\"Call\":{\"fireEventEnabled\":false,\"numbersOfCalls\":2}}}]}");
        MessagePhoneListActivity list = Robolectric.buildActivity(MessagePhoneListActivity.class).setup().get();
        RecyclerView numbers = list.findViewById(R.id.rv_channel);
        waitFor(() -> numbers.getAdapter() != null && numbers.getAdapter().getItemCount() == 1);
        RecyclerView.Adapter adapter = numbers.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(numbers, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        MessagePhoneSettingActivity setting = Robolectric.buildActivity(MessagePhoneSettingActivity.class, next).setup().get();
        // The fragment and its view come after loading, hence the poll for both.
        waitFor(() -> notice(setting) != null && notice(setting).getView() != null);
        View page = notice(setting).requireView();
        assertShows(page, R.id.fireEventLl, "Fire alarm");
        assertShows(page, R.id.callTimesLl, "Call times");
    }

    @Test
    public void theSheetNamesItsTitleAndCancel() throws Exception {
        hub.isapi.put(PHONES + "/capabilities", "{\"PhoneAnvancedCap\":{\"messageEnabled\":false,\"callEnabled\":true,\"Call\":{\"fireEventEnabled\":true,\"numbersOfCalls\":{\"@min\":1,\"@max\":5}}}}");
        hub.isapi.put(PHONES, "{\"List\":[{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"5550101\",\"callEnabled\":true,\"Call\":{\"fireEventEnabled\":false,\"numbersOfCalls\":2}}}]}");
        MessagePhoneListActivity list = Robolectric.buildActivity(MessagePhoneListActivity.class).setup().get();
        RecyclerView numbers = list.findViewById(R.id.rv_channel);
        waitFor(() -> numbers.getAdapter() != null && numbers.getAdapter().getItemCount() == 1);
        RecyclerView.Adapter adapter = numbers.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(numbers, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        MessagePhoneSettingActivity setting = Robolectric.buildActivity(MessagePhoneSettingActivity.class, next).setup().get();
        waitFor(() -> notice(setting) != null && notice(setting).getView() != null);
        // The call times row opens a dialog rather than a new activity.
        notice(setting).requireView().findViewById(R.id.callTimesLl).performClick();
        // The dialog is taken from the latest one shown, and the root view of its cancel text is
        // used so that assertShows searches the whole sheet.
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.txt_cancel).getRootView();
        // The title must be the call times string and the cancel button the shared cancel string.
        assertShows(sheet, R.id.txt_title, setting.getString(R.string.call_times));
        assertShows(sheet, R.id.txt_cancel, setting.getString(R.string.hc_public_cancel));
    }

    @Test
    public void theTamperRowStaysOnWhenTheHubReportsBothTamperFields() throws Exception {
        // The capabilities report only zoneAlarmTamperEnabled for calls.
        hub.isapi.put(PHONES + "/capabilities", "{\"PhoneAnvancedCap\":{\"messageEnabled\":false,\"callEnabled\":true,\"Call\":{\"zoneAlarmTamperEnabled\":true}}}");
        // The stored number carries both zoneAlarmTamperEnabled and alarmTamperEnabled, both
        // false; the page must still show a working tamper row.
        hub.isapi.put(PHONES, "{\"List\":[{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"5550101\",\"callEnabled\":true,"
                + "\"Call\":{\"zoneAlarmTamperEnabled\":false,\"alarmTamperEnabled\":false}}}]}");
        MessagePhoneListActivity list = Robolectric.buildActivity(MessagePhoneListActivity.class).setup().get();
        RecyclerView numbers = list.findViewById(R.id.rv_channel);
        waitFor(() -> numbers.getAdapter() != null && numbers.getAdapter().getItemCount() == 1);
        RecyclerView.Adapter adapter = numbers.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(numbers, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        MessagePhoneSettingActivity setting = Robolectric.buildActivity(MessagePhoneSettingActivity.class, next).setup().get();
        waitFor(() -> notice(setting) != null && notice(setting).getView() != null);
        View page = notice(setting).requireView();
        CheckBox tamper = page.findViewById(R.id.alarmTamperNewCb);
        // Both stored fields are false, so the tamper box starts unticked.
        assertFalse(tamper.isChecked());

        // The click goes to the row layout, which must tick the box.
        page.findViewById(R.id.alarmTamperNewLl).performClick();

        assertTrue(tamper.isChecked());
    }

    /**
     * Returns the first PhoneNoticeFragment in the fragment manager, or null until one is added;
     * callers keep polling while it is null.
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
