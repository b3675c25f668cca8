/*
 * Builds the label editor directly with a FLOW_GROUP_ID extra, as the display's edit icon would
 * start it. It checks that Save reads "Save", that the close icon is drawn with a width, and that
 * Save stays disabled until a label is typed.
 */
package com.hikvision.hikconnect.flow.control.realtime.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.hikconnect.flow.control.R;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The occupancy display's label editor, as its edit icon opens it: Save is named and offered only after an edit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class FlowRealTimeDisplayEditActivityTest {

    @Test
    public void saveIsOfferedOnlyAfterAnEdit() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlowRealTimeDisplayEditActivity.class)
                .putExtra("FLOW_GROUP_ID", "7");
        FlowRealTimeDisplayEditActivity editor = Robolectric.buildActivity(FlowRealTimeDisplayEditActivity.class, intent)
                .setup().get();
        TextView save = editor.findViewById(R.id.save_txt);
        assertEquals("Save", save.getText().toString());
        OnScreen.layOut(editor.findViewById(android.R.id.content));
        ImageView close = editor.findViewById(R.id.close_img);
        assertTrue(close.getDrawable() != null && close.getWidth() > 0);
        // Checked before any edit: the untouched editor offers nothing to save.
        assertFalse(save.isEnabled());

        ((EditText) editor.findViewById(R.id.label1)).setText("Inside now");
        // Setting the text is enough for Save to become enabled, with no looper idle in between.
        assertTrue(save.isEnabled());
    }
}
