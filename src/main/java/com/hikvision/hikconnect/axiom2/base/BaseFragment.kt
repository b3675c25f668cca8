/*
 * Fragment base that forwards every BaseContract.View call to a BaseView built from the host
 * activity and the fragment's own lifecycle. It removes attached presenters as lifecycle observers
 * in onDestroy.
 */
package com.hikvision.hikconnect.axiom2.base

import android.content.Context
import android.os.Bundle
import com.hikvision.hikconnect.sdk.main.RootFragment

open class BaseFragment : RootFragment(), BaseContract.View {

    private var baseView: BaseView? = null

    /**
     * Throws IllegalStateException if called before onCreate, because baseView is null until then.
     */
    override fun attachPresenter(presenter: BaseContract.Presenter) {
        if (baseView == null) {
            throw IllegalStateException()
        }
        baseView!!.attachPresenter(presenter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fragment's lifecycle, not the activity's, drives the presenters; activity!! throws
        // if the fragment is not yet attached.
        baseView = BaseView(activity!!, lifecycle)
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

    override fun showToastRes(res: Int) {
        baseView?.showToastRes(res)
    }

    override fun getContext2(): Context? = activity

    override fun onDestroy() {
        super.onDestroy()
        baseView?.detachPresenters()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
