/*
 * Shows the wired connection preparation step on a portrait-locked screen, with a back button in
 * the title bar and the second instruction line formatted with the argument 6; the next button
 * opens SmartAddCameraActivity.
 */
package com.hikvision.hikconnect.add.w2s

import android.os.Bundle
import android.view.View
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.netconnect.SmartAddCameraActivity
import com.hikvision.hikconnect.sdk.app.BaseActivity
import kotlinx.android.synthetic.main.w2s_line_prepare_activity.*

class W2sLinePrepareActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.w2s_line_prepare_activity)
        title_bar.addBackButton()
        title_bar.setTitle(R.string.wired_connection)
        w2s_introduce2_tv.text = getString(R.string.w2s_introduce_step_2, 6)
        next_btn.setOnClickListener(this)
    }

    // Only next_btn is handled, so clicks routed here from any other view do nothing.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.next_btn -> {
                intent2activity(SmartAddCameraActivity::class.java)
            }
        }
    }
}
