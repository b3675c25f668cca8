/*
 * Robolectric tests of the trusted terminal list run against a local cloud stub that setUp seeds
 * with two terminals for one account: a tablet and this device. Each test builds the list page and
 * polls the main looper until the count text or the retry view appears. It then acts through the
 * edit button, list item clicks and the confirm dialog. Results are checked both in the stub
 * account's terminal list and in the count text, so the request and the redraw are both covered.
 */
package com.hikvision.hikconnect.account.terminalbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshListView;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Trusted terminals: the account's terminals are listed, and one chosen is unbound in the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class TerminalListActivityTest {
    private CloudServer cloud;
    /**
     * Account from the stub, kept so tests can read its terminals list after an unbind.
     */
    private CloudState.Account ann;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
        // Two terminals are seeded, so the count starts at 2 and an unbind leaves 1. The second
        // terminal carries this device's hardware code.
        cloud.state.addTerminal(ann, "TABLET0001", "Old tablet");
        cloud.state.addTerminal(ann, LocalInfo.getInstance().getHardwareCode(), "This phone");
    }

    @After
    public void tearDown() {
        cloud.close();
        AccountManager.INSTANCE.logout();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 rounds of a 50 ms sleep and a main looper run, about 10 seconds. It
        // returns without failing on timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aListTheCloudDoesNotGiveOffersARetry() throws Exception {
        // Closing the stub before the page is built makes its list request fail.
        cloud.close();
        TerminalListActivity activity = Robolectric.buildActivity(TerminalListActivity.class).setup().get();
        OnScreen.waitFor(() -> activity.findViewById(R.id.retry_layout).isShown());
        // Laying out the content gives the views their sizes; before that, width and height read
        // 0.
        OnScreen.layOut(activity.findViewById(android.R.id.content));
        ImageView retry = activity.findViewById(R.id.retry_iv);

        assertNotNull(retry.getDrawable());
        assertTrue(retry.getWidth() > 0 && retry.getHeight() > 0);
    }

    @Test
    public void anUnboundTerminalLeavesTheAccount() throws Exception {
        TerminalListActivity activity = Robolectric.buildActivity(TerminalListActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.terminal_device_count_tv);
        // Waits for the count formatted with 2, the two seeded terminals, before acting on the
        // list.
        idleUntil(() -> activity.getString(R.string.terminal_bind_current_count, 2).contentEquals(count.getText()));
        assertEquals(activity.getString(R.string.terminal_bind_current_count, 2), count.getText().toString());

        // edit, choose the tablet (this phone is listed first), delete and confirm
        ((ViewGroup) activity.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
        // The pull-to-refresh wrapper holds the inner ListView, whose item clicks the test drives.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.terminal_device_list)).getRefreshableView();
        // Position 1 is the second row, the tablet, because the rows list this device first.
        list.performItemClick(null, 1, 1);
        activity.findViewById(R.id.terminal_device_delete_tv).performClick();
        // Confirms the delete in the newest alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String one = activity.getString(R.string.terminal_bind_current_count, 1);
        // Both the stub's list and the count text must change, so the wait covers the request and
        // the page's reload.
        idleUntil(() -> ann.terminals.size() == 1 && one.contentEquals(count.getText()));

        assertEquals(1, ann.terminals.size());
        assertEquals(LocalInfo.getInstance().getHardwareCode(), ann.terminals.get(0).sign);
        assertEquals(one, count.getText().toString());
    }

    private static int tickColour(ListView list, int position) {
        // getView with a null convertView inflates a new row from the adapter's current data, so
        // the colour reflects whether the row is chosen at that moment.
        ImageView tick = list.getAdapter().getView(position, null, list).findViewById(R.id.terminal_check_iv);
        // getCurrent takes the drawable for the view's present state. It is cast to
        // GradientDrawable so its fill colour can be read.
        return ((GradientDrawable) tick.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void aChosenTerminalShowsItsTick() throws Exception {
        TerminalListActivity activity = Robolectric.buildActivity(TerminalListActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.terminal_device_count_tv);
        idleUntil(() -> activity.getString(R.string.terminal_bind_current_count, 2).contentEquals(count.getText()));
        ((ViewGroup) activity.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.terminal_device_list)).getRefreshableView();
        // Colour of row 1 before it is chosen, compared below with its colour after the click.
        int unchosen = tickColour(list, 1);
        list.performItemClick(null, 1, 1);
        assertNotEquals(unchosen, tickColour(list, 1));
    }
}
