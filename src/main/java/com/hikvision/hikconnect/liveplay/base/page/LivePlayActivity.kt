/*
 * Lets a back press through only when every LivePlayFragment in the fragment manager supports a
 * camera list.
 */
package com.hikvision.hikconnect.liveplay.base.page

import com.hikvision.hikconnect.sdk.app.BaseActivity

/**
 * desc   : 视频播放Activity
 */
open class LivePlayActivity : BaseActivity() {

    final override fun onBackPressed() {
        val fragments = supportFragmentManager.fragments
        var isBackPressed = true
        // Fragments that are not a LivePlayFragment are ignored, so an empty list also passes the
        // back press on.
        for (fragment in fragments) {
            if (fragment is LivePlayFragment) {
                if (isBackPressed && fragment.isCameraListSupported()) {
                    continue
                } else {
                    isBackPressed = false
                }
            }
        }
        if (isBackPressed) super.onBackPressed()
    }
}
