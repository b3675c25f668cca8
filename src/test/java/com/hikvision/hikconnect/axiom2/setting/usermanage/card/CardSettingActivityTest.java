/*
 * Opens one card's settings screen against a cloud server that holds one hub with one card, and
 * tries to rename the card to blank spaces. setUp first puts the card list, a card capability with
 * no card types and an empty user list on the hub. It then points Axiom2DataManager at the hub's
 * serial. The test starts the screen through its companion start method and builds it from the
 * intent that call records. tearDown closes the server after each test.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.card;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.hikconnect.axiom2.R;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A card's name left empty on its settings screen is refused: the hub keeps the card's name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CardSettingActivityTest {
    /**
     * The hub's card list path; the last assert reads it back to show the hub's copy of the card
     * kept its name.
     */
    private static final String CARDS = "/ISAPI/SecurityCP/Configuration/card";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q35792468", "ABCDEF", 1);
        hub.isapi.put(CARDS, "{\"List\":[{\"Card\":{\"id\":1,\"name\":\"Hall card\",\"seq\":\"1001\",\"enabled\":true}}]}");
        // Names may be 1 to 32 characters long, and the capability lists no card types; the test
        // waits for the card-type row to be hidden before it acts.
        hub.isapi.put(CARDS + "/capabilities", "{\"CardCap\":{\"name\":{\"@min\":1,\"@max\":32}}}");
        hub.isapi.put("/ISAPI/Security/CloudUserManage/users", "{\"List\":[]}");
        // Must match the serial given to addDevice above, and is set before any screen is built.
        Axiom2DataManager.getInstance().setSerialNo("Q35792468");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void anEmptyCardNameIsRefused() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric records this start for a result instead of launching it, so the next line
        // takes the recorded intent and builds the settings screen from it.
        CardSettingActivity.Companion.start(home, 1, 2, "Hall card", "1001", null);
        CardSettingActivity setting = Robolectric.buildActivity(CardSettingActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        OnScreen.layOut(setting.findViewById(android.R.id.content));
        assertEquals(0, setting.findViewById(R.id.title_bar).getTop());
        // A hidden card-type row is the state the test waits for before tapping the name; with no
        // card types in the capability, that is the state it expects.
        waitFor(() -> setting.findViewById(R.id.ly_card_type).getVisibility() == View.GONE);

        setting.findViewById(R.id.tv_name).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText("  ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued on the main looper, so the toast and any label change have
        // happened before the asserts read them.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(setting.getString(R.string.kErrorDeviceNameNull), ShadowToast.getTextOfLatestToast());
        assertEquals("Hall card", ((TextView) setting.findViewById(R.id.tv_name)).getText().toString());
        // The hub still storing "Hall card" shows that no rename reached it.
        assertTrue(hub.isapi.get(CARDS).contains("\"name\":\"Hall card\""));
    }
}
