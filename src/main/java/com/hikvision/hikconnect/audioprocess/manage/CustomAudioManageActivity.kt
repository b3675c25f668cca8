/*
 * Hosts the custom audio management screen by setting a generic layout and adding one
 * CustomAudioManageFragment to its content container. Activity results and permission results are
 * first handled by the base class. They are then relayed to every fragment the manager holds, so
 * each attached fragment gets them too.
 */
package com.hikvision.hikconnect.audioprocess.manage

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.hikvision.hikconnect.audioprocess.R
import com.hikvision.hikconnect.sdk.app.BaseActivity

class CustomAudioManageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain content_layout, which is the container the fragment is added to.
        setContentView(R.layout.activity_common_fragment)
        supportFragmentManager
            .beginTransaction()
            .add(R.id.content_layout, CustomAudioManageFragment())
            .commit()
    }

    companion object {
        /**
         * Entry point for the screen; it needs no extras.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, CustomAudioManageActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragments = supportFragmentManager.fragments
        if (fragments.isNotEmpty()) {
            fragments.forEach {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val fragments = supportFragmentManager.fragments
        if (fragments.isNotEmpty()) {
            fragments.forEach {
                it.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }
}
