/*
 * BaseContract.View is implemented by handing presenter registration, waiting dialogs and toasts
 * to a BaseView built in onCreate. Rx subscriptions that subclasses add are collected in one
 * CompositeDisposable. On destroy, presenter observers are removed and every collected disposable
 * is disposed.
 */
package com.hikvision.hikconnect.sdk.app

import android.os.Bundle

import androidx.annotation.StringRes

import com.hikvision.hikconnect.sdk.main.RootActivity

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseActivity : RootActivity(), BaseContract.View {

    private var baseView: BaseView? = null
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Built before super.onCreate, so baseView already exists while RootActivity's onCreate
        // runs.
        baseView = BaseView(this, lifecycle)
        super.onCreate(savedInstanceState)
    }

    override fun registerPresenter(presenter: BaseContract.Presenter) {
        // Throws IllegalStateException if called before onCreate has built baseView.
        baseView?.registerPresenter(presenter) ?: throw IllegalStateException()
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

    override fun showToast(@StringRes resId: Int) {
        baseView?.showToast(resId)
    }

    open fun closePage() {
        finish()
    }

    fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    open fun isPad() = baseView!!.debugMode

    override fun onDestroy() {
        super.onDestroy()
        baseView?.removePresenterObservers()
        // After dispose, RxJava disposes any disposable added later at once instead of keeping it.
        compositeDisposable.dispose()
    }

}
