/*
 * Portrait main page for linkage message playback. It inflates the portrait page layout and makes
 * the title bar's back button trigger the activity's back handling. While this view exists, it
 * offsets the play layout with a 44 dp top margin, and sets the margin back to 0 in onDestroyView.
 */
package com.hikvision.hikconnect.playback.linkagemessage.component.main.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.TitleBar

/**
 *
 * 联动消息主页面
 *
 */
class LinkageMessagePlaybackMainPortraitFragment : ComponentFragment() {

    /**
     * Lazy, so the context is first read on first use in initView, after the fragment is attached.
     */
    private val paddingTop by lazy { Utils.dpToPx(context, 44f) }

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?): View? {
        return inflater.inflate(R.layout.linkage_message_playback_main_portrait_page, parent, false)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

        requireView().findViewById<TitleBar>(R.id.portrait_title_bar)
            .addBackButton(View.OnClickListener {
                activity?.onBackPressed()
            })

        getPlayFragment()?.getPlayLayout()?.run {
            // With non-margin layout params, the safe cast gives null and the margin stays
            // unchanged.
            val layoutParams = layoutParams as? ViewGroup.MarginLayoutParams
            // The qualified this reaches the fragment's field from inside run, where the receiver
            // is the play layout; the fraction is dropped by toInt.
            layoutParams?.topMargin = this@LinkageMessagePlaybackMainPortraitFragment.paddingTop.toInt()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Resets the top margin so the play layout returns to its unshifted position once this
        // page's view is destroyed.
        getPlayFragment()?.getPlayLayout()?.run {
            val layoutParams = layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.topMargin = 0
        }
    }
}
