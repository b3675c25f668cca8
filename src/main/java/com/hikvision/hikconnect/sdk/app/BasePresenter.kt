/*
 * Base presenter that registers itself with its view when it is constructed. It keeps every
 * tracked Rx subscription in one CompositeDisposable, which is disposed in onDestroy.
 */
package com.hikvision.hikconnect.sdk.app

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

open class BasePresenter(view: BaseContract.View) : BaseContract.Presenter {

    init {
        view.registerPresenter(this)
    }

    fun <T> subscribeAndTrack(observable: Observable<T>, observer: Observer<T>) {
        // The disposable is added at subscribe time, so onDestroy cancels streams that are still
        // running.
        observable
            .doOnSubscribe { disposables.add(it) }
            .subscribe(observer)
    }

    fun trackDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    private val disposables: CompositeDisposable = CompositeDisposable()

    fun <T> subscribeOnMainThread(observable: Observable<T>, observer: Observer<T>) {
        // Work runs on the io scheduler and results arrive on the main thread; delayError true
        // lets queued items arrive before an error.
        subscribeAndTrack(
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), true),
            observer
        )
    }

    override fun onCreate() {}
    override fun onStart() {}
    override fun onResume() {}
    override fun onPause() {}
    override fun onStop() {}
    override fun onDestroy() {
        disposables.dispose()
    }
}
