/*
 * A debug screen that shows one row per flag in DebugSettings.playTypeDisable, with a ticked or
 * unticked checkbox drawn at its right edge. A click flips the flag bound to the clicked row, then
 * every row is redrawn. The global array is the only state, so a flag changed here stays changed
 * for any other code that reads DebugSettings, and reopening the screen shows the flags as they
 * stand.
 */
package com.ys.ezplayer.debug

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.ys.ezplayer.R

class PlayTypeSettingActivity : Activity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.play_type_setting)
        title = "取流方式配置"

        // Draw the ticks once on start so rows match flags set during an earlier visit.
        displayCheck()
    }

    /**
     * Each view id maps to one array index, 0 to 5, in the same order as onClick uses. The
     * drawable fills the right compound slot; zeros leave the other slots empty.
     */
    private fun displayCheck() {
        var textView = findViewById<TextView>(R.id.direct_inner_disable)
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                getCheckDrawable(DebugSettings.playTypeDisable[0]), 0)

        textView = findViewById(R.id.direct_outer_disable)
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                getCheckDrawable(DebugSettings.playTypeDisable[1]), 0)

        textView = findViewById(R.id.direct_reverse_disable)
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                getCheckDrawable(DebugSettings.playTypeDisable[2]), 0)

        textView = findViewById(R.id.p2p_disable)
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                getCheckDrawable(DebugSettings.playTypeDisable[3]), 0)

        textView = findViewById(R.id.p2pv3_disable)
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                getCheckDrawable(DebugSettings.playTypeDisable[4]), 0)

        textView = findViewById(R.id.p2pv3_force_enable)
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                getCheckDrawable(DebugSettings.playTypeDisable[5]), 0)
    }

    /**
     * Flips only the flag whose index is bound to the clicked view id. An id not listed changes
     * nothing but still leads to a redraw.
     */
    override fun onClick(v: View) {
        when(v.id) {
            R.id.direct_inner_disable -> DebugSettings.playTypeDisable[0] = !DebugSettings.playTypeDisable[0]
            R.id.direct_outer_disable -> DebugSettings.playTypeDisable[1] = !DebugSettings.playTypeDisable[1]
            R.id.direct_reverse_disable -> DebugSettings.playTypeDisable[2] = !DebugSettings.playTypeDisable[2]
            R.id.p2p_disable -> DebugSettings.playTypeDisable[3] = !DebugSettings.playTypeDisable[3]
            R.id.p2pv3_disable -> DebugSettings.playTypeDisable[4] = !DebugSettings.playTypeDisable[4]
            R.id.p2pv3_force_enable -> DebugSettings.playTypeDisable[5] = !DebugSettings.playTypeDisable[5]
        }

        // Redraw all rows so the clicked row's tick shows the new value.
        displayCheck();
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The home (up) button closes the screen; the call still goes to super, whose result is
        // returned.
        if (android.R.id.home == item.itemId) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Turns a flag into a platform checkbox drawable resource id.
     */
    private fun getCheckDrawable(checked: Boolean): Int {
        return if (checked) android.R.drawable.checkbox_on_background else android.R.drawable.checkbox_off_background;
    }
}
