package com.hikvision.hikconnect.axiom2.setting.system;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The hub's system options name each switch and the two time rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SystemOptionWordsTest {
    private static final String MANAGE = "/ISAPI/SecurityCP/Configuration/systemManage";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q68024680", "ABCDEF", 1);
        hub.isapi.put(MANAGE, "{\"Manage\":{\"mandatoryArmEnabled\":false,\"tamperLinkageAlarmEnabled\":true,\"systemfaultArming\":false}}");
        hub.isapi.put(MANAGE + "/capabilities", "{\"ManageCap\":{\"mandatoryArmEnabled\":{\"@opt\":[true,false]},"
                + "\"tamperLinkageAlarmEnabled\":{\"@opt\":[true,false]},\"systemfaultArming\":true}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/deviceTime", "{\"DeviceTime\":{\"sounderTime\":60,\"permeterDelayTime\":30}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/exDevice/capabilities", "{}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/exDevice", "{}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024680");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theSwitchesAndAlarmDurationShowTheirWords() throws Exception {
        SystemOptionActivity options = Robolectric.buildActivity(SystemOptionActivity.class).setup().get();
        waitFor(() -> options.findViewById(R.id.tamperLinkageAlarmLl) != null
                && options.findViewById(R.id.tamperLinkageAlarmLl).getVisibility() == View.VISIBLE
                && options.findViewById(R.id.alarmTimeLl).getVisibility() == View.VISIBLE);
        View page = options.findViewById(android.R.id.content);
        assertShows(page, R.id.mandatoryArmEnabledLl, "Forced arming");
        assertShows(page, R.id.tamperLinkageAlarmLl, "Tamper linkage alarm");
        assertShows(page, R.id.systemStatusReportLl, "System status report");
        assertShows(page, R.id.alarmTimeLl, "Alarm duration");
        assertShows(page, R.id.aroundAlarmLaterTimeLl, "Perimeter delay");
    }

    /** The control, laid out on a 1080x1920 screen, has a size and shows the word (an image button beside it). */
    private static void assertShows(View page, int id, String word) {
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        View control = page.findViewById(id);
        assertTrue(word + " has no size", control.getWidth() > 0 && control.getHeight() > 0);
        View labelled = control instanceof ImageView ? (View) control.getParent() : control;
        assertTrue(word + " not shown", words(labelled).contains("|" + word + "|"));
    }

    private static String words(View view) {
        StringBuilder all = new StringBuilder("|");
        if (view instanceof TextView) all.append(((TextView) view).getText()).append("|");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(words(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
