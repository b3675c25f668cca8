/*
 * Checks an alarm panel's message list, which shows alarms kept on the phone. Alarms are built
 * with the push message parser and saved straight into the local message store before the list
 * activity is built. The tests then expect the list to show them, to expand and mark a message
 * read on a tap, and to cap the unread count in the title. Each test runs against a local cloud
 * server with one signed-in account. A replacement default proxy selector records every host the
 * app connects to and diverts the panel's push server; tearDown puts the original selector back,
 * logs out and closes the server.
 */
package com.hikvision.hikconnect.msg.page.evbeza;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.msg.R;
import com.hikvision.hikconnect.msg.base.MyPullToRefreshRecyclerView;
import com.hikvision.hikconnect.sdk.alarm.AnalyzePushMessageManager;
import com.hikvision.hikconnect.sdk.evbeza.PyroDbManager;
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroMsgInfo;
import com.hikvision.hikconnect.sdk.main.AccountManager;

import cloudstub.CloudServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The Pyronix panel's message list, as the message header opens it: the alarms pushed to the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EvbezaMessageListFragmentTest {
    /**
     * Captured when the test instance is built, before setUp replaces the global default, so
     * tearDown can restore it; without that, later tests would keep routing through this test's
     * selector.
     */
    private final ProxySelector direct = ProxySelector.getDefault();
    /**
     * Written from whichever thread opens a connection while the test thread reads it, hence the
     * copy-on-write list; it holds every host asked, not only the push server.
     */
    private final List<String> pushServerAsked = new CopyOnWriteArrayList<>();
    private CloudServer cloud;
    private ActivityController<EvbezaMessageListActivity> host;

    @Before
    public void setUp() throws Exception {
        // FirebaseApp.initializeApp throws when a default app already exists in this application,
        // so it is only called when none is registered.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setProjectId("hikconnect-test").setApiKey("test").build());
        }
        // the panel maker's push server has no stand-in: its requests end at a closed local port
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                pushServerAsked.add(uri.getHost());
                // Only that one host is diverted; every other host, the local cloud server
                // included, is reached directly.
                return Collections.singletonList("api.pyronixcloud.com".equals(uri.getHost())
                        ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)) : Proxy.NO_PROXY);
            }

            // Failed connections are not recorded anywhere; the request fails inside the app's own
            // code.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        cloud = CloudServer.start();
        SignedInAccount.ann(cloud);
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.destroy();
        }
        cloud.close();
        AccountManager.INSTANCE.logout();
        ProxySelector.setDefault(direct);
    }

    @Test
    public void aPushedAlarmIsListedAndOpensOnTap() throws Exception {
        // an alarm the panel pushed, kept as the push receiver keeps it
        PyroMsgInfo alarm = AnalyzePushMessageManager.INSTANCE.toPyroMsgInfo("1|Intruder alarm|PX0001|7");
        // Saving before the activity is built lets the list find the alarm in local storage on its
        // first load.
        PyroDbManager.getInstance(RuntimeEnvironment.getApplication()).saveMessages(Collections.singletonList(alarm));

        host = Robolectric.buildActivity(EvbezaMessageListActivity.class).setup();
        RecyclerView list = ((MyPullToRefreshRecyclerView) host.get().findViewById(R.id.message_list)).getRefreshableView();
        waitFor(() -> list.getChildCount() == 1);
        // the list asked the push server first, then showed what the phone keeps
        assertTrue(pushServerAsked.contains("api.pyronixcloud.com"));
        View row = list.getChildAt(0);
        // The row's words are the assertion message, so a failure prints everything the row shows.
        assertTrue(words(row), words(row).contains("|Intruder alarm|") && words(row).contains("|PX0001|"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_unread).getVisibility());

        // The detail part starts hidden; the tap must expand it and also store isRead as 1 for the
        // saved message.
        assertEquals(View.GONE, row.findViewById(R.id.message_detail_layout).getVisibility());
        row.findViewById(R.id.message_layout).performClick();
        waitFor(() -> list.getChildAt(0).findViewById(R.id.message_detail_layout).getVisibility() == View.VISIBLE);
        assertEquals(1, PyroDbManager.getInstance(RuntimeEnvironment.getApplication()).queryMessages().get(0).isRead);
    }

    @Test
    public void moreThanNinetyNineUnreadAlarmsShowAsNinetyNinePlusInTheTitle() throws Exception {
        List<PyroMsgInfo> alarms = new ArrayList<>();
        for (int i = 1; i <= 150; i++) {
            // Appending the loop index makes all 150 push texts different, well past the 99 the
            // title shows before capping.
            alarms.add(AnalyzePushMessageManager.INSTANCE.toPyroMsgInfo("1|Intruder alarm|PX0001|" + i));
        }
        PyroDbManager.getInstance(RuntimeEnvironment.getApplication()).saveMessages(alarms);

        host = Robolectric.buildActivity(EvbezaMessageListActivity.class).setup();
        TextView title = host.get().findViewById(R.id.iv_event_close_title);
        // 150 unread alarms exceed 99, so the count after the panel's name reads (99+), not (150).
        assertEquals(host.get().getString(R.string.pr_connect) + " (99+)", title.getText().toString());
    }
}
