/*
 * Handles the choice made in the banner-close dialog. Type 1 stores the close type and the current
 * time, which hides the banner for the rest of that calendar day. Type 2 stores only the type,
 * which hides it with no time limit. Both then make the fragment rebuild its list, where
 * buildListItems reads these values. Any other value changes nothing and does not refresh.
 */
package com.hikvision.hikconnect.cameralist.base.page

import com.hikvision.hikconnect.sdk.data.variable.UserVariables
import com.hikvision.hikconnect.sdk.util.LogUtil

import java.text.SimpleDateFormat
import java.util.Date

internal class BannerCloseChoosedListener(private val fragment: BaseChannelListFragment) :
    BannerTypeChooseFragmentDialog.OnChoosedListener {

    override fun onChoosed(closeType: Int) {
        when (closeType) {
            1 -> {
                UserVariables.bannerCloseType.set(1)
                val currentTimeMillis = System.currentTimeMillis()
                UserVariables.bannerCloseTime.set(
                        currentTimeMillis)
                // 一天关闭,需记录已关闭时间（此时是long型时间）
                val date = Date(currentTimeMillis)
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val displayTime = sdf.format(date)
                LogUtil.debug("BaseChannelListFragment", "Banner 关闭时间:$displayTime")
                fragment.refreshList()
            }
            2 -> {
                UserVariables.bannerCloseType.set(2)
                fragment.refreshList()
            }
        }
    }

}
