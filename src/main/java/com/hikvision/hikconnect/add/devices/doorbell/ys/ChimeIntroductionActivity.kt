/*
 * Shows a fixed chime introduction screen: start() launches it with no extras, and onCreate
 * inflates the layout, binds views with ButterKnife, sets the title and makes the title bar's back
 * button act like the system back key.
 */
package com.hikvision.hikconnect.add.devices.doorbell.ys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import butterknife.ButterKnife
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import kotlinx.android.synthetic.main.chime_introduction_activity.*

class ChimeIntroductionActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ChimeIntroductionActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chime_introduction_activity)
        ButterKnife.bind(this)
        title_bar?.setTitle(R.string.chime_introcution_title)
        title_bar?.setBackClickListener(View.OnClickListener {
            onBackPressed()
        })
    }



}
