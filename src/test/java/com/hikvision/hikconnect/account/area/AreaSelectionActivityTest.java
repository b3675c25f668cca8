/*
 * Starts a local CloudServer with two areas, points the app at it and saves area 1 as the current
 * one. The test then opens the region page, picks Away and confirms from the title bar. The page
 * must finish with RESULT_OK, and AreaDomainManager must then report area 2. tearDown closes the
 * server after each test.
 */
package com.hikvision.hikconnect.account.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Choosing the service region from the login screen: the app takes the new region's domain. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AreaSelectionActivityTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        cloud.state.addArea(1, "Home", "1");
        cloud.state.addArea(2, "Away", "44");
        // Points the app at the local server before any request is made.
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        // Area 1 is saved as current, with both of its domains at the local server, matching
        // keyCurrentId 1 below.
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * Looks only at the rows the RecyclerView has attached, and returns null when none of them
     * shows the name.
     */
    private static View itemNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView nameView = item.findViewById(R.id.area_item_name);
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void theChosenRegionIsTaken() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaSelectionActivity.class)
                .putExtra("requestCode", 4100)
                .putExtra(AreaSelectionActivity.keyCurrentId, 1);
        AreaSelectionActivity activity = Robolectric.buildActivity(AreaSelectionActivity.class, intent)
                .setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.area_list);
        View away = null;
        // The areas arrive asynchronously, so this waits at most 200 × 50 ms = 10 s for the Away
        // row, idling the main looper each round.
        for (int i = 0; i < 200 && (away = itemNamed(list, "Away")) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        away.performClick();
        ((ViewGroup) activity.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
        // Polls until the page finishes, again for at most 10 s.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Id 2 is the Away area added in setUp.
        assertEquals(2, AreaDomainManager.getAreaId());
    }
}
