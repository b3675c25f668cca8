/*
 * Inflates and binds a banner row in the home list. getViewHolder wraps the inflated view in a
 * HomePhoneBannerHolder. bindView casts the holder and the data item to that holder and to
 * BannerInfo, so the adapter must pair this manager only with BannerInfo items. The image and the
 * go button both hand the banner's jumpUrl to onBannerUrlClick, while the close button calls
 * onBannerClick with no arguments.
 */
package com.hikvision.hikconnect.cameralist.home.line.adapter.manager

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.IBannerItemListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManager
import com.hikvision.hikconnect.cameralist.home.base.adapter.holder.HomePhoneBannerHolder
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.BannerInfo

class HomeLineBannerViewManager(
    private val bannerItemListener: IBannerItemListener
) : ExpandListViewViewHolderManager() {

    override fun getLayoutId(): Int {
        return R.layout.customer_drainage_banner_adapter
    }

    override fun getViewHolder(itemView: View?): Any {
        // The non-null assertion throws if the adapter passes a null view.
        return HomePhoneBannerHolder(itemView!!)
    }

    override fun bindView(
        holder: Any?,
        dataItem: Any?,
        mContext: Context?,
        converted: Boolean,
        position: Int
    ) {
        val bannerHolder = holder as HomePhoneBannerHolder
        val bannerInfo = dataItem as BannerInfo
        // Each holder view is nullable and is skipped when absent. Listeners are set again on
        // every bind, so a recycled row always uses the current item's jumpUrl.
        bannerHolder.bannerImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                bannerItemListener.onBannerUrlClick(bannerInfo.jumpUrl)
            }
        })
        bannerHolder.gotoBannerButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                bannerItemListener.onBannerUrlClick(bannerInfo.jumpUrl)
            }
        })
        bannerHolder.closeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                bannerItemListener.onBannerClick()
            }
        })
        bannerHolder.bannerInfo?.setText(bannerInfo.infoText)
        bannerHolder.gotoBannerButton?.setText(bannerInfo.buttonText)
    }
}
