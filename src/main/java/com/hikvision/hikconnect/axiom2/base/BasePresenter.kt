/*
 * Presenter base that registers itself with its view when constructed. It runs Rx streams on the
 * IO scheduler and delivers results on the Android main thread. Every subscription made through
 * subscribe2 is collected in one CompositeDisposable, which onDestroy disposes.
 */
package com.hikvision.hikconnect.axiom2.base

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

open class BasePresenter(view: BaseContract.View) : BaseContract.Presenter {

    private val disposables: CompositeDisposable = CompositeDisposable()

    init {
        view.attachPresenter(this)
    }

    private fun <T> subscribeInternal(obs: Observable<T>, observer: Observer<in T>) {
        // doOnSubscribe records the disposable as soon as the observer subscribes, so onDestroy
        // can cancel streams that are still running.
        obs.doOnSubscribe { disposable ->
            disposables.add(
                disposable
            )
        }.subscribe(observer)
    }

    fun <T> subscribe2(obs: Observable<T>, observer: Observer<in T>) {
        val observable = obs.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        subscribeInternal(observable, observer)
    }


    public override fun onCreate() {

    }

    override fun onStart() {

    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun onStop() {

    }

    /**
     * A disposed CompositeDisposable also disposes anything added later, so a subscribe2 call
     * after this is cancelled at once.
     */
    override fun onDestroy() {
        disposables.dispose()
    }

}
