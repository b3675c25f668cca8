/*
 * Opens in portrait and hosts a single PlayFragment chosen by the subclass, passing the launching
 * intent's extras to it as arguments.
 */
package com.hikvision.hikconnect.playui.base.page

import android.content.pm.ActivityInfo
import android.os.Bundle
import com.hikvision.hikconnect.playui.R

abstract class SimplePlayActivity : PlayActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_play_activity)
        val fragment = createFragment()
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(R.id.root_layout, fragment)
                .commit()
    }

    protected abstract fun createFragment(): PlayFragment

}
