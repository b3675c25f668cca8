/*
 * Registers the stream quality component on a play page. It supplies portrait and landscape
 * fragments and no play-view overlay. It also picks a local or Hc controller based on isLocal. Its
 * companion exposes how many windows may play the main stream, worked out once from a gray config
 * value and the installed app's versionCode.
 */
package com.hikvision.hikconnect.playui.base.component.livequality

import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.livequality.controller.QualityHcController
import com.hikvision.hikconnect.playui.base.component.livequality.controller.QualityLocalController
import com.hikvision.hikconnect.playui.base.component.livequality.page.QualityLandscapeFragment
import com.hikvision.hikconnect.playui.base.component.livequality.page.QualityPortraitFragment
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.pre.model.config.GrayConfigType

class QualityComponent(
    fragment: PlayFragment
) : PageComponent(
    fragment
) {

    /**
     * Each flag answers one display query below, and while a flag is false its query returns
     * false.
     */
    private var supportsQuality = false
    private var supportsLive = false
    private var supportsPlayback = false
    private var supportsCapture = false


    override fun getKey(): ComponentKey = ComponentKey.QUALITY

    override fun getDisplayType() = DisplayType.SINGLE

    override fun isDisplayable() = supportsQuality

    override fun needsRedisplay() = supportsLive

    override fun isSelectable() = supportsPlayback

    override fun needsRelayout() = supportsCapture

    override fun createPortraitPage() = QualityPortraitFragment()

    override fun createLandscapePage() = QualityLandscapeFragment()

    override fun createPlayView(playPresent: PlayView): ComponentPlayView? = null

    /**
     * isLocal true selects QualityLocalController, and false selects QualityHcController.
     */
    override fun createController(playController: IPlayController, isLocal: Boolean) =
        if (isLocal) {
            QualityLocalController(playController)
        } else {
            QualityHcController(playController)
        }

    override fun createLandscapePlayView(playPresent: PlayView): ComponentPlayView? = null

    companion object {

        // Four main-stream windows only when the gray config enables it and the version is new enough
        private val maxMainStreamWindowCountLazy = lazy {
            // Runs on first read only and is cached for the process, so later config changes don't
            // apply. For example, config 1 with versionCode 1699999999 gives 1, and config 1 at
            // 1700000000 gives 4. The config value must be a Number or the cast throws.
            if ((GrayConfigType.MULTIPLE_MAIN_STREAM.get() as Number).toInt() == 1 &&
                LocalInfo.getInstance().context.let { it.packageManager.getPackageInfo(it.packageName, 0).versionCode.toLong() } >= 1700000000L) {
                4
            } else {
                1
            }
        }

        val maxMainStreamWindowCount: Int
            get() = maxMainStreamWindowCountLazy.value
    }
}
