/*
 * Pairs a presenter and a view for a list of external-device option rows. The view owns the rows
 * and redraws them on refreshList. The presenter loads data by id, reacts to row presses and
 * submits an edited OutputInfo together with its row.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.extdev.extset.adapter.ExtDevOptionItem
import com.hikvision.hikconnect.axiom2.http.bean.OutputInfo

class ExtDevSettingListContract {
    interface Presenter: BaseContract.Presenter{
        fun submitOption(outputInfo: OutputInfo, optionItem: ExtDevOptionItem)
        fun getExtDevData(id: Int)
        fun handleOptionPress(optionItem: ExtDevOptionItem)
    }

    interface View : BaseContract.View{
        fun refreshList()
        fun getOptionCount(): Int
        fun updateName(msg: String?)
        fun showTitleAndMessage(title: String?, msg: String?)
        fun onModuleConfigSaved()
        fun dismissLoading()
        fun getOptionItems(): MutableList<ExtDevOptionItem>
    }
}
