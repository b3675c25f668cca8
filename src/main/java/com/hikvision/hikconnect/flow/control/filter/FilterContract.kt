/*
 * Defines the presenter and view pair for a selectable filter list: the presenter builds rows for
 * a given selected id, and the view clears, titles and shows them.
 */
package com.hikvision.hikconnect.flow.control.filter

import com.hikvision.hikconnect.flow.control.filter.model.FilterItemInfo
import com.hikvision.hikconnect.sdk.app.BaseContract

class FilterContract {

    /**
     * Presenter
     */
    interface Presenter : BaseContract.Presenter {

        fun loadFilterItems(selectedId: String?)

    }

    interface View : BaseContract.View {
        fun clearItems()

        fun showFilterItems(items: MutableList<FilterItemInfo>)

        fun setTitle(resTitleId: Int)

        fun showSearchBar()
    }
}
