/*
 * Seeds a hub with a name, model and firmware version in the stub cloud, opens the settings
 * activity for it, and checks that the header row of the settings list shows those values and that
 * the title bar sits at the top. It then clicks the name, edits it in the dialog, confirms, and
 * waits for both the stub's stored name and the shown name to change. The stub's hub object is
 * kept in a field so the test can read back what the app wrote.
 */
package com.hikvision.hikconnect.axiom2.setting;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.ys.devicemgr.DeviceManager;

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

/** The hub's settings header shows its model, serial and version, and a name typed there renames it in the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class Axiom2SettingActivityTest {
    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // This serial must match the one given to DeviceManager and Axiom2DataManager below,
        // because all three name the same hub.
        hub = cloud.state.addDevice(ann, "Q24680246", "ABCDEF", 1);
        hub.name = "Hall hub";
        hub.model = "DS-PWA96-M-WE";
        hub.version = "V1.2.5 build 220301";
        DeviceManager.getDevice("Q24680246").remote();
        Axiom2DataManager.getInstance().setSerialNo("Q24680246");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void headerShowsTheHubAndANewNameIsSaved() throws Exception {
        Axiom2SettingActivity setting = Robolectric.buildActivity(Axiom2SettingActivity.class).setup().get();
        // Lays out the content view so that getTop returns a real value; before layout every
        // view's top is 0, and the next check would prove nothing.
        OnScreen.layOut(setting.findViewById(android.R.id.content));
        assertEquals(0, setting.findViewById(R.id.title_bar).getTop());
        RecyclerView list = setting.findViewById(R.id.settingRv);
        // A one-element array, because the lambda can only capture effectively final locals; the
        // array lets it hand the found view back to the test.
        TextView[] name = new TextView[1];
        waitFor(() -> (name[0] = list.findViewById(R.id.device_name)) != null
                && "Hall hub".equals(name[0].getText().toString()));
        // endsWith is used because the row puts a label before each value; the model and version
        // checks include the ': ' separator, but the serial check does not.
        assertTrue(((TextView) list.findViewById(R.id.deviceModelTv)).getText().toString().endsWith(": DS-PWA96-M-WE"));
        assertTrue(((TextView) list.findViewById(R.id.deviceSnTv)).getText().toString().endsWith("Q24680246"));
        assertTrue(((TextView) list.findViewById(R.id.deviceVersionTv)).getText().toString().endsWith(": V1.2.5 build 220301"));

        name[0].performClick();
        // The click opens an AlertDialog, and the latest dialog recorded by Robolectric is taken
        // to be the rename dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.et_text);
        // The field starts out filled with the current name.
        assertEquals("Hall hub", field.getText().toString());
        field.setText("Yard hub");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // First waits for the stub cloud to hold the new name, then for the header to show it, so
        // a change on screen without a saved name fails the test.
        waitFor(() -> "Yard hub".equals(hub.name));
        waitFor(() -> "Yard hub".equals(name[0].getText().toString()));
    }
}
