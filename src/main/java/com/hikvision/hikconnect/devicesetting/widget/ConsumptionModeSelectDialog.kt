/*
 * Builds a dialog whose RecyclerView shows one row per ConsumptionModeItemViewModel through the
 * inner ModeAdapter. The caller sets items and onSelect. Tapping a row dismisses the dialog and
 * reports that row's mode, while the cancel button only dismisses.
 */
package com.hikvision.hikconnect.devicesetting.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.devicesetting.R

/**
 * Lists the work modes the device offers; a tap on a row closes the dialog and passes that row's
 * mode to [onSelect].
 */
class ConsumptionModeSelectDialog(context: Context) : Dialog(context) {

    val adapter = ModeAdapter()

    /**
     * Reading returns the adapter's own list, so changing it in place needs a separate
     * notifyDataSetChanged. Assigning a new list refreshes the rows.
     */
    var items: MutableList<ConsumptionModeItemViewModel>
        get() = adapter.items
        set(value) {
            adapter.items = value
            adapter.notifyDataSetChanged()
        }

    var onSelect: ((ConsumptionModeEnum) -> Unit)? = null

    init {
        setContentView(R.layout.consumption_mode_select_dialog)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        findViewById<View>(R.id.cancel_btn).setOnClickListener { dismiss() }
    }

    /**
     * The adapter is inner so its rows can call the dialog's dismiss and read its onSelect.
     */
    inner class ModeAdapter : RecyclerView.Adapter<ModeHolder>() {

        var items: MutableList<ConsumptionModeItemViewModel> = mutableListOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModeHolder =
            ModeHolder(LayoutInflater.from(parent.context).inflate(R.layout.consumption_mode_item, parent, false))

        override fun onBindViewHolder(holder: ModeHolder, position: Int) {
            val item = items[position]
            // A resource of 0, which a row with no mode carries, clears the text instead of
            // loading a resource. This keeps a recycled row from showing an old title or
            // description.
            if (item.titleRes != 0) holder.titleText.setText(item.titleRes) else holder.titleText.text = ""
            if (item.valueRes != 0) holder.valueText.setText(item.valueRes) else holder.valueText.text = ""
            holder.icon.visibility = if (item.iconVisible) View.VISIBLE else View.GONE
            // The listener is replaced on every bind and captures this position's item, so a
            // recycled row reports its current mode.
            holder.itemView.setOnClickListener {
                dismiss()
                val mode = item.mode
                // A row without a mode only closes the dialog.
                if (mode != null) {
                    onSelect?.invoke(mode)
                }
            }
        }

        override fun getItemCount(): Int = items.size
    }

    class ModeHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.icon)
        val titleText: TextView = view.findViewById(R.id.titleText)
        val valueText: TextView = view.findViewById(R.id.valueText)
    }
}
