package com.hikvision.hikconnect.liveplay.base.component.ptz.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.liveplay.R

/**
 * Portrait preset page: the same three digit wheels and set, clear and call buttons as the
 * landscape page, laid out for portrait.
 */
class PtzPortraitPresetFragment : PtzLandscapePresetFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ptz_portrait_preset_layout, container, false)
    }
}
