/*
 * Base RecyclerView holder for one device setting row: subclasses build views in initView and
 * decide in checkSupport whether the row applies to the device. Device info and the host activity
 * come through infoProvider. subscribe runs Rx work on an io thread, delivers results on the main
 * thread and records each subscription so release() can cancel it and drop the provider.
 */
package com.hikvision.hikconnect.devicesetting.holder.common

import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

abstract class AbstractSettingHolder(containerLayout: View,
                                     var infoProvider: InfoProvider?,
                                     private val disposables: CompositeDisposable?
) : RecyclerView.ViewHolder(containerLayout), View.OnClickListener, ISettingHolder {

    protected val containerView = containerLayout

    init {
        // Runs inside the base constructor, before subclass property initializers, so initView
        // must not depend on fields the subclass initializes in its declarations.
        initView()
    }

    abstract fun getItemType(): Int

    abstract fun initView()

    abstract fun checkSupport(deviceExt: DeviceInfoExt?): Boolean

    open fun release() {
        // clear() disposes every tracked request but leaves the container usable for later
        // subscriptions.
        disposables?.clear()
        infoProvider?.let {
            infoProvider = null
        }
    }

    /**
     * 内部viewholder的刷新操作
     */
    fun refresh(): Boolean {
        return checkSupport(infoProvider?.getDeviceInfo())
    }

    fun showLoading() {
        // Throws if the provider or its activity is null, as it is after release().
        infoProvider!!.getActivity()!!.showWaitingDialog()
    }

    fun hideLoading() {
        infoProvider!!.getActivity()!!.dismissWaitingDialog()
    }

    protected fun <T : View?> findView(@IdRes id: Int): T? {
        if (id == -1) {
            return null
        }
        return containerView.findViewById(id)
    }


    fun showToast4(resId: Int) {
        infoProvider?.getActivity().let {
            it?.showToast(resId)

        }
    }

    fun <T> subscribe(observable: Observable<out T>, observer: Observer<in T>) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Tracked only when a container was given; otherwise release() cannot cancel
                    // this subscription.
                    disposables?.add(it)
                }.subscribe(observer)
    }

    open fun onValueChanged(
            type: Int,
            value: Int) {
    }

    fun setItemVisible(visible: Boolean) {
        val layoutParams = itemView.layoutParams
        if (visible) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            itemView.visibility = View.VISIBLE
        } else {
            itemView.visibility = View.GONE
            // A gone item with zero size leaves no gap in the list; making it visible restores
            // wrap-content height and full width.
            layoutParams.height = 0
            layoutParams.width = 0
        }
        itemView.layoutParams = layoutParams
    }
}
