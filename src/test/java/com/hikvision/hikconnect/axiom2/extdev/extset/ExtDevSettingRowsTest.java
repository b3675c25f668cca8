/*
 * Checks that an output module's settings list lays out several rows one under another. Unlike the
 * other tests here, there is no setUp: the test starts the CloudServer itself, and tearDown closes
 * it only if it was started. The test seeds the outputModules list and capabilities, the outputs
 * list and capabilities, and an empty subSys list, then opens ExtDevSettingListActivity for module
 * id 2. It lays the page out and polls until the list holds at least three items. It then lays the
 * list out again, checks that positions 1 and 2 have view holders, and checks that the first row's
 * tap area shows its name.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** On a phone an output module's settings page shows its setting rows one under the other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ExtDevSettingRowsTest {
    /**
     * Ends with a slash, so the resource names below are appended directly.
     */
    private static final String CONFIG = "/ISAPI/SecurityCP/Configuration/";
    private CloudServer cloud;

    @After
    public void tearDown() {
        // The null check matters if CloudServer.start() throws inside the test: cloud is then
        // still null, and calling close would throw a NullPointerException in place of the
        // original failure.
        if (cloud != null) cloud.close();
    }

    @Test
    public void severalSettingRowsAreOnTheScreen() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q86420977", "ABCDEF", 1);
        hub.isapi.put(CONFIG + "outputModules",
                "{\"List\":[{\"OutputModule\":{\"id\":2,\"moduleType\":\"extendWireless\",\"related\":true,\"voltProtectEnable\":false}}]}");
        hub.isapi.put(CONFIG + "outputModules/capabilities",
                "{\"OutputModuleCap\":{\"moduleTypeList\":[{\"moduleType\":\"extendWireless\",\"voltProtectEnable\":{}}]}}");
        hub.isapi.put(CONFIG + "outputs/capabilities", "{\"OutputCap\":{}}");
        // outputModuleNo 2 ties output 2, "Garage", to the seeded module 2.
        hub.isapi.put(CONFIG + "outputs", "{\"List\":[{\"Output\":{\"id\":2,\"name\":\"Garage\",\"outputModuleNo\":2}}]}");
        hub.isapi.put(CONFIG + "subSys", "{\"List\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q86420977");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ExtDevSettingListActivity.class)
                .putExtra(ExtDevSettingListActivity.INTENT_OUTPUT_MODULE_ID, 2);
        ExtDevSettingListActivity module = Robolectric.buildActivity(ExtDevSettingListActivity.class, open).setup().get();
        layOut(module.findViewById(android.R.id.content));
        assertEquals(0, module.findViewById(R.id.title_bar).getTop());
        RecyclerView list = module.findViewById(R.id.devOptionRv);
        // A bounded wait of up to 300 rounds of 50 ms, about 15 s. Each round sleeps and then
        // idles the main looper so posted work runs, and the loop stops once there are three
        // items: the header plus two rows. If the count never reaches three, the loop simply ends,
        // and the assertions below report the failure.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Laid out again because the items arrived after the first layOut;
        // findViewHolderForAdapterPosition only finds holders that layout has created.
        layOut(list);
        // after the header, the first two setting rows
        assertNotNull("the first setting row is not laid out", list.findViewHolderForAdapterPosition(1));
        assertNotNull("the second setting row is not laid out", list.findViewHolderForAdapterPosition(2));
        // the first row can be tapped where its name shows
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        // The expected text is read from the row's own nameTv, so the check is that the tap area
        // ll_defend_option_layout shows whatever name the row holds.
        assertShows(first, R.id.ll_defend_option_layout, ((TextView) first.findViewById(R.id.nameTv)).getText().toString());
    }
}
