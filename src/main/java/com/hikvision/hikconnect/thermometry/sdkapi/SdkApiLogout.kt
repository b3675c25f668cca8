/*
 * Logs out the session identified by userId, returning Success on success or a Failure carrying
 * the SDK's last error code otherwise.
 */
package com.hikvision.hikconnect.thermometry.sdkapi

import com.hikvision.netsdk.HCNetSDK

/**
 * 注销登录
 *
 * @param userId 登录用户ID
 *
 * @return [HCResult]
 * @see HCResult
 */
suspend fun logout(userId: Int): HCResult<Unit> {
    return if (HCNetSDK.getInstance().NET_DVR_Logout_V30(userId)) {
        HCResult.Success(Unit)
    } else {
        HCResult.Failure(
            "HCNetSDK",
            HCNetSDK.getInstance().NET_DVR_GetLastError()
        )
    }
}
