/*
 * Builds the page for an unreadable reset code on its own, lays it out, and checks that the title
 * bar starts at the top and that the help button has a drawable and a nonzero size.
 */
package com.hikvision.hikconnect.scancode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.scancode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The page for a reset code that could not be read shows its help button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ResetDevPwdErrorCodeActivityTest {

    @Test
    public void theHelpButtonShowsItsArt() {
        ResetDevPwdErrorCodeActivity page = Robolectric.buildActivity(ResetDevPwdErrorCodeActivity.class).setup().get();
        // Laying out gives the views real positions and sizes; before layout every width and
        // height is 0, and the size check below would fail.
        OnScreen.layOut(page.findViewById(android.R.id.content));
        // A top of 0 means nothing sits above the title bar in the content view.
        assertEquals(0, page.findViewById(R.id.title_bar).getTop());
        ImageView help = page.findViewById(R.id.qa_btn);
        assertNotNull(help.getDrawable());
        assertTrue(help.getWidth() > 0 && help.getHeight() > 0);
    }
}
