/*
 * Reuses the whole portrait title page for pad landscape and only tints the title bar with
 * black_a60, after the parent has wired its listeners.
 */
package com.hikvision.hikconnect.liveplay.main.component.title.page

import android.os.Bundle
import android.view.View
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.sdk.widget.TitleBar

open class TitlePadFragment : TitlePortraitFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getCachedView(R.id.portrait_title_bar) as TitleBar).setBackgroundColor(resources.getColor(R.color.black_a60))
    }

}
