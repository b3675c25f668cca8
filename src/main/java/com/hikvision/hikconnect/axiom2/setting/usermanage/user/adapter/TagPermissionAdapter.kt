/*
 * Supplies permission tag views: each call inflates the permission tag item without attaching it
 * to the parent and sets its tv_tag text to the item, which must be a String or the cast throws.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.widget.tag.FlowLayout
import com.hikvision.hikconnect.axiom2.widget.tag.TagAdapter

class TagPermissionAdapter(private val context: Context, data: List<String>) : TagAdapter<String>(data) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(parent: FlowLayout, data: Any): View =
            (inflater.inflate(R.layout.item_permission_tag_layout_axiom2_component, parent, false) as View)
                    .also { view -> (view.findViewById<View>(R.id.tv_tag) as TextView).text = data as String }
}
