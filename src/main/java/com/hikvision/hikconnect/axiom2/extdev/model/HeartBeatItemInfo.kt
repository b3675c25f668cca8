/*
 * An ActionSheetListDialog item type that adds nothing to its parent.
 */
package com.hikvision.hikconnect.axiom2.extdev.model

import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

class HeartBeatItemInfo : ActionSheetListDialog.ItemInfo()
