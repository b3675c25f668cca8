package com.hikvision.hikconnect.axiom2.extdev.model

import com.hikvision.hikconnect.axiom2.http.bean.OutputCapInfo
import com.hikvision.hikconnect.axiom2.http.bean.OutputInfo
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputStatus

import java.io.Serializable

/**
 *继电器
 */
open class RelayItemInfo(var outputInfo: OutputInfo?,var capInfo: OutputCapInfo?,var status: OutputStatus?):Serializable
