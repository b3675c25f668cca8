/*
 * Drives the login country selection screen through two flows. getDefaultAreaInfo fetches the
 * server's default country, pairs it with matching areas and lets DefaultAreaInfoObserver
 * preselect one. getDomain shows a waiting dialog and resolves the chosen area's domain; on
 * success, DomainObserver calls requestCountryInfo, which runs the guest state and unbind support
 * requests in parallel. Both requests count down the shared countDownLatch, and a third observable
 * waits on it before CountryInfoObserver closes the dialog and navigates on.
 */
package com.hikvision.hikconnect.account.area

import android.annotation.SuppressLint
import com.hikvision.hikconnect.login.selectcountry.LoginAutoSelectCountryContract
import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.areaSupport.IAreaSupportAbilityBiz
import com.hikvision.hikconnect.sdk.pre.biz.domain.IGetDomainBiz
import com.hikvision.hikconnect.sdk.pre.biz.guest.IGuestBiz
import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CountDownLatch

class LoginAutoSelectCountryPresenter(
    private val view: LoginAutoSelectCountryContract.View
) : BasePresenter(view as BaseContract.View), LoginAutoSelectCountryContract.Presenter {
    companion object {
        /**
         * 查询访客状态和解绑能力，两个请求都结束后再更新国家信息
         */
        @SuppressLint("CheckResult")
        @JvmStatic
        fun requestCountryInfo(presenter: LoginAutoSelectCountryPresenter) {
            // The latch is assigned before any subscription, so both counting observers and the
            // waiting subscribe see the same latch; its count of 2 matches those two observers.
            presenter.countDownLatch = CountDownLatch(2)
            BizFactory.create(IGuestBiz::class.java)
                    .enable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(GuestStateObserver(presenter))
            BizFactory.create(IAreaSupportAbilityBiz::class.java)
                    .isSupportUnbindDevice
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SupportUnbindObserver(presenter))

            // The await runs on an io thread because the countdowns are delivered on the main
            // thread; waiting on the main thread would block them forever.
            Observable
                    .create(CountryInfoSubscribe(presenter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CountryInfoObserver(presenter))

        }

    }

    /**
     * Asks the server which country this phone is in, and shows the area that matches its
     * telephone code.
     */
    fun getDefaultAreaInfo() {
        // Both maps run on the io thread set by subscribeOn; only the observer runs on the main
        // thread.
        BizFactory.create(IGetDomainBiz::class.java)
                .defaultCountryTelephoneCode
                .map(DefaultAreaInfoMapper)
                .map(DefaultAreaListMapper(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DefaultAreaInfoObserver(this))
    }

    /**
     * Gets the server domain of the chosen area, then the country info round.
     */
    fun getDomain(item: AreaItem) {
        view.showWaitingDialog()
        BizFactory.create(IGetDomainBiz::class.java)
                .getDomain(item.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DomainObserver(this, item))
    }

    fun viewOf(): LoginAutoSelectCountryContract.View {
        return view
    }
    /**
     * Set by requestCountryInfo. Reading it before the first call throws
     * UninitializedPropertyAccessException, and each call replaces it.
     */
    lateinit var countDownLatch: CountDownLatch

}
