/*
 * Loads a device's access cards and its cloud user list, plus the alarm host capability when none
 * is cached, as parallel requests merged into one stream. Each response is sorted by its type into
 * shared presenter state, and the view gets cards and users together once the stream completes.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.card

import android.content.Context

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostCap
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CardInfo
import com.hikvision.hikconnect.axiom2.http.bean.CardListResp
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager

import io.reactivex.Observable

class CardListPresenter(val view: CardListContract.View, val context: Context) :
    BasePresenter(view), CardListContract.Presenter {

    /**
     * Stays null until a CloudUserManageListResp arrives, and may reach the view as null.
     */
    private var cloudUserManageListResp: CloudUserManageListResp?=null
    private val deviceId: String = Axiom2DataManager.getInstance().serialNo
    /**
     * Kept across loads; its contents are replaced only when a card response has a non-null list.
     */
    internal val cardList = ArrayList<CardInfo>()
    /**
     * Read from the cache at construction; when null, loadCards adds a request for it.
     */
    internal var alarmHostCap: AlarmHostCap? = CapabilityManager.getInstance().getAlarmHostCap(deviceId)

    override fun loadCards() {
        val requestList: MutableList<Observable<BaseResponseStatusResp>> = mutableListOf()
        // Each call is cast to the common base type so all requests fit one list for merge.
        val cardObservable = Axiom2HttpUtil.getAllCard(deviceId) as Observable<BaseResponseStatusResp>

        val userObservable=Axiom2HttpUtil.getCloudUserManageList(deviceId) as Observable<BaseResponseStatusResp>

        requestList.add(cardObservable)
        requestList.add(userObservable)
        // capability is only requested when it is not cached yet
        if (alarmHostCap == null) {
            requestList.add(Axiom2HttpUtil.getAlarmHostCap(deviceId) as Observable<BaseResponseStatusResp>)
        }

        view.showLoadingDefault()
        // Merge emits responses in arrival order, not request order, so onNext dispatches by
        // runtime type; an error from any request ends the stream without onComplete.
        subscribe2(Observable.merge(requestList),
            object : Axiom2Subscriber<BaseResponseStatusResp>(view) {
                override fun onNext(baseRespStatus: BaseResponseStatusResp) {
                    if (baseRespStatus is CardListResp) {
                        // Keeps only each entry's Card; a null list leaves the previous cards
                        // unchanged.
                        val list: MutableList<CardInfo>? = baseRespStatus.list?.map {
                            it.Card
                        }?.toMutableList()
                        list?.let {
                            cardList.clear()
                            cardList.addAll(it)
                        }
                    } else if(baseRespStatus is CloudUserManageListResp){
                        cloudUserManageListResp = baseRespStatus
                    }else if (baseRespStatus is AlarmHostCap) {
                        alarmHostCap = baseRespStatus
                        // Caching here lets later loads for this device skip the capability
                        // request.
                        CapabilityManager.getInstance().setAlarmHostCap(deviceId, baseRespStatus)
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                    // Runs only after every merged request has completed, so the view receives the
                    // final card list and user list in one call.
                    view.showCardList(cardList,cloudUserManageListResp)
                }

                override fun onRequestFinished() {
                    super.onRequestFinished()
                    view.hideLoading()
                }

            })
    }

}
