/*
 * Lets its PlayFragments veto back presses and forwards activity results to every attached
 * fragment.
 */
package com.hikvision.hikconnect.playui.base.page

import android.content.Intent
import com.hikvision.hikconnect.sdk.app.BaseActivity

open class PlayActivity: BaseActivity() {
    final override fun onBackPressed() {
        var backed = true
        for(fragment in supportFragmentManager.fragments) {
            if(fragment is PlayFragment) {
                // The && short-circuits: if the first PlayFragment returns false, later ones are
                // not asked and the default back is skipped.
                backed = backed && fragment.onBackPressed()
            }
        }
        if(backed) {
            defaultBackPressed()
        }
    }

    /**
     * Subclasses can override this to change what happens once every PlayFragment allows the back
     * press.
     */
    open fun defaultBackPressed() {
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Includes fragments that are not PlayFragments.
        val fragmentList = supportFragmentManager.fragments
        fragmentList.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }
}
