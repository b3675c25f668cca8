/*
 * Receives the picker's chosen index, parses that option's text as an integer, and passes a copy
 * of the presenter's pircamItem holding it to onPircamItemChanged; nothing happens when pircamItem
 * is null.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import android.view.View
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem

class PircamTriggerNumSelectListener(
        val presenter: DefendZoneSettingListPresenter,
        val options: List<String>,
        val item: ZoneOptionItem) : OnOptionsSelectListener {

    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
        val pircamItem = presenter.pircamItem?.copy()
        pircamItem?.triggerNum = options[options1].toIntOrNull()
        pircamItem?.let {
            presenter.onPircamItemChanged(it, item)
        }
    }
}
