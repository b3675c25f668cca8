/*
 * Shows a bottom-anchored list of zone types taken from the ZoneInfo list, in a RecyclerView whose
 * height is capped at half the screen. Everything is wired in onCreate: the window is stretched to
 * full width, and the adapter gets two click handlers. Tapping a row passes that row's ZoneType to
 * the listener callback and dismisses the dialog. Tapping a row's iv_introduce icon opens a
 * DefendTypeDialog for that row's type instead. The adapter reads selectedIndex to decide which
 * row shows the check mark.
 */
package com.hikvision.hikconnect.alarmhost.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneType

class AreaTypeSelectDialog protected constructor(context: Context, zoneInfos: MutableList<ZoneInfo>) : Dialog(context) {
    open class ZoneInfo {
        lateinit var type: ZoneType
    }

    private var defendTypeDialog: DefendTypeDialog? = null
    private var selectedIndex: Int = 0
    /**
     * Set to half the display height in pixels in onCreate, then read by ActionSheetLayoutManager
     * whenever the list is measured; a 1920 px tall display gives 960.
     */
    private var maxHeight: Float = 0.toFloat()
    /**
     * Defaults to a no-op, so a row click with no callback assigned only dismisses the dialog.
     */
    private var listener: (type: ZoneType) -> Unit = {}
    private lateinit var zoneInfos: MutableList<ZoneInfo>
    private var adapter: ItemAdapter? = null
    private var context: Context? = null
    private var cancelView: TextView? = null
    private var recyclerView: RecyclerView? = null

    init {
        this.context = context
        this.zoneInfos = zoneInfos
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_action_sheet_list)
        recyclerView = findViewById<RecyclerView>(R.id.rv_list)
        cancelView = findViewById<TextView>(R.id.tv_cancel)

        cancelView?.setOnClickListener {
            this@AreaTypeSelectDialog.dismiss()
        }

        val wm = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = DisplayMetrics()
        wm.defaultDisplay.getMetrics(display)
        // This must run before the layout manager is attached, because a measure pass with
        // maxHeight still 0 would cap the list at zero height.
        maxHeight = display.heightPixels * 0.5f

        recyclerView?.layoutManager = ActionSheetLayoutManager(context!!)
        adapter = ItemAdapter(zoneInfos)
        recyclerView?.adapter = adapter
        window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            x = 0
            y = 0
            // Writing the modified attributes back to the window is what applies the full width
            // and zero offsets; editing the copy alone would not resize the dialog.
            window?.attributes = this
        }
        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {

                // One DefendTypeDialog is built on the first icon tap and reused afterwards, with
                // only its zone type swapped through setZoneType.
                if (defendTypeDialog == null) {
                    defendTypeDialog = DefendTypeDialog(getContext(), zoneInfos[position]!!.type!!)
                } else {
                    defendTypeDialog?.setZoneType(zoneInfos[position]!!.type!!)
                }
                defendTypeDialog?.show()
            }

        })
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                listener.invoke(zoneInfos[position].type)
                dismiss()
            }
        })
    }

    inner class ItemAdapter(zoneInfos: MutableList<ZoneInfo>) : BaseQuickAdapter<ZoneInfo, BaseViewHolder>(R.layout.item_area_type_select_dialog, zoneInfos) {
        override fun convert(help: BaseViewHolder, zoneInfo: ZoneInfo?) {
            zoneInfo?.let {
                // The check mark is on when the row's index equals selectedIndex; because indexOf
                // returns the first match, a ZoneInfo listed twice can be checked only in its
                // first row.
                help.setText(R.id.tv_type, zoneInfo.type.resId)
                        .setVisible(R.id.iv_checked, selectedIndex == zoneInfos.indexOf(zoneInfo))
                        .addOnClickListener(R.id.iv_introduce)
            }

        }
    }

    inner class ActionSheetLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun setMeasuredDimension(childrenBounds: Rect?, wSpec: Int, hSpec: Int) {
            // AT_MOST lets a short list wrap its content while a long one stops at maxHeight and
            // scrolls; with maxHeight 960, content 1200 px tall is measured at 960.
            super.setMeasuredDimension(childrenBounds, wSpec, View.MeasureSpec.makeMeasureSpec(maxHeight.toInt(), View.MeasureSpec.AT_MOST))
        }
    }

}
