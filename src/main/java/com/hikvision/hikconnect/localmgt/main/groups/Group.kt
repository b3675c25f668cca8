package com.hikvision.hikconnect.localmgt.main.groups

/**
 * 界面View组的基类
 */
open class Group
