/*
 * Declares the photo album MVP pair: a marker presenter, and a view that shows loading state and a
 * progress percentage.
 */
package com.hikvision.hikconnect.album

import com.hikvision.hikconnect.sdk.app.BaseContract

interface PhotoAlbumContract {
	interface PhotoAlbumPresenter : BaseContract.Presenter {
	}

	interface PhotoAlbumView : BaseContract.View {
		fun showLoading()
		fun hideLoading()
		fun setProgress(percent: Int)
	}


}
