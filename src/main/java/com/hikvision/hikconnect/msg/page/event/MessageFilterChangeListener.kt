/*
 * Reacts to the filter being toggled. The new flag picks 1 or 2 for both the fragment's view state
 * and the presenter's filter, and then a network-gated refresh is requested.
 */
package com.hikvision.hikconnect.msg.page.event

/**
 * Listener to get notified when filter changed.
 *
 */
internal class MessageFilterChangeListener(val fragment: EventMessageListFragment) :
    (Any?, Boolean) -> Unit {
    override fun invoke(oldValue: Any?, newValue: Boolean) {
        fragment.viewState = if (newValue) 1 else 2
        fragment.presenter?.setFilter(
            if (newValue) 1 else 2,
            fragment.filterInfo
        )
        EventMessageListFragment.refreshIfNetworkAvailable()
    }
}
