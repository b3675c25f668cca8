/*
 * One test loads a card reader that is linked to two areas while its capabilities allow at most
 * one, then confirms the area picker without changes and expects a toast naming that limit of 1.
 * setUp starts a local CloudServer, registers a hub with an empty module-lock list and points
 * Axiom2DataManager at its serial, and tearDown closes the server. icon() reports which drawable
 * resource a row's switch shows.
 */
package com.hikvision.hikconnect.axiom2.extdev;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.hikvision.hikconnect.axiom2.R;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Linking a card reader to more areas than it takes is refused with the reader's limit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CardReaderAreaLimitTest {
    private static final String READERS = "/ISAPI/SecurityCP/Configuration/cardReader";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q68024688", "ABCDEF", 1);
        // The settings screen reads the module-lock list along with the reader, so the hub serves
        // an empty one.
        hub.isapi.put("/ISAPI/SecurityCP/ModuleLock/config", "{\"List\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024688");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void linkingMoreAreasThanTheReaderTakesIsRefused() throws Exception {
        // Reader 2 is linked to areas 1 and 2, while the capability below caps subSystem at @max
        // 1, so confirming the picker as it stands breaks the limit.
        hub.isapi.put(READERS, "{\"List\":[{\"CardReader\":{\"id\":2,\"seq\":\"R200\",\"name\":\"Back\",\"buzzerEnabled\":false,\"subSystem\":[1,2]}}]}");
        hub.isapi.put(READERS + "/capabilities", "{\"CardReaderCap\":{\"buzzerEnabled\":\"true,false\",\"subSystemNo\":{\"@min\":1,\"@max\":2},\"subSystem\":{\"@min\":1,\"@max\":1}}}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CardReaderSettingActivity.class)
                .putExtra("card_reader_id", 2).putExtra("dev_name_key", "Back").putExtra("seq_key", "R200");
        CardReaderSettingActivity reader = Robolectric.buildActivity(CardReaderSettingActivity.class, open).setup().get();
        View buzzer = reader.findViewById(R.id.card_reader_buzzer_item);
        // The buzzer row showing its off icon marks the reader and its capability as loaded, so
        // the area picker opens with the reader's data.
        waitFor(() -> buzzer.getVisibility() == View.VISIBLE && icon(buzzer) == R.drawable.autologin_off);

        reader.findViewById(R.id.sub_system_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_confirm).performClick();

        // The expected toast is ax2_select_most_format filled with 1, the capability's maximum.
        waitFor(() -> reader.getString(R.string.ax2_select_most_format, 1).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int icon(View item) {
        ImageView view = item.findViewById(R.id.iv_switch);
        // getCreatedFromResId gives the drawable resource the icon was loaded from, so tests
        // compare it with R.drawable ids; with no drawable the result is 0, which matches no
        // resource.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
