/*
 * Shows a bottom sheet dialog that spans the display width, with a cancel button that dismisses it
 * and a list of text rows added at run time. Each row reports its click through listener with its
 * index, and listener is read only when the click happens, so it may be set after addOptions.
 */
package com.hikvision.hikconnect.site.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.view.Display
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.site.R

class SheetOptionDialog(private val context: Context) :
    Dialog(context, R.style.OptionDialog) {

    var listener: OnDialogClickListener? = null
    private val display: Display = (context
        .getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

    /**
     * The content view must be set before the cancel button can be found.
     */
    init {
        window!!.setGravity(Gravity.BOTTOM)
        setContentView(R.layout.dialog_option_sheet)

        val point = Point()
        display.getSize(point)
        val atbs = window!!.attributes
        atbs.width = point.x
        window!!.attributes = atbs
        findViewById<Button>(R.id.dialog_cancel).setOnClickListener { dismiss() }
    }

    fun addOptions(options: List<String>) {
        val len = options.size
        // An empty list adds no rows, and a second call appends below the existing rows with
        // indexes starting again at 0.
        if (len > 0) {
            for (i in 1..options.size) {
                val option : String = options[i - 1]
                val optionView = TextView(getContext())
                optionView.text = option
                optionView.textSize = 18f
                optionView.gravity = Gravity.CENTER
                optionView.setTextColor(Color.parseColor("#2c85f4"))
                // 45dp converted to pixels
                val scale = getContext().resources.displayMetrics.density
                // Rounds dp to pixels: at density 2.0, 45 * 2 + 0.5 = 90.5, which truncates to 90
                // px.
                val height = (45f * scale + 0.5f).toInt()
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
                optionView.layoutParams = lp
                optionView.setOnClickListener { listener?.onItemClick(this, i-1) }
                findViewById<LinearLayout>(R.id.listLl)!!.addView(optionView)
                if (i == len) {
                    return
                }
            }
        }
    }

    interface OnDialogClickListener {
        fun onItemClick(dialog: Dialog, position: Int)
    }
}
