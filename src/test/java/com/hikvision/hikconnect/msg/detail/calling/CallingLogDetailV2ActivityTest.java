/*
 * Puts one door station call from the cloud into the VisMessageListFragment for today, taps it,
 * and follows the started intent into CallingLogDetailV2Activity. It then checks the detail's type
 * label, its time and device rows, the close icon and the live view button. Calls come from a
 * local CloudServer signed in as ann, and the read mark is checked on the cloud's call record. The
 * private waitFor advances the main looper's clock and also sleeps in real time, so network
 * threads can answer and what they post to the main thread gets delivered.
 */
package com.hikvision.hikconnect.msg.detail.calling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;
import com.hikvision.hikconnect.liveplay.vis.component.message.page.VisMessageListFragment;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.msg.R;
import com.hikvision.hikconnect.sdk.pre.model.message.CallingInfo;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.threeten.bp.LocalDate;

/** A door station's call, tapped in its day's message list, opens the call's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CallingLogDetailV2ActivityTest {
    /**
     * The current date as yyyy-MM-dd in the US locale, so its digits are ASCII; it dates the call
     * and the list's start day, and the detail shows it as the today string.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    private CloudServer cloud;
    private ActivityController<AppCompatActivity> host;

    @After
    public void tearDown() {
        // Both fields are assigned inside the test rather than in a @Before, so either is still
        // null if the test failed before reaching it.
        if (host != null) host.destroy();
        if (cloud != null) cloud.close();
    }

    @Test
    public void tappingACallOpensItsDetailAndMarksItRead() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device door = cloud.state.addDevice(ann, "D20000001", "ABCDEF", 1);
        door.name = "Door";
        DeviceManager.getDevice("D20000001").remote();
        // Timed 10:30:00 today, so the page below, opened at today's date, should list exactly
        // this one call.
        CloudState.Call call = cloud.state.addCall(door, TODAY + " 10:30:00");

        // the door station's message list of today, as its live view shows it
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        VisMessageListFragment page = new VisMessageListFragment();
        Bundle args = new Bundle();
        args.putString("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", "D20000001");
        args.putSerializable("com.hikvision.hikconnect.EXTRA_START_TIME", LocalDate.parse(TODAY));
        page.setArguments(args);
        // commitNow creates the fragment's view at once, so requireView below has a view to
        // search.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = ((PullToRefreshRecyclerView) page.requireView()
                .findViewById(com.hikvision.hikconnect.liveplay.R.id.message_list)).getRefreshableView();
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // A RecyclerView that has not been laid out has no view holders and
        // findViewHolderForAdapterPosition returns null; a tall 1080x4000 area lets every row be
        // bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The cloud's call record reaching msgStatus 1 is how the tap's read mark is checked.
        waitFor(() -> call.msgStatus == 1);
        Intent open = null;
        // Drains every activity start recorded on the application and keeps the last one aimed at
        // the detail activity; other starts are skipped, and if none matches, open stays null and
        // the next line fails.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(CallingLogDetailV2Activity.class.getName())) {
                open = next;
            }
        }
        assertEquals(call.callingId, ((CallingInfo) open.getParcelableExtra("com.hikvision.hikconnect.EXTRA_ALARM_INFO")).getCallingId());

        CallingLogDetailV2Activity detail = Robolectric.buildActivity(CallingLogDetailV2Activity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(detail.getString(R.string.someone_is_visiting),
                ((TextView) detail.findViewById(R.id.message_type)).getText().toString());
        RecyclerView rows = detail.findViewById(R.id.rv_calling_detail_open_view);
        // AT_MOST lets the rows take only the height they need, up to 2000, and layout binds them
        // before expandValue reads them.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 2000);
        // Row 0 is the time, shown as the today string plus the clock time; row 1 is the device
        // name set above.
        assertEquals(detail.getString(R.string.today) + " 10:30:00", expandValue(rows, 0));
        assertEquals("Door", expandValue(rows, 1));
        OnScreen.layOut(detail.findViewById(android.R.id.content));
        ImageView close = detail.findViewById(R.id.iv_calling_detail_close);
        assertTrue(close.getDrawable() != null && close.getWidth() > 0);
        OnScreen.assertShows(detail.findViewById(android.R.id.content), R.id.bt_calling_detail_live_view, "Live view");
    }

    /**
     * Reads the right-hand text of the row at the given position; the rows must already be laid
     * out or the view holder lookup gives null.
     */
    private static String expandValue(RecyclerView rows, int position) {
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.tv_item_msg_detail_expand_info_right)).getText().toString();
    }

    /** Lets the requests run on their threads and the main looper's clock go on until done. */
    private static void waitFor(BooleanSupplier done) {
        // At most 200 rounds; each advances the looper clock by 50 ms, running posted and delayed
        // tasks, then sleeps 50 ms so other threads progress, about 10 s of real time in all.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One last idle delivers anything posted during the final sleep before the condition is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
