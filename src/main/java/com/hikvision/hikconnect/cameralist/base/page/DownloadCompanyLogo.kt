/*
 * Extension that downloads the company logo through downloadLogo into a fixed logo/logo.png file
 * under the app directory.
 */
package com.hikvision.hikconnect.cameralist.base.page

import com.hikvision.hikconnect.sdk.util.LocalInfo

internal fun BaseChannelListFragment.downloadCompanyLogo(
    companyExt: String
) {
    val path = LocalInfo.getInstance().appDirectory + "/logo/" + "logo.png"
    downloadLogo(path, companyExt)
}
