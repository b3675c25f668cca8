/*
 * Click listener that makes the hosting activity handle back, doing nothing when the fragment is
 * detached.
 */
package com.hikvision.hikconnect.cameralist.home

import android.view.View

internal class HomeChannelListBackClickListener(private val fragment: HomeChannelListFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.activity?.onBackPressed()
    }
}
