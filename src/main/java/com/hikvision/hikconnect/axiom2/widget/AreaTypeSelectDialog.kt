/*
 * Presents the zone types in a bottom-anchored, height-capped list and returns the tapped type
 * through the onSelectBack callback. onCreate sets up the layout and window, and attaches
 * ItemAdapter over the dialog's zones list. selectType marks one row by its zone type's value.
 * Each row's checkmark is derived from selectedIndex at bind time. Tapping a row's iv_introduce
 * child opens a DefendTypeDialog for that row's zone type instead of selecting it.
 */
package com.hikvision.hikconnect.axiom2.widget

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
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneType

class AreaTypeSelectDialog(
    private val context: Context,
    private val zones: List<ZoneInfo>,
    private val onSelectBack: (type: ZoneType) -> Unit
) : Dialog(context, R.style.ActionSheetDialogStyle) {
    private var recyclerView: RecyclerView? = null
    private var cancelView: TextView? = null
    private var adapter: ItemAdapter? = null
    /**
     * Placeholder until onCreate sets it to half the screen height, which the layout manager uses
     * as its AT_MOST height.
     */
    private var maxHeight = 500f
    /**
     * Index into zones of the checked row; -1 means no row shows a checkmark.
     */
    private var selectedIndex = -1
    /**
     * Created on the first info tap and reused afterwards, only its zone type being swapped.
     */
    private var defendDialog: DefendTypeDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_action_sheet_list_axiom2_component)
        recyclerView = findViewById<RecyclerView>(R.id.rv_list)
        cancelView = findViewById<TextView>(R.id.tv_cancel)
        cancelView?.setOnClickListener { dismiss() }
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displaymetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(displaymetrics)
        maxHeight = 0.5f * displaymetrics.heightPixels
        recyclerView?.layoutManager = ActionSheetLayoutManager(context)
        adapter = ItemAdapter(zones)
        recyclerView?.adapter = adapter
        window?.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
        val lp = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.x = 0
        lp?.y = 0
        window?.attributes = lp
        // Child clicks come only from iv_introduce, registered in convert, and open the type
        // explanation without selecting or dismissing.
        adapter?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, i ->
            if (null == defendDialog) {
                defendDialog = DefendTypeDialog(getContext(), zones[i].zoneType)
            } else {
                defendDialog?.setZoneType(zones[i].zoneType)
            }
            defendDialog?.show()
        })
        // A tap on the row body reports the zone type first, then closes the dialog.
        adapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            onSelectBack(zones[position].zoneType)
            dismiss()
        })
    }

    fun selectType(type: String) {
        // Yields -1 when no zone type's value equals type, which clears the checkmark; if called
        // before onCreate the adapter is null and the index is simply applied at the first bind.
        selectedIndex = zones.indexOfFirst {
            type == it.zoneType.value
        }
        adapter?.notifyDataSetChanged()
    }

    // Caps the list height at half of the screen height
    inner class ActionSheetLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun setMeasuredDimension(childrenBounds: Rect?, wSpec: Int, hSpec: Int) {
            super.setMeasuredDimension(childrenBounds, wSpec, View.MeasureSpec.makeMeasureSpec(maxHeight.toInt(), View.MeasureSpec.AT_MOST))
        }
    }

    open class ZoneInfo(
        val zoneType: ZoneType
    )

    inner class ItemAdapter(zones: List<ZoneInfo>) :
        BaseQuickAdapter<ZoneInfo, BaseViewHolder>(R.layout.item_area_type_select_dialog_axiom2_component, zones) {
        override fun convert(helper: BaseViewHolder, item: ZoneInfo?) {
            item?.apply {
                helper.setText(R.id.tv_type, item.zoneType.resId)
                    .setVisible(R.id.iv_checked, selectedIndex == zones.indexOf(item))
                    .addOnClickListener(R.id.iv_introduce)
            }

        }
    }


}
