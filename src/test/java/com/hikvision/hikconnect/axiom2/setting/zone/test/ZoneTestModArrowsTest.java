/*
 * Seeds zone 3's detection capability with two module options, Magnet then Shock, opens the
 * walk-test page, and waits for a list of two tests. It binds the first row by hand and checks
 * that the right arrow shows with an image while the left arrow is hidden. It then taps the right
 * arrow and expects the page's test-mode title to name the shock test. The cloud is started inside
 * the test and closed in tearDown.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A zone whose detector offers two tests shows an arrow beside the first, which turns to the second (a class of its
 * own: the hub client keeps the first cloud it meets).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ZoneTestModArrowsTest {
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theArrowTurnsToTheDetectorsSecondTest() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q68024689", "ABCDEF", 1);
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[{\"Zone\":{\"id\":3,\"name\":\"Door\",\"status\":\"normal\"}}]}");
        // The order of the @opt entries sets the order of the list, which makes Shock the second
        // test.
        hub.isapi.put("/ISAPI/SecurityCP/control/zones/3/detection/capabilities",
                "{\"DetectionCap\":{\"module\":{\"@opt\":[\"Magnet\",\"Shock\"]}}}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024689");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ZoneTestModActivity.class)
                .putExtra("com.hikvision.hikconnectEXTRA_ZONE_ID", 3)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_TYPE", "magneticContact");
        ZoneTestModActivity test = Robolectric.buildActivity(ZoneTestModActivity.class, open).setup().get();
        RecyclerView tests = test.findViewById(R.id.rv_test);
        waitFor(() -> tests.getAdapter() != null && tests.getAdapter().getItemCount() == 2);

        // Creating and binding a holder through the adapter gives a bound first row without laying
        // out the RecyclerView; 0 is passed as both the view type and the position.
        RecyclerView.ViewHolder first = tests.getAdapter().createViewHolder(tests, 0);
        tests.getAdapter().bindViewHolder(first, 0);
        ImageView next = first.itemView.findViewById(R.id.view_right);
        assertTrue(next.getVisibility() == View.VISIBLE && next.getDrawable() != null);
        // The first test has no test before it, so its left arrow is INVISIBLE and still keeps its
        // space.
        assertEquals(View.INVISIBLE, first.itemView.findViewById(R.id.view_left).getVisibility());
        next.performClick();
        assertEquals(test.getString(R.string.ax2_shock_test), ((TextView) test.findViewById(R.id.tv_test_mod)).getText().toString());
    }
}
