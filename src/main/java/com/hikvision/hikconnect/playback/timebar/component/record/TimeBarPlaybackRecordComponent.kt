/*
 * Builds the record feature for time-bar playback by handing the base RecordComponent its parts: a
 * TimeBarPlaybackRecordController, one play view class and one result page fragment used for both
 * orientations, and a single operation button. The button is created once with the component and
 * holds a reference back to it, so it can reach the component's current controller later.
 * portraitTimeout and landscapeTimeout return the private columnCount and rowCount, both 3.
 */
package com.hikvision.hikconnect.playback.timebar.component.record

import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackMainComponent
import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackOperationButton
import com.hikvision.hikconnect.playback.timebar.component.record.controller.TimeBarPlaybackRecordController
import com.hikvision.hikconnect.playback.timebar.component.record.page.TimeBarPlaybackRecordFragment
import com.hikvision.hikconnect.playback.timebar.component.record.playview.TimeBarPlaybackRecordPlayView
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.record.RecordComponent
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import android.view.View

class TimeBarPlaybackRecordComponent(fragment: PlayFragment) : RecordComponent(fragment),
    ITimeBarPlaybackMainComponent {

    private val columnCount = 3
    private val rowCount = 3
    /**
     * Created once at construction and returned by every getOperationButton call, so the callback
     * it registers in its own init stays tied to this one instance.
     */
    private val recordOperationButton = TimeBarPlaybackRecordOperationButton(this)
    override val portraitTimeout: Int
        get() = columnCount
    override val landscapeTimeout: Int
        get() = rowCount

    /**
     * screenState is ignored; each call builds a fresh controller around the given player
     * controller.
     */
    override fun createController(controller: IPlayController, screenState: Boolean): ComponentController {
        return TimeBarPlaybackRecordController(controller)
    }

    override fun createPlayView(playView: PlayView): ComponentPlayView {
        return TimeBarPlaybackRecordPlayView(playView)
    }

    /**
     * Landscape gets the same play view class as portrait, so recording looks the same in both
     * orientations.
     */
    override fun createLandscapePlayView(playView: PlayView): ComponentPlayView {
        return TimeBarPlaybackRecordPlayView(playView)
    }

    override fun createPortraitPage(): IComponentPage {
        return TimeBarPlaybackRecordFragment()
    }

    /**
     * Portrait and landscape share one fragment class, which checks isLandscape itself to pick tip
     * and margin.
     */
    override fun createLandscapePage(): IComponentPage {
        return TimeBarPlaybackRecordFragment()
    }

    override fun getOperationButton(): ITimeBarPlaybackOperationButton<out View>? {
        return recordOperationButton
    }
}
