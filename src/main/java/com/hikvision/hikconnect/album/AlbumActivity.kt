/*
 * Hosts the album list screen behind its router path, fixing the screen orientation by region and
 * placing an AlbumFragment in the content layout. onCreate injects router arguments first, then
 * sets the layout, so that R.id.content_layout exists before the fragment transaction runs.
 */
package com.hikvision.hikconnect.album

import android.content.pm.ActivityInfo
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.constant.Constant

@Route(path = "/album/list")
class AlbumActivity : BaseActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		ARouter.getInstance().inject(this)
		// The screen is portrait unless Constant.isOverseasArea is true, in which case it is
		// landscape.
		if (!Constant.isOverseasArea) {
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		} else {
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
		}
		window.setBackgroundDrawable(null)
		setContentView(R.layout.album_activity_list)
		// A fresh fragment is added only on first creation; on recreation the restored one is kept.
		if (savedInstanceState == null) {
			supportFragmentManager.beginTransaction().add(R.id.content_layout, AlbumFragment.newInstance()).commit()
		}
	}

}
