/*
 * Seeds a stub hub with output module 2, whose voltage protection is off, and with module
 * capabilities that list voltage protection for its type, plus one relay. The test turns the
 * protection switch on in the module's settings page. It then opens a second page for the same
 * module, which must show the switch on. open() builds each page and waits for the row,
 * switchRow() finds the row by name, and isOn() reads which drawable the switch shows.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** An output module's voltage protection switched on its page is still on when the page opens again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class OutputModuleProtectionTest {
    /**
     * Common prefix of the hub configuration paths seeded in setUp.
     */
    private static final String CONFIG = "/ISAPI/SecurityCP/Configuration/";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q86420976", "ABCDEF", 1);
        hub.isapi.put(CONFIG + "outputModules",
                "{\"List\":[{\"OutputModule\":{\"id\":2,\"moduleType\":\"extendWireless\",\"related\":true,\"voltProtectEnable\":false}}]}");
        // The capability lists voltProtectEnable under the extendWireless type, which matches the
        // module seeded above.
        hub.isapi.put(CONFIG + "outputModules/capabilities",
                "{\"OutputModuleCap\":{\"moduleTypeList\":[{\"moduleType\":\"extendWireless\",\"voltProtectEnable\":{}}]}}");
        hub.isapi.put(CONFIG + "outputs/capabilities", "{\"OutputCap\":{}}");
        hub.isapi.put(CONFIG + "outputs", "{\"List\":[{\"Output\":{\"id\":2,\"name\":\"Garage\",\"outputModuleNo\":2}}]}");
        hub.isapi.put(CONFIG + "subSys", "{\"List\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q86420976");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theVoltageProtectionSwitchedOnIsShownOnAgain() throws Exception {
        ExtDevSettingListActivity module = open();
        RecyclerView options = module.findViewById(R.id.devOptionRv);
        View row = switchRow(options);
        // Clicking the switch image toggles the setting; the row is looked up again on each poll
        // because the list may rebind its views after the save.
        row.findViewById(R.id.valueIv).performClick();
        waitFor(() -> isOn(switchRow(options)));

        // A fresh activity for the same module, so the state it shows comes from a new load.
        ExtDevSettingListActivity again = open();
        RecyclerView reopened = again.findViewById(R.id.devOptionRv);
        // The row may be missing until the new page has loaded, so it is checked for null before
        // its state is read.
        waitFor(() -> switchRow(reopened) != null && isOn(switchRow(reopened)));
    }

    private static ExtDevSettingListActivity open() throws InterruptedException {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ExtDevSettingListActivity.class)
                .putExtra(ExtDevSettingListActivity.INTENT_OUTPUT_MODULE_ID, 2);
        ExtDevSettingListActivity module = Robolectric.buildActivity(ExtDevSettingListActivity.class, open).setup().get();
        RecyclerView options = module.findViewById(R.id.devOptionRv);
        // Returns only once the voltage protection row is present, so callers can use the row at
        // once.
        waitFor(() -> switchRow(options) != null);
        return module;
    }

    private static boolean isOn(View row) {
        // The switch state is read from the drawable resource the image was created from; the on
        // state is autologin_on.
        return shadowOf(((ImageView) row.findViewById(R.id.valueIv)).getDrawable()).getCreatedFromResId() == R.drawable.autologin_on;
    }

    /** The voltage protection row (the list scrolled to it), or null. */
    private static View switchRow(RecyclerView list) {
        // The row's name is taken from the list's own context, so it matches the text the page
        // shows; positions are scrolled through one by one because only laid-out rows have views.
        String name = list.getContext().getString(R.string.ax2_module_relay_volt_protect);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView nameView = list.getChildAt(i).findViewById(R.id.nameTv);
                if (nameView != null && name.contentEquals(nameView.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }
}
