/*
 * One test places the home channel list fragment in a bare activity, removes the active network,
 * and broadcasts the connectivity change so the fragment shows its banner. Tapping the banner must
 * start the network error activity, whose close button reads Close and finishes it. setUp signs an
 * account in on a local cloud server, and tearDown closes that server.
 */
package com.hikvision.hikconnect.others;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.cameralist.home.HomeChannelListFragment;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The network-error page, opened from the device tab's banner when the phone has no network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class NetWorkErrorActivityTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        SignedInAccount.ann(cloud);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theNoNetworkBannerOpensTheErrorPageWhichCloses() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeChannelListFragment home = new HomeChannelListFragment();
        // commitNow attaches the fragment at once, so requireView works after the idle.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "HOME").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the phone reads as offline. The broadcast that follows is
        // what tells the fragment the network changed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        View banner = home.requireView().findViewById(R.id.business_msg_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NetWorkErrorActivity.class.getName(), next.getComponent().getClassName());
        // The intent recorded from the banner tap is built into the error activity. isFinishing
        // after the close tap shows the page called finish.
        NetWorkErrorActivity error = Robolectric.buildActivity(NetWorkErrorActivity.class, next).setup().get();
        assertShows(error.findViewById(android.R.id.content), R.id.close_btn, "Close");
        error.findViewById(R.id.close_btn).performClick();
        assertTrue(error.isFinishing());
    }
}
