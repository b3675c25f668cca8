/*
 * Checks that the region picker still lists a bundled region, Afghanistan, when the CloudServer
 * the test starts has had no area added. setUp points LocalInfo and the area manager at that
 * server and clears the Retrofit cache. The test then opens AreaSelectionActivity and polls its
 * RecyclerView until an item with that name is attached.
 */
package com.hikvision.hikconnect.account.area;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

/**
 * The region choice when the server's area list comes back empty: the page offers the bundled list
 * (its own class: the area list is kept once per JVM).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AreaSelectionBundledListTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        // Cleared after the custom URL is set, so clients built from here on use this server and
        // not one cached in an earlier test.
        RetrofitFactory.clearCache();
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * Scans only the children currently attached to the list, so an item scrolled out of view is
     * not found. Returns the item's name TextView, or null when no child matches; contentEquals
     * compares the text's characters whatever CharSequence type the view holds.
     */
    private static View itemNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.area_item_name);
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return nameView;
            }
        }
        return null;
    }

    @Test
    public void theBundledRegionsAreOffered() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaSelectionActivity.class)
                .putExtra("requestCode", 4100)
                .putExtra(AreaSelectionActivity.keyCurrentId, 1);
        AreaSelectionActivity activity = Robolectric.buildActivity(AreaSelectionActivity.class, intent)
                .setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.area_list);
        View first = null;
        // Up to 300 rounds of a 50 ms sleep plus a main-looper idle, about 15 s in all, so results
        // of the background load can reach the list; it stops as soon as the item turns up.
        for (int i = 0; i < 300 && (first = itemNamed(list, "Afghanistan")) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(first);
    }
}
