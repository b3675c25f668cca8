/*
 * Handles the company info response for the channel list by first clearing the shared
 * showCompanyLogo flag and logging every returned company. The ext and logo URL go to the
 * fragment's parseCompanyInfo only when exactly one company with a non-empty ext came back. Errors
 * also clear the flag.
 */
package com.hikvision.hikconnect.cameralist.base.page

import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.CompanyInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

internal class CompanyLogoListener(private val fragment: BaseChannelListFragment) : AsyncListener() {

    override fun onResult(result: Any?, from: From?) {
        // The flag is reset before any check, so a null, empty or multi-company result leaves
        // showCompanyLogo false unless parseCompanyInfo changes it.
        val companies = result as List<CompanyInfo>?
        CommonVariables.showCompanyLogo.set(false)
        if (!companies.isNullOrEmpty()) {
            LogUtil.debug("BaseChannelListFragment", "CompanyInfo size:${companies.size}")
            companies.forEach {
                LogUtil.debug(
                    "BaseChannelListFragment",
                    "CompanyInfo info [logo:${it.companyLogoUrl},ext:${it.companyExt}]"
                )
            }

            // A list of 2 or more companies only produces the logs above.
            if (companies.size == 1) {
                val ext = companies[0].companyExt
                val url = companies[0].companyLogoUrl
                if (!ext.isNullOrEmpty()) {
                    fragment.parseCompanyInfo(ext, url)
                }
            }
        }
    }

    override fun onError(error: Any?) {
        super.onError(error as YSNetSDKException?)
        CommonVariables.showCompanyLogo.set(false)
        LogUtil.debug("BaseChannelListFragment", "CompanyInfo onError")
    }
}
