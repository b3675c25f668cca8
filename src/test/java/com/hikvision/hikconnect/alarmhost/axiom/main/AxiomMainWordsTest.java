package com.hikvision.hikconnect.alarmhost.axiom.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.ys.devicemgr.DeviceManager;

import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The first-generation hub's area page shows its More and panic alarm words and its add-device button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AxiomMainWordsTest {
    private CloudServer cloud;
    private ActivityController<AxiomMainNewActivity> screen;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q22334455", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q22334455").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"away\",\"alarm\":true}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[{\"Zone\":{\"id\":1,\"zoneName\":\"Door\"}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones",
                "{\"ZoneList\":[{\"Zone\":{\"id\":1,\"name\":\"Door\",\"subSystemNo\":1,\"status\":\"normal\",\"signal\":80}}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q22334455");
        screen = Robolectric.buildActivity(AxiomMainNewActivity.class);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void theAreaPageShowsItsWordsAndAddButton() throws Exception {
        AxiomMainNewActivity activity = screen.setup().get();
        RecyclerView pages = activity.findViewById(R.id.rv_content);
        waitFor(() -> pages.getChildCount() > 0
                && pages.getChildAt(0).findViewById(R.id.tv_one_key_alarm).getVisibility() == View.VISIBLE);
        View page = pages.getChildAt(0);
        assertShows(page, R.id.tv_more, activity.getString(R.string.main_tab_more));
        assertShows(page, R.id.tv_one_key_alarm, activity.getString(R.string.panic_alarm));
        assertTrue(page.findViewById(R.id.iv_add_device).getWidth() > 0);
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
