/*
 * BaseContract.View is implemented through a BaseView built in onCreate. Subclasses can also set
 * the window size, gravity and horizontal padding. These values are only stored in fields and are
 * applied to the dialog window in onActivityCreated, so they take effect only if set before that
 * callback. View lookups by id are cached until the view is destroyed.
 */
package com.hikvision.hikconnect.sdk.app

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

open class BaseDialog : DialogFragment(), BaseContract.View {

    private var baseView: BaseView? = null

    /**
     * Defaults give a wrap-content, centered window with no padding.
     */
    private var width: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    private var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    private var gravity: Int = Gravity.CENTER
    private var paddingLeft: Int = 0
    private var paddingRight: Int = 0
    private var paddingTop: Int = 0
    private var paddingBottom: Int = 0

    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The activity!! throws if the fragment is not attached when onCreate runs.
        baseView = BaseView(activity!!, lifecycle)
        super.onCreate(savedInstanceState)
    }

    override fun registerPresenter(presenter: BaseContract.Presenter) {
        baseView?.registerPresenter(presenter) ?: throw IllegalStateException()
    }

    protected fun setSize(w: Int, h: Int) {
        width = w
        height = h
    }

    protected fun setSizeAndGravity(w: Int, h: Int, g: Int) {
        width = w
        height = h
        gravity = g
    }

    protected fun setPadding(pLeft: Int, pRight: Int) {
        paddingLeft = pLeft
        // Every call resets top and bottom padding to 0, whatever they were before.
        paddingTop = 0
        paddingRight = pRight
        paddingBottom = 0
    }

    protected fun setCancelableOnTouchOutside(on: Boolean) {
        // Applies at once to the existing dialog and does nothing while dialog is null.
        dialog?.setCanceledOnTouchOutside(on)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each step is skipped if the dialog or its window is null.
        dialog?.window?.decorView?.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        val lp = dialog?.window?.attributes
        lp?.gravity = gravity
        lp?.width = width
        lp?.height = height
        // The attributes are assigned back so the window applies the changed gravity and size.
        dialog?.window?.attributes = lp
    }

    override fun showWaitingDialog() {
        baseView?.showWaitingDialog(null)
    }

    override fun showWaitingDialog(text: String?) {
        baseView?.showWaitingDialog(text)
    }

    override fun dismissWaitingDialog() {
        baseView?.dismissWaitingDialog()
    }

    override fun showToast(content: String) {
        baseView?.showToast(content)
    }

    override fun showToast(resId: Int) {
        baseView?.showToast(resId)
    }

    open fun dismissDialog() {
        dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        baseView?.removePresenterObservers()
    }

    open fun getViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        // A stored null counts as a miss and is searched again. While the fragment has no view,
        // null is returned and nothing is cached.
        if (view == null) {
            view = this.view
            if (view == null) {
                return null
            } else {
                view = view.findViewById<View>(id)
                viewCache?.put(id, view)
            }
        }
        return view
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that views from the destroyed hierarchy are not returned once the view is
        // recreated.
        clearViewCache()
    }

}
