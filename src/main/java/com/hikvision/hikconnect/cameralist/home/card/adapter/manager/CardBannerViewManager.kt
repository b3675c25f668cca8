/*
 * Binds a promotional banner row: the item is cast to BannerInfo, its info and button text are
 * written into a HomePhoneBannerHolder, and three clicks are wired to the listener. The banner
 * image and the go button both pass jumpUrl to onBannerUrlClick, while the close button calls
 * onBannerClick.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.manager

import android.content.Context
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.manager.BaseViewHolderManager
import com.hikvision.hikconnect.cameralist.base.datasource.IBannerItemListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.base.adapter.holder.HomePhoneBannerHolder
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.BannerInfo

class CardBannerViewManager(
    private val listener: IBannerItemListener,
    private val context: Context
) : BaseViewHolderManager() {

    override fun getLayoutId(): Int {
        return R.layout.customer_drainage_banner_adapter
    }

    override fun createViewHolder(group: ViewGroup?): BaseViewHolder {
        return HomePhoneBannerHolder(inflateItemView(group))
    }

    override fun bindViewHolder(item: Any?, holder: BaseViewHolder?) {
        // The item must be a BannerInfo; any other type or null throws ClassCastException or
        // NullPointerException.
        val data = item as BannerInfo
        (holder as HomePhoneBannerHolder).run {
            // Every view is reached with ?., so a layout without one of them just skips that
            // binding.
            bannerImage?.setOnClickListener { listener.onBannerUrlClick(data.jumpUrl) }
            gotoBannerButton?.setOnClickListener { listener.onBannerUrlClick(data.jumpUrl) }
            closeButton?.setOnClickListener { listener.onBannerClick() }
            bannerInfo?.text = data.infoText
            gotoBannerButton?.text = data.buttonText
        }
    }
}
