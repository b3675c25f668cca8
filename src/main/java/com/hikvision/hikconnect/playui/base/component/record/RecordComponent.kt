/*
 * Defines the record component under the RECORD key with the MULTIPLE display type, and hands its
 * work to a RecordController. The key, state queries and display type are final. The controller,
 * play view and page factories stay open for subclasses, and here none of the views or pages are
 * created.
 */
package com.hikvision.hikconnect.playui.base.component.record

import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.record.controller.RecordController
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

/**
 * [PageComponent]的子类.
 *
 * 具体功能见[RecordController].
 */
open class RecordComponent(fragment: PlayFragment) : PageComponent(fragment) {

    /**
     * Four private flags each answer one final query: downloadEnabled backs isDisplayable,
     * playbackEnabled backs isSelectable, snapshotEnabled backs needsRedisplay and
     * fullscreenEnabled backs needsRelayout.
     */
    private var downloadEnabled: Boolean = false
    private var playbackEnabled: Boolean = false
    private var snapshotEnabled: Boolean = false
    private var fullscreenEnabled: Boolean = false

    final override fun getKey(): ComponentKey = ComponentKey.RECORD

    final override fun isDisplayable(): Boolean {
        return downloadEnabled
    }

    final override fun isSelectable(): Boolean {
        return playbackEnabled
    }

    final override fun needsRedisplay(): Boolean {
        return snapshotEnabled
    }

    final override fun needsRelayout(): Boolean {
        return fullscreenEnabled
    }

    /**
     * Returns a RecordController whatever the value of local; a subclass can override this to
     * supply another controller.
     */
    override fun createController(controller: IPlayController, local: Boolean): ComponentController? {
        return RecordController(controller)
    }

    final override fun getDisplayType(): DisplayType = DisplayType.MULTIPLE

    // 录像功能没有绑定 playView
    override fun createPlayView(view: PlayView): ComponentPlayView? {
        return null
    }

    // 录像功能没有绑定 playView
    override fun createLandscapePlayView(view: PlayView): ComponentPlayView? {
        return null
    }

    /**
     * Returns null for both the portrait and the landscape page, like the play view factories
     * above.
     */
    override fun createPortraitPage(): IComponentPage? {
        return null
    }

    override fun createLandscapePage(): IComponentPage? {
        return null
    }
}
