/*
 * Pairs received shares with share requests for the adapter. Both lists are lateinit, so each must
 * be assigned before it is read.
 */
package com.hikvision.hikconnect.share

import com.hikvision.hikconnect.sdk.pre.model.share.RequestShareReceiveInfo
import com.hikvision.hikconnect.sdk.pre.model.share.ShareReceiveInfo

/**
 * 合并RequestShareReceiveInfo和ShareReceiveInfo
 */
class MergeRequestShareList {

    lateinit var toShareList: MutableList<ShareReceiveInfo>
    lateinit var requestShareList: MutableList<RequestShareReceiveInfo>
}
