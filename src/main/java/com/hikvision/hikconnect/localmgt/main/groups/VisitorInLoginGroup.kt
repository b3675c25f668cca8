package com.hikvision.hikconnect.localmgt.main.groups

import android.widget.Button
import android.widget.TextView

/**
 * 游客模式View组
 */
class VisitorInLoginGroup(
        var quitVisitorButton: Button,
        var becomeOfficialButton: Button,
        var becomeOfficialTips: TextView) : Group()
