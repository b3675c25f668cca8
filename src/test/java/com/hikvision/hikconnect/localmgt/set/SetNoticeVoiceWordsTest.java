/*
 * Drives the notification sound page in Robolectric. One test reaches the page by clicking the
 * push-follow row of SetActivity and building the page from the Intent that click started. It then
 * checks the custom ringtone row and the words on the picker dialog's two buttons. The other test
 * opens the page directly, fills the picker's adapter lists by hand and checks that a clicked row
 * is drawn ticked with its name. Both tests find the picker as the latest AlertDialog, so the
 * click on customer_voice_parent must come first.
 */
package com.hikvision.hikconnect.localmgt.set;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.hikvision.hikconnect.localmgt.R;
import com.hikvision.hikconnect.main.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The notification sound page, opened from the app settings, and its ringtone picker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SetNoticeVoiceWordsTest {

    /** The custom sound row shows its word and opens the picker, whose two buttons show theirs. */
    @Test
    public void theSoundRowsAndThePickerButtonsShowTheirWords() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.message_push_follow_layout).performClick();
        // getNextStartedActivity returns the Intent that SetActivity started on the click, so the
        // sound page is built with what the app passed it.
        SetNoticeVoiceActivity voice = Robolectric.buildActivity(SetNoticeVoiceActivity.class,
                shadowOf(set).getNextStartedActivity()).setup().get();
        View page = voice.getWindow().getDecorView();
        assertShows(page, R.id.customer_voice_parent, "Custom ringtone");

        voice.findViewById(R.id.customer_voice_parent).performClick();

        // The picker is read as the most recent AlertDialog Robolectric tracks; without the click
        // above there would be none and this line would throw.
        View picker = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertShows(picker, R.id.cancel, "Cancel");
        assertShows(picker, R.id.certain, "Confirm");
    }

    /** A ringtone tapped in the picker is shown ticked. */
    @Test
    public void theTappedRingtoneIsTicked() {
        SetNoticeVoiceActivity voice = Robolectric.buildActivity(SetNoticeVoiceActivity.class).setup().get();
        voice.findViewById(R.id.customer_voice_parent).performClick();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_view);
        SelectRingAdapter rings = (SelectRingAdapter) list.getAdapter();
        // names and uris are appended together so that index 0 in each list belongs to the same
        // ringtone.
        rings.names.add("Chime");
        rings.uris.add("content://media/internal/audio/media/1");
        FrameLayout parent = new FrameLayout(voice);
        // Clicking the row built for position 0 selects it in the adapter.
        rings.getView(0, null, parent).performClick();

        // With a null convertView the adapter builds a fresh row, so the tick checked here comes
        // from the state the click left in the adapter, not from the clicked view.
        View row = rings.getView(0, null, parent);
        assertShows(row, R.id.ring_select_img, "Chime");
    }
}
