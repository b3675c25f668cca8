/*
 * Builds a bottom-anchored action sheet of text rows in builder style, where the configuring
 * methods return the same instance for chaining. build() must run first, because it inflates the
 * layout, creates the Dialog and wires the cancel row. Calling setTitle() earlier only sets
 * hasTitle, and calling show() earlier throws on the null dialog. Added items become TextViews
 * lazily on the first show(), guarded by built. clear() empties the list and the views and resets
 * built, so the next show() rebuilds.
 */
package com.hikvision.hikconnect.alarmhost.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.hikvision.hikconnect.alarmhost.R
import java.util.ArrayList

class ActionSheetDialog(private val context: Context) {

    /**
     * The window manager's default display, read once in init. build() uses its width and
     * buildItems() uses its height.
     */
    private val display: Display
    private var dialog: Dialog? = null
    private var titleView: TextView? = null
    private var cancelView: TextView? = null
    private var contentLayout: LinearLayout? = null
    private var scrollView: ScrollView? = null
    private var hasTitle = false
    /**
     * Null until the first add. show() with no items still shows the sheet, just with no rows.
     */
    private var items: MutableList<SheetItem>? = null
    /**
     * True once buildItems() has added views for the current items. Items added after that never
     * appear, because only clear() resets this flag and clear() also drops the list.
     */
    private var built = false
    var tag: Any? = null


    /**
     * Each constant holds a color resource ID, not an ARGB value. buildItems() resolves it through
     * Resources.getColor().
     */
    enum class SheetItemColor private constructor(var color: Int) {
        Blue(R.color.blue), Red(R.color.red), Grey(R.color.c13), BLACK(R.color.c4)
    }

    init {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        display = windowManager.defaultDisplay
    }

    fun build(): ActionSheetDialog {
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null)
        val outPoint = Point()
        display.getSize(outPoint)
        // Setting the minimum width to the display width in pixels makes the sheet span the full
        // screen width.
        rootView.minimumWidth = outPoint.x
        scrollView = rootView.findViewById<View>(R.id.sLayout_content) as ScrollView
        contentLayout = rootView.findViewById<View>(R.id.lLayout_content) as LinearLayout
        titleView = rootView.findViewById<View>(R.id.txt_title) as TextView
        cancelView = rootView.findViewById<View>(R.id.txt_cancel) as TextView
        // The cancel row only dismisses the sheet; no item listener is called.
        cancelView?.setOnClickListener {
            dialog!!.dismiss()
        }
        dialog = Dialog(context, R.style.ActionSheetDialogStyle)
        dialog?.setContentView(rootView)
        val dialogWindow = dialog!!.window!!
        // Bottom gravity with zero x and y offsets pins the sheet flush to the bottom edge,
        // centered horizontally.
        dialogWindow.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        val layoutParams = dialogWindow
            .attributes
        // 调整dialog位置
        layoutParams.x = 0
        layoutParams.y = 0
        dialogWindow.attributes = layoutParams
        return this
    }

    fun setTitle(title: Int): ActionSheetDialog {
        // buildItems() reads hasTitle to pick row backgrounds, so the title must be set before the
        // first show() for the shapes to match.
        hasTitle = true
        titleView?.visibility = View.VISIBLE
        titleView?.setText(title)
        return this
    }

    fun addItem(strItem: String, listener: OnSheetItemClickListener?): ActionSheetDialog {
        return addColoredItem(strItem, SheetItemColor.BLACK, listener)
    }

    fun addColoredItem(
        strItem: String, color: SheetItemColor, listener: OnSheetItemClickListener?
    ): ActionSheetDialog {
        if (items == null) {
            items = ArrayList()
        }
        items!!.add(SheetItem(strItem, color, listener))
        return this
    }

    fun clear(): ActionSheetDialog {
        items?.clear()
        contentLayout?.removeAllViews()
        built = false
        return this
    }

    /**
     * 设置条目布局
     */
    private fun buildItems() {
        val items = this.items ?: return
        if (items.size <= 0) {
            return
        }
        val itemCount = items.size
        // Seven or more rows cap the scroll view at half the display height so the list scrolls.
        // Six or fewer rows keep the layout's own height.
        if (itemCount >= 7) {
            val params = scrollView!!
                .layoutParams as LinearLayout.LayoutParams
            params.height = display.height / 2
            scrollView!!.layoutParams = params
        }
        // 循环添加条目
        for (i in 1..itemCount) {
            // i is 1-based. Both the list lookup and the click index use i - 1.
            val itemData = items[i - 1]
            val strItem = itemData.text
            val textColor = itemData.color
            val textView = TextView(context)
            textView.text = strItem
            textView.textSize = 18f
            textView.gravity = Gravity.CENTER
            // Backgrounds depend on position. A lone row with no title gets the single shape, and
            // a lone row under a title gets the bottom shape.
            if (itemCount == 1) {
                if (!hasTitle) {
                    textView
                        .setBackgroundResource(R.drawable.actionsheet_single_selector)
                } else {
                    textView
                        .setBackgroundResource(R.drawable.actionsheet_bottom_selector)
                }
            } else {
                // With a title, every row except the last gets the middle shape, since 1 <= i
                // always holds. Without a title, three rows get top, middle and bottom for i = 1,
                // 2 and 3.
                if (hasTitle) {
                    if (1 <= i && itemCount > i) {
                        textView
                            .setBackgroundResource(R.drawable.actionsheet_middle_selector)
                    } else {
                        textView
                            .setBackgroundResource(R.drawable.actionsheet_bottom_selector)
                    }
                } else {
                    if (i == 1) {
                        textView
                            .setBackgroundResource(R.drawable.actionsheet_top_selector)
                    } else if (i < itemCount) {
                        textView
                            .setBackgroundResource(R.drawable.actionsheet_middle_selector)
                    } else {
                        textView
                            .setBackgroundResource(R.drawable.actionsheet_bottom_selector)
                    }
                }
            }
            // A null color falls back to Blue. Rows added through addItem() always carry BLACK.
            if (textColor == null) {
                textView.setTextColor(
                    context.resources
                        .getColor(SheetItemColor.Blue.color)
                )
            } else {
                textView.setTextColor(
                    context.resources
                        .getColor(textColor.color)
                )
            }
            // 高度
            val scale = context.resources.displayMetrics.density
            // Converts 45 dp to pixels with rounding. At density 2.0 this is (int)(90 + 0.5) = 90
            // px; at density 1.5 it is (int)(67.5 + 0.5) = 68 px.
            val height = (45 * scale + 0.5f).toInt()
            textView
                .layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
            // 点击事件
            val listener = itemData.listener
            // Rows without a listener are disabled and ignore taps.
            if (listener != null) {
                textView.isEnabled = true
                textView.setOnClickListener {
                    // The listener receives the zero-based position in the order items were added,
                    // and then the sheet closes.
                    listener.onClick(i - 1)
                    // 对话框消失
                    dialog!!.dismiss()
                }
            } else {
                textView.isEnabled = false
            }
            contentLayout!!.addView(textView)
        }
    }

    fun show() {
        if (!built) {
            buildItems()
            built = true
        }
        // Throws if build() was never called, because dialog is still null.
        dialog!!.show()
    }

    /**
     * As an inner class, every SheetItem holds a reference to its ActionSheetDialog. The color may
     * be null, in which case the row renders in Blue.
     */
    inner class SheetItem(
            val text: String,
            val color: SheetItemColor?,
            val listener: OnSheetItemClickListener?)

    interface OnSheetItemClickListener {
        fun onClick(item: Int)
    }
}
