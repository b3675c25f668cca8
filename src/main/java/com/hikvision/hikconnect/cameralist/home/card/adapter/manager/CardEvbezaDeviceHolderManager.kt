/*
 * Binds a device card row whose model is a CardEvbezaInfo: the inherited title binding fills the
 * device header, then the row changes the name color, hides the title status text and sends taps
 * on the operate area to the share callback. The holder is made by inflating
 * card_adapter_evbeza_item into a CardEvbezaViewHolder.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardEvbezaViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardEvbezaInfo

class CardEvbezaDeviceHolderManager(listener: ICameraListItemClickListener, context: Context) : CardBaseTitleViewHolderManager(listener, context) {

    override fun getLayoutId(): Int {
        return R.layout.card_adapter_evbeza_item
    }

    override fun createViewHolder(viewGroup: ViewGroup): BaseViewHolder {
        val view = inflateItemView(viewGroup)
        return CardEvbezaViewHolder(view);
    }

    override fun bindViewHolder(model: Any?, holder: BaseViewHolder) {
        // Casts fail with ClassCastException if the adapter routes another model type here, so
        // registration must pair this manager with CardEvbezaInfo.
        val item: CardEvbezaInfo = model as CardEvbezaInfo
        val pyHolder: CardEvbezaViewHolder = holder as CardEvbezaViewHolder
        bindTitle(item.deviceInfo, pyHolder)
        // Color and visibility are set on every bind, after bindTitle has run, so they win over
        // whatever bindTitle left on these views.
        pyHolder.deviceNameText.setTextColor(context.resources.getColor(R.color.c4))
        pyHolder.titleStatusText.visibility = View.GONE
        // The listener is replaced on each bind, so a recycled holder shares the device of its
        // current item and not the one it showed before.
        pyHolder.operateLayout.setOnClickListener{
            listener.onDeviceShare(item.deviceInfo)
        }
    }
}
