package com.hikvision.hikconnect.axiom2.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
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

/** The second-generation hub's dashboard shows its arm buttons and its tabs with their words. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class Axiom2MainWordsTest {
    private CloudServer cloud;
    private ActivityController<Axiom2MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        CloudState.Device hub = cloud.state.addDevice(ann, "Q35791357", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        DeviceManager.getDevice("Q35791357").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":[{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q35791357");
        screen = Robolectric.buildActivity(Axiom2MainActivity.class);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void armButtonsAndTabsShowTheirWords() throws Exception {
        Axiom2MainActivity activity = screen.setup().get();
        RecyclerView areas = activity.findViewById(R.id.rv_subsys);
        waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getItemCount() >= 1);
        View page = activity.findViewById(android.R.id.content);
        assertShows(page, R.id.iv_away_arm, "Away");
        assertShows(page, R.id.iv_stay_arm, "Stay");
        assertShows(page, R.id.iv_all_disarm, "Disarm");
        assertShows(page, R.id.iv_clear, "Clear alarm");
        assertShows(page, R.id.iv_one_key_alarm, activity.getString(R.string.panic_alarm));
        assertShows(page, R.id.rly_subsys_tab, "Areas");
        assertShows(page, R.id.rly_device_tab, "Devices");
        assertShows(page, R.id.rly_status_tab, "Status");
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
