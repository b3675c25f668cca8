/*
 * Chooses the area that the login screen preselects, using the server's default country and the
 * areas that share its telephone code. The pair built by DefaultAreaListMapper arrives on the main
 * thread. With zero or one candidate the choice is direct; with several, the shared codes 1 and 7
 * are narrowed by country code. Every path calls showSelectedArea exactly once, and null means no
 * area is preselected; errors also end in null.
 */
package com.hikvision.hikconnect.account.area

import com.hikvision.hikconnect.sdk.pre.http.bean.domain.DefaultCountryTelephoneCodeRespV2
import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem
import io.reactivex.observers.DefaultObserver

class DefaultAreaInfoObserver(private val presenter: LoginAutoSelectCountryPresenter)
    : DefaultObserver<Any>(){
    override fun onNext(t: Any) {
        // The pair holds the response first and the candidate list second, in the order
        // DefaultAreaListMapper.apply builds it.
        val pair = t as Pair<*, *>
        val defaultInfo = pair.first as DefaultCountryTelephoneCodeRespV2
        val list = pair.second as MutableList<AreaItem>
        val view = presenter.viewOf()
        // Example: telephone code 7, country code KZ and three candidate areas. The else branch
        // runs, the RU test fails, and the item whose id is 213 is shown if exactly one such item
        // exists.
        when (list.size) {
            0 -> {
                view.showSelectedArea(null)
            }
            1 -> {
                view.showSelectedArea(list[0])
            }
            else -> {
                if (defaultInfo.areaInfo
                                .countryTelCode == "1"
                ) {
                    if (defaultInfo.areaInfo
                                    .countryCode == "US"
                    ) {
                        // An item is shown only when exactly one candidate carries this id; no
                        // match, or duplicates, gives null. The other three filters below follow
                        // the same rule.
                        val filterList =
                                list.filter { (it.id == 314) }
                        if (filterList.size == 1) {
                            view.showSelectedArea(filterList[0])
                        }
                        else {
                            view.showSelectedArea(null)
                        }
                    }
                    else if (defaultInfo.areaInfo
                                    .countryCode == "CA"
                    ) {
                        val filterList =
                                list.filter { (it.id == 312) }
                        if (filterList.size == 1) {
                            view.showSelectedArea(filterList[0])
                        }
                        else {
                            view.showSelectedArea(null)
                        }
                    }
                    else {
                        view.showSelectedArea(null)
                    }
                }
                if (defaultInfo.areaInfo
                                .countryTelCode == "7"
                ) {
                    if (defaultInfo.areaInfo
                                    .countryCode == "RU"
                    ) {
                        val filterList =
                                list.filter { (it.id == 114) }
                        if (filterList.size == 1) {
                            view.showSelectedArea(filterList[0])
                        }
                        else {
                            view.showSelectedArea(null)
                        }
                    }
                    else if (defaultInfo.areaInfo
                                    .countryCode == "KZ"
                    ) {
                        val filterList =
                                list.filter { (it.id == 213) }
                        if (filterList.size == 1) {
                            view.showSelectedArea(filterList[0])
                        }
                        else {
                            view.showSelectedArea(null)
                        }
                    }
                    else {
                        view.showSelectedArea(null)
                    }
                }
                // Reached with two or more matches when the telephone code is neither of the above.
                if (defaultInfo.areaInfo.countryTelCode != "1" &&
                        defaultInfo.areaInfo.countryTelCode != "7") {
                    view.showSelectedArea(null)
                }
            }
        }
    }

    override fun onError(e: Throwable) {
        val view = presenter.viewOf()
        e.message
        // Any failure upstream, including a cast error in either mapper, leaves no area
        // preselected.
        view.showSelectedArea(null)
    }

    override fun onComplete() {
    }
}
