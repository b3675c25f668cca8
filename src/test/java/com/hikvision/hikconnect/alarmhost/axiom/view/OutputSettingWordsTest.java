/*
 * Opens an output through OutputSettingActivity and checks the labels of its setting rows. A
 * second page is built for a zone-linked output. A separate test builds a page from a hand-made
 * item whose capability lists an extra linkage type. setUp seeds a local cloud server with one
 * hub's ISAPI answers before the first test walks the screens: main screen, wireless devices,
 * output module, output page. tearDown closes the server after each test.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomMainNewActivity;
import com.hikvision.hikconnect.alarmhost.axiom.model.OutputItemInfo;
import com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.ExtDeviceSettingActivity;
import com.hikvision.hikconnect.axiom2.http.bean.OptionResp;
import com.hikvision.hikconnect.axiom2.http.bean.OutputCapInfo;
import com.hikvision.hikconnect.axiom2.http.bean.OutputInfo;
import com.hikvision.hikconnect.axiom2.http.bean.constant.LinkageType;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.ys.devicemgr.DeviceManager;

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

/** An output module's output, opened from the hub's peripherals, names the rows of its settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class OutputSettingWordsTest {
    private static final String OUTPUTS = "/ISAPI/SecurityCP/Configuration/outputs";

    /**
     * One server is started per test; the hub itself stays local to setUp because neither test
     * reads its stored JSON back.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q44556699", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q44556699").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus",
                "{\"ExDevStatus\":{\"OutputModList\":[{\"OutputMod\":{\"id\":1,\"name\":\"Garage module\",\"seq\":\"M5566779\",\"status\":\"online\",\"signal\":70}}]}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/outputModules", "{\"List\":[{\"OutputModule\":{\"id\":1,\"seq\":\"M5566779\"}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/outputModules/capabilities", "{\"OutputModuleCap\":{}}");
        // A single alarm linkage with no LinkageList in the capability makes the module page open
        // OutputSettingActivity.
        hub.isapi.put(OUTPUTS, "{\"List\":[{\"Output\":{\"id\":3,\"name\":\"Gate relay\",\"related\":true,\"outputModuleNo\":1,"
                + "\"linkage\":\"alarm\",\"duration\":60,\"durationConstOutputEnable\":false}}]}");
        // Besides the linkage options, the capability gives ranges for name and subSystem and one
        // minorType option; the test below checks the subtype and linked-area rows.
        hub.isapi.put(OUTPUTS + "/capabilities", "{\"OutputCap\":{\"name\":{\"@min\":1,\"@max\":32},\"linkage\":{\"@opt\":\"alarm,manualCtrl\"},"
                + "\"duration\":{\"@min\":1,\"@max\":3600},\"minorType\":{\"@opt\":[\"intrusion\"]},\"subSystem\":{\"@min\":1,\"@max\":4}}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q44556699");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theOutputRowsShowTheirWords() throws Exception {
        AxiomMainNewActivity main = Robolectric.buildActivity(AxiomMainNewActivity.class).setup().get();
        RecyclerView pages = main.findViewById(R.id.rv_content);
        waitFor(() -> pages.getChildCount() > 0);
        pages.getChildAt(0).findViewById(R.id.tv_wireless_device).performClick();
        waitFor(() -> {
            View page = pages.getChildAt(0);
            RecyclerView devices = page == null ? null : page.findViewById(R.id.rv_device);
            return devices != null && devices.getVisibility() == View.VISIBLE && devices.getAdapter() != null
                    && devices.getAdapter().getItemCount() > 0;
        });
        // the list sits in a frame the test's window gives no height: lay it out to reach its rows
        RecyclerView devices = pages.getChildAt(0).findViewById(R.id.rv_device);
        // An exact 1080 × 1920 measure and layout gives the list's rows a size, so that row 0 can
        // be clicked.
        devices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        devices.layout(0, 0, 1080, 1920);
        devices.getChildAt(0).performClick();
        ExtDeviceSettingActivity setting = Robolectric.buildActivity(ExtDeviceSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView outputs = setting.findViewById(R.id.list_view);
        waitFor(() -> outputs.getAdapter() != null && outputs.getAdapter().getCount() > 0);
        outputs.performItemClick(null, 0, 0);
        Intent opened = shadowOf(setting).getNextStartedActivity();
        OutputSettingActivity output = Robolectric.buildActivity(OutputSettingActivity.class, opened).setup().get();

        View page = output.findViewById(android.R.id.content);
        assertShows(page, R.id.ly_device_name, "Gate relay");
        // The settings icon must have a drawable set, not only an empty view.
        assertNotNull(((ImageView) output.findViewById(R.id.setting_icon)).getDrawable());
        assertShows(page, R.id.ly_time, "Output duration");
        assertShows(page, R.id.ly_type, output.getString(R.string.link_event_type));
        assertShows(page, R.id.ly_sub_type, output.getString(R.string.event_sub_type));
        assertShows(page, R.id.ly_relate_subsys, "Linked areas");

        // an output the hub links to a zone
        ((OutputItemInfo) opened.getSerializableExtra("com.hikvision.hikconnectEXTRA_OUTPUT_ITEM")).getInfo().linkage = "zone";
        OutputSettingActivity zoneOutput = Robolectric.buildActivity(OutputSettingActivity.class, opened).setup().get();
        assertShows(zoneOutput.findViewById(android.R.id.content), R.id.ly_zone, "Linked zone");
    }

    @Test
    public void aLinkageTheAppDoesNotKnowLeavesThePageOpen() throws Exception {
        // the hub offers a linkage type this app has no name for
        OutputItemInfo item = new OutputItemInfo();
        // The item is built in code, without the cloud server, holding just an id, a name, the
        // current linkage and the linkage options.
        item.setInfo(new OutputInfo());
        item.getInfo().id = 3;
        item.getInfo().name = "Gate relay";
        item.getInfo().linkage = "alarm";
        item.setCapInfo(new OutputCapInfo());
        item.getCapInfo().linkage = new OptionResp();
        // Among the offered options, doorbell is the one the app has no name for; alarm and
        // manualCtrl have names.
        item.getCapInfo().linkage.setOpt("alarm,doorbell,manualCtrl");
        // The extra key must be the same string the page reads, the one also used at 575.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OutputSettingActivity.class)
                .putExtra("com.hikvision.hikconnectEXTRA_OUTPUT_ITEM", item);
        OutputSettingActivity output = Robolectric.buildActivity(OutputSettingActivity.class, open).setup().get();
        // The page still builds and shows the current linkage as alarm, despite the unnamed option
        // in the capability.
        assertShows(output.findViewById(android.R.id.content), R.id.ly_type, output.getString(LinkageType.ALARM.getResId()));
    }
}
