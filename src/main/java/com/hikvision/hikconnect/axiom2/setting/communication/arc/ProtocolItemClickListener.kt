/*
 * Applies the protocol picked from an action sheet to the fragment.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.arc

import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

class ProtocolItemClickListener(private val fragment: ArcConfigFragment) : ActionSheetListDialog.ActionSheetListClickListener {

    override fun onItemClick(index: Int) {
        // index must fall within protocolItems. The current protocolVersion is passed to
        // applyProtocol unchanged.
        fragment.protocol = fragment.protocolItems[index].value
        fragment.applyProtocol(fragment.protocol, fragment.protocolVersion)
    }
}
