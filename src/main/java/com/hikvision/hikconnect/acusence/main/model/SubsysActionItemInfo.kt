package com.hikvision.hikconnect.acusence.main.model

import com.hikvision.hikconnect.acusence.widget.ActionSheetListDialog

/**
 * A subsystem entry of the action sheet: its id and the title shown.
 */
class SubsysActionItemInfo(var subsysId: Int, title: String) : ActionSheetListDialog.ItemInfo(title)
