/*
 * Tests of a card reader's settings screen, run against a local CloudServer whose hub holds two
 * readers with their buzzers off. setUp also serves the readers' capabilities and an empty
 * module-lock list, points Axiom2DataManager at the hub, rebuilds the cached hub transports and
 * clears the card reader capability an earlier test may have stored. The first test switches
 * reader 2's buzzer on and reads the hub's stored JSON to check that only that reader changed; the
 * second serves heartbeat options and checks which rows show. icon() reports which drawable
 * resource a row's switch shows.
 */
package com.hikvision.hikconnect.axiom2.extdev;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.hikvision.hikconnect.alarmhost.axiom2.http.ISAPIFactory;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.axiom2.util.CapabilityManager;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A card reader's buzzer, switched on in its settings, is saved on the hub and shown on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CardReaderSettingActivityTest {
    private static final String READERS = "/ISAPI/SecurityCP/Configuration/cardReader";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q68024688", "ABCDEF", 1);
        // Two readers are served, so the save can be checked to change reader 2 and leave reader 1
        // as it was.
        hub.isapi.put(READERS, "{\"List\":[{\"CardReader\":{\"id\":1,\"seq\":\"R100\",\"name\":\"Gate\",\"buzzerEnabled\":false}},"
                + "{\"CardReader\":{\"id\":2,\"seq\":\"R200\",\"name\":\"Back\",\"buzzerEnabled\":false}}]}");
        hub.isapi.put(READERS + "/capabilities", "{\"CardReaderCap\":{\"buzzerEnabled\":\"true,false\"}}");
        hub.isapi.put("/ISAPI/SecurityCP/ModuleLock/config", "{\"List\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024688");
        // the hub transports are built once a JVM: built anew for this test's stand-in
        for (String transport : new String[] {"isApiV2", "isApiV3"}) {
            Field field = ISAPIFactory.class.getDeclaredField(transport);
            field.setAccessible(true);
            // Setting each static transport field to null by reflection makes the next call build
            // it against this test's server.
            field.set(null, null);
        }
        // and the capability an earlier test cached is read anew
        CapabilityManager.getInstance().setCardReaderCap("Q68024688", null);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void buzzerSwitchedOnIsSavedOnTheHub() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CardReaderSettingActivity.class)
                .putExtra("card_reader_id", 2).putExtra("dev_name_key", "Back").putExtra("seq_key", "R200");
        CardReaderSettingActivity reader = Robolectric.buildActivity(CardReaderSettingActivity.class, open).setup().get();
        OnScreen.layOut(reader.findViewById(android.R.id.content));
        assertEquals(0, reader.findViewById(R.id.title_bar).getTop());
        View buzzer = reader.findViewById(R.id.card_reader_buzzer_item);
        // The buzzer row showing its off icon marks the reader's settings as loaded before the
        // switch is tapped.
        waitFor(() -> buzzer.getVisibility() == View.VISIBLE && icon(buzzer) == R.drawable.autologin_off);

        buzzer.findViewById(R.id.iv_switch).performClick();

        // The icon turns on only after the change has been handled, so the hub's stored JSON can
        // be checked next.
        waitFor(() -> icon(buzzer) == R.drawable.autologin_on);
        // These are text matches on the stored JSON, so they depend on the app writing the keys in
        // the order id, seq, name, buzzerEnabled.
        assertTrue(hub.isapi.get(READERS).contains("{\"id\":2,\"seq\":\"R200\",\"name\":\"Back\",\"buzzerEnabled\":true"));
        assertTrue(hub.isapi.get(READERS).contains("{\"id\":1,\"seq\":\"R100\",\"name\":\"Gate\",\"buzzerEnabled\":false"));
    }

    @Test
    public void aReaderWithoutAHeartbeatIntervalStillShowsItsSettings() throws Exception {
        // Replaces the capability served in setUp before the screen opens, this time offering
        // heartbeat intervals of 60 and 120.
        hub.isapi.put(READERS + "/capabilities", "{\"CardReaderCap\":{\"buzzerEnabled\":\"true,false\","
                + "\"heartBeatInterval\":{\"@opt\":[60,120]}}}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CardReaderSettingActivity.class)
                .putExtra("card_reader_id", 2).putExtra("dev_name_key", "Back").putExtra("seq_key", "R200");
        CardReaderSettingActivity reader = Robolectric.buildActivity(CardReaderSettingActivity.class, open).setup().get();

        // the find-me row, decided after the heartbeat row, goes as the reader's capability has none
        waitFor(() -> reader.findViewById(R.id.heart_item).getVisibility() == View.VISIBLE
                && reader.findViewById(R.id.findme_test).getVisibility() == View.GONE);
    }

    private static int icon(View item) {
        ImageView view = item.findViewById(R.id.iv_switch);
        // getCreatedFromResId gives the drawable resource the icon was loaded from; with no
        // drawable the result is 0, which matches no resource.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
