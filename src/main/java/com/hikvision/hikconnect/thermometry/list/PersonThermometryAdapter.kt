/*
 * Shows a list of Thermometry records in a RecyclerView, inflating one data-bound row per item and
 * binding the record at each position. Assigning thermometries replaces the backing list, and
 * every row click fires the same onItemClickListener with no item or position argument.
 */
package com.hikvision.hikconnect.thermometry.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.databinding.ThermometryItemViewBinding
import com.hikvision.hikconnect.thermometry.model.Thermometry

/**
 * The list starts empty; setting thermometries redraws the rows.
 */
class PersonThermometryAdapter : RecyclerView.Adapter<ViewHolder>() {

    var thermometries: List<Thermometry> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Defaults to a no-op. Each holder reads this property when clicked, so reassigning it also
     * affects rows already created.
     */
    var onItemClickListener: () -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ThermometryItemViewBinding>(
            LayoutInflater.from(parent.context),
            R.layout.thermometry_item_view,
            parent,
            false
        )
        return ThermometryViewHolder(binding)
    }

    override fun getItemCount(): Int = thermometries.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder as ThermometryViewHolder).run {
            thermometries[position].apply {
                binding.setThermometry(this)
            }
        }
    }

    inner class ThermometryViewHolder(val binding: ThermometryItemViewBinding) :
        ViewHolder(binding.root) {
        /**
         * The click handler is attached once per holder and reused when the holder is rebound to
         * other positions.
         */
        init {
            itemView.setOnClickListener {
                onItemClickListener.invoke()
            }
        }
    }
}
