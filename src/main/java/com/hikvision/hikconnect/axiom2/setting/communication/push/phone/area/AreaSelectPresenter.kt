/*
 * Starts loading the area list from assets and owns the list that AreaListObserver fills and
 * shows.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone.area

import android.content.Context
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import io.reactivex.Observable

/**
 * 描述：区域选择表示层
 */
class AreaSelectPresenter(
    internal val view: AreaSelectContract.View,
    internal val context: Context
) : BasePresenter(view), AreaSelectContract.Presenter {

    internal val areas = mutableListOf<AreaItem>()

    fun getAreas() {
        view.showLoadingDefault()
        // AreaListSubscribe parses when subscribed, using this presenter's context to open the
        // asset.
        val observable = Observable.create(AreaListSubscribe(this))
        subscribe2(observable, AreaListObserver(this))
    }
}
