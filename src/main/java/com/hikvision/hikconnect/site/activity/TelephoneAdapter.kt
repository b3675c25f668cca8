package com.hikvision.hikconnect.site.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.site.R

/**
 * One text row per entry: the contacts (e-mail, telephones) of an alarm receiving centre, or the
 * names of a site's devices (isDeviceName).
 */
class TelephoneAdapter(
    private val context: Context,
    private val items: List<String>,
    private val isDeviceName: Boolean
) : RecyclerView.Adapter<TelephoneAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.telephone_tv)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_site_telephone, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.text.text = items[position]
        // Contacts can be selected and copied; device names are plain labels.
        holder.text.setTextIsSelectable(!isDeviceName)
    }
}
