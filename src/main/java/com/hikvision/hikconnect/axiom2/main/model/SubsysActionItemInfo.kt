package com.hikvision.hikconnect.axiom2.main.model

import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

/**
 * 分区action item info
 *
 * @property [subsysId] subsysId
 * @property [name] 分区名字
 *
 *
 **/
class SubsysActionItemInfo(var subsysId:Int,name:String): ActionSheetListDialog.ItemInfo(name)
