/*
 * Builds a tag view per item from the tag_subsys item layout and sets tv_tag to the item's text;
 * it gets a LayoutInflater from the context on each call, and a non-String item fails the cast.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.widget.tag.FlowLayout
import com.hikvision.hikconnect.axiom2.widget.tag.TagAdapter

class TagSubsysAdapter(private val context: Context, data: List<String>) : TagAdapter<String>(data) {

    override fun getView(parent: FlowLayout, data: Any): View =
            (LayoutInflater.from(context).inflate(R.layout.tag_subsys_tag_layout_axiom2_component, parent, false) as View)
                    .also { view -> (view.findViewById<View>(R.id.tv_tag) as TextView).text = data as String }
}
