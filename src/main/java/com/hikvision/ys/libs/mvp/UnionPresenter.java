// Stands in for com.hikvision.ys.libs.mvp.UnionPresenter of the vendor's in-house "ys libs" library
// (not served by any registry; kept here, not in stubs/, because stubs/ has no RxJava): the presenter side of the library's MVP pair. It holds its view
// until destroyed and keeps the subscriptions it starts so that destroy() can cancel them.
package com.hikvision.ys.libs.mvp;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class UnionPresenter<V extends UnionView> {

    private V view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public UnionPresenter(V view) {
        this.view = view;
    }

    /** The view, or null once the presenter is destroyed. */
    public V getView() {
        return view;
    }

    /**
     * Runs the observable on subscribeOn, delivers to the observer on observeOn and keeps the
     * subscription until destroy().
     */
    public <T> void subscribe(Observable<T> observable, Observer<? super T> observer,
                              Scheduler subscribeOn, Scheduler observeOn) {
        observable.subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .doOnSubscribe(disposables::add)
                .subscribe(observer);
    }

    /** Runs the observable on an I/O thread and delivers to the observer on the main thread. */
    public <T> void addToComposite(Observable<T> observable, Observer<? super T> observer) {
        subscribe(observable, observer, Schedulers.io(), AndroidSchedulers.mainThread());
    }

    /** Called by destroy() before the subscriptions are cancelled; presenters release their own work here. */
    protected void onDestroy() {
    }

    /** Cancels every running subscription and drops the view. */
    public void destroy() {
        onDestroy();
        disposables.clear();
        view = null;
    }
}
