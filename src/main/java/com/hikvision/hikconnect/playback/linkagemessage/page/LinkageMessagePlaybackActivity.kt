/*
 * Hosts linked-message playback in the shared simple play activity by supplying its playback
 * fragment as the page.
 */
package com.hikvision.hikconnect.playback.linkagemessage.page

import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.page.SimplePlayActivity

class LinkageMessagePlaybackActivity : SimplePlayActivity() {
    override fun createFragment(): PlayFragment = LinkageMessagePlaybackFragment()
}
