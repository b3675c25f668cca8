/*
 * Mutable holder for display texts, enabled and checked flags, and a text color resource id that
 * defaults to R.color.c10.
 */
package com.hikvision.hikconnect.add.entity

import androidx.annotation.ColorRes
import com.hikvision.hikconnect.add.R

class BatchModel {
    var title: String = ""
    var subtitle: String = ""
    var hint: String = ""
    var description: String = ""
    var enabled: Boolean = false
    var checked: Boolean = false
    @ColorRes
    var textColorResId: Int = R.color.c10
}
