/*
 * Banner option dialog shell with a protected constructor and an empty click-listener interface.
 */
package com.hikvision.hikconnect.cameralist.base.page

import android.app.Dialog

/**
 * 提供banner选择框
 */
class BannerCannelOptionDialog protected constructor() : Dialog(null) {


    interface OnDialogClickListener {

    }
}
