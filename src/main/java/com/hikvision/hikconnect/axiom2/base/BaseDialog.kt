/*
 * DialogFragment base that uses the same BaseView forwarding as the activity and fragment bases
 * and also sizes and positions its window. Subclasses call setSize first. onActivityCreated then
 * writes the stored gravity, width and height into the window attributes and applies the padding
 * fields to the decor view. Presenters are removed from the lifecycle in onDestroy.
 */
package com.hikvision.hikconnect.axiom2.base

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

open class BaseDialog : DialogFragment(), BaseContract.View {

    private var baseView: BaseView? = null
    private var paddingLeft: Int = 0
    private var paddingRight: Int = 0
    private var paddingTop: Int = 0
    private var paddingBottom: Int = 0
    /**
     * Without setSize, the window wraps its content in both directions and is centered.
     */
    private var width: Int = WindowManager.LayoutParams.WRAP_CONTENT
    private var height: Int = WindowManager.LayoutParams.WRAP_CONTENT
    private var gravity: Int = Gravity.CENTER

    override fun attachPresenter(presenter: BaseContract.Presenter) {
        if (baseView == null) {
            throw IllegalStateException()
        }
        baseView!!.attachPresenter(presenter)
    }

    /**
     * The stored values are read only in onActivityCreated, so calls made after that do not change
     * the current window.
     */
    protected fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // activity!! throws if the fragment is not attached to an activity.
        baseView = BaseView(activity!!, lifecycle)
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.decorView?.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        val lp = dialog?.window?.attributes
        lp?.gravity = gravity
        lp?.width = width
        lp?.height = height
        dialog?.window?.attributes = lp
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
