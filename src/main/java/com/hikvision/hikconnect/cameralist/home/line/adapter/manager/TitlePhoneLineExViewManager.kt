/*
 * Binds the section-title rows of the home list. getLayoutId and getViewHolder provide the row
 * layout and its HomePhoneLineHolder, and bindView copies the item's phoneLine text into the
 * holder's lineName view.
 */
package com.hikvision.hikconnect.cameralist.home.line.adapter.manager

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManager
import com.hikvision.hikconnect.cameralist.home.base.adapter.holder.HomePhoneLineHolder
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneLineInfo

class TitlePhoneLineExViewManager: ExpandListViewViewHolderManager() {

    override fun bindView(holder: Any?, item: Any?, context: Context?, isChild: Boolean, groupPos: Int) {
        var homePhoneHolder = holder as HomePhoneLineHolder
        // The item is cast as nullable but then dereferenced with !!, so a null item throws
        // NullPointerException; a null lineName only skips the text.
        var homePhoneLineInfo = item as HomePhoneLineInfo?

        homePhoneHolder.lineName?.text=homePhoneLineInfo!!.phoneLine

    }

    override fun getLayoutId(): Int {
        return R.layout.home_phone_adapter_line
    }

    override fun getViewHolder(view: View?): Any {
        return HomePhoneLineHolder(view!!)
    }
}
