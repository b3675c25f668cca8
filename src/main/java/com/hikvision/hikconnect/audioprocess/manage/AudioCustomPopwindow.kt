/*
 * A focusable popup, as wide as the caller asks and as tall as its content, offers delete and
 * rename entries. Each setter wires one entry's click to a caller-supplied action through a small
 * listener class.
 */
package com.hikvision.hikconnect.audioprocess.manage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.hikvision.hikconnect.audioprocess.R

class AudioCustomPopwindow(context: Context, width: Int) : PopupWindow(LayoutInflater.from(context).inflate(R.layout.custom_audio_popwindow_layout, null), width, ViewGroup.LayoutParams.WRAP_CONTENT, true){

    /** The delete entry runs [action]. */
    fun setDelete(action: () -> Unit) {
        // The entry is looked up in the popup's own inflated view, so calling the setter again
        // replaces the earlier listener.
        contentView.findViewById<View>(R.id.tv_custom_audio_delete).setOnClickListener(DeleteClickListener(action))
    }

    /** The rename entry runs [action]. */
    fun setRename(action: () -> Unit) {
        contentView.findViewById<View>(R.id.tv_custom_audio_rename).setOnClickListener(RenameClickListener(action))
    }
}
