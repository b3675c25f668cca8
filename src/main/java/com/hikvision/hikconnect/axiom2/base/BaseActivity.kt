/*
 * Activity base that forwards every BaseContract.View call to a BaseView built in onCreate and
 * bound to the activity lifecycle. It locks the screen to portrait and removes attached presenters
 * as lifecycle observers on destroy.
 */
package com.hikvision.hikconnect.axiom2.base

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.annotation.StringRes
import com.hikvision.hikconnect.sdk.main.RootActivity

open class BaseActivity : RootActivity(), BaseContract.View {

    protected var baseView: BaseView? = null

    /**
     * Presenters must attach after onCreate has built baseView; attaching earlier, such as from a
     * field initializer, throws IllegalStateException.
     */
    override fun attachPresenter(presenter: BaseContract.Presenter) {
        if (baseView == null) {
            throw IllegalStateException()
        }
        baseView!!.attachPresenter(presenter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Built before super.onCreate, so subclass code running after super.onCreate can already
        // attach presenters.
        baseView = BaseView(this, lifecycle)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
    }

    override fun showLoadingDefault() {
        baseView?.showLoading(null)
    }

    override fun showLoading(s: String?) {
        baseView?.showLoading(s)
    }

    override fun hideLoading() {
        baseView?.hideLoading()
    }

    override fun showToast(s: String) {
        baseView?.showToast(s)
    }

    override fun showToastRes(@StringRes i: Int) {
        baseView?.showToastRes(i)
    }

    override fun getContext2(): Context? = this

    override fun onDestroy() {
        super.onDestroy()
        baseView?.detachPresenters()
    }
}
