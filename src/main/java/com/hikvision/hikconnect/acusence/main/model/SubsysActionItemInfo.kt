package com.hikvision.hikconnect.acusence.main.model

import com.hikvision.hikconnect.acusence.widget.ActionSheetListDialog

/**
 * Every item passes the fixed value 2 to ItemInfo.
 */
class SubsysActionItemInfo(var subsysId: Int, title: String) : ActionSheetListDialog.ItemInfo(title, 2)
