/*
 * Registers the local-download feature as a play-page component keyed LOCAL_DOWNLOAD with the
 * MULTIPLE display type. It adds no portrait or landscape play view, because its work happens in
 * the LocalDownloadController it creates. Selectability and relayout follow two private flags that
 * start false, so as written the component reports itself unselectable and needing no relayout.
 */
package com.hikvision.hikconnect.playui.base.component.localdownload

import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.localdownload.controller.LocalDownloadController
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

open class LocalDownloadComponent(playFragment: PlayFragment): Component(playFragment) {

    final override fun getKey(): ComponentKey = ComponentKey.LOCAL_DOWNLOAD
    final override fun getDisplayType(): DisplayType = DisplayType.MULTIPLE
    final override fun isSelectable(): Boolean = enabled
    final override fun needsRelayout(): Boolean = visible

    /**
     * isCurrentCamera is ignored, and each call builds a new controller.
     */
    final override fun createController(controller: IPlayController, isCurrentCamera: Boolean): ComponentController? {
        return LocalDownloadController(controller)
    }

    final override fun createPlayView(playView: PlayView): ComponentPlayView? = null
    final override fun createLandscapePlayView(playView: PlayView): ComponentPlayView? = null

    private var enabled = false
    private var visible = false
}
