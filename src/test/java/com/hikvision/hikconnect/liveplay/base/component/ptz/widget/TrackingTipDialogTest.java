/*
 * Checks the PTZ tracking prompt on a bare FragmentActivity. It builds the prompt on the
 * activity's fragment manager and checks its text. It then taps the text and drains the main
 * looper so the tip dialog's fragment transaction commits. Last, it finds the dialog by its tag
 * and checks its confirm button's label.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz.widget;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.main.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The live view's PTZ tracking prompt and the tip it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class TrackingTipDialogTest {

    /** The prompt shows its words; a tap opens the tip, whose button shows its word. */
    @Test
    public void thePromptOpensTheTipWhoseButtonShowsItsWord() {
        FragmentActivity live = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TrackingPrompt prompt = new TrackingPrompt(live, live.getSupportFragmentManager(), false);
        assertShows(prompt.getContentView(), R.id.tracking_prompt_text, "New: PTZ tracking. Tap to learn more");

        prompt.getContentView().findViewById(R.id.tracking_prompt_text).performClick();
        // The click's fragment transaction is posted to the main looper. Idling runs it; without
        // this, findFragmentByTag below would find nothing.
        shadowOf(Looper.getMainLooper()).idle();

        // The tag must equal the one the prompt uses when it shows the tip, or the lookup returns
        // null and the next line throws a NullPointerException.
        DialogFragment tip = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("TrackingTipDialog");
        assertShows(tip.getDialog().getWindow().getDecorView(), R.id.confirm_button, "I know");
    }
}
