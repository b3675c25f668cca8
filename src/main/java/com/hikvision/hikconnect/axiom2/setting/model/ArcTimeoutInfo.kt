package com.hikvision.hikconnect.axiom2.setting.model

import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

/**
 * 接警中心超时 展示信息
 */
class ArcTimeoutInfo : ActionSheetListDialog.ItemInfo()
