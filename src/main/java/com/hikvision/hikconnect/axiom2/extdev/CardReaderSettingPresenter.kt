/*
 * Drives the card reader settings screen. It loads the reader, its capability and its lock module
 * from the device into three shared fields, which ConfigSubscriber and UnlockSubscriber also
 * write. Every save or unlock sends one request and changes local state only after the device
 * accepts it, then redraws the screen through updateDeviceInfo. getConfig must run first:
 * buildCardReaderInfo and the save branches rely on cardReader having been found. The capability
 * is cached per device serial in CapabilityManager, so a reopened screen can skip fetching it.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.content.Context
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.eventbus.RefreshAX2Event
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtDevNameEvent
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderInfo
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockResp
import com.hikvision.hikconnect.axiom2.http.bean.UnlockModuleReq
import com.hikvision.hikconnect.axiom2.http.bean.constant.LockModuleTypeEnum
import com.hikvision.hikconnect.axiom2.main.Axiom2MainActivity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

/**
 * description: card reader setting
 */
class CardReaderSettingPresenter(internal val context: Context, internal val view: CardReaderSettingActivity) : BasePresenter(view), CardReaderSettingContract.Presenter{

    /**
     * Set by ConfigSubscriber to the reader whose id matches the requested id. If no reader
     * matches, it keeps its previous value, which is null on first load.
     */
    internal var cardReader: CardReaderInfo.CardReader? = null
    /**
     * Replaced on every reload that returns locks, and set to null when no lock of card reader
     * type has the matching id.
     */
    internal var moduleLock: ModuleLockResp.ModuleLock? = null

    /**
     * Serial number read once at construction; every request and the capability cache use it as
     * the key.
     */
    internal val deviceId: String
    /**
     * Seeded from the cache so that getConfig can leave out the capability request; otherwise
     * ConfigSubscriber fills it and caches it.
     */
    internal var cardReaderCap: CardReaderCapResp.CardReaderCap? = null

    init {
        deviceId = Axiom2DataManager.getInstance().serialNo
        cardReaderCap = CapabilityManager.getInstance().getCardReaderCap(deviceId)
    }

    /**
     * Loads the readers, the capability (only when none is cached) and the module locks; ConfigSubscriber
     * keeps the reader with this id and redraws once all have arrived.
     */
    fun getConfig(id: Int) {
        // Observable.concat subscribes to the requests one after another in list order, so
        // responses arrive as readers, then capability, then locks. The subscriber's onComplete
        // runs only after all of them succeed.
        val requests = ArrayList<Observable<out Any>>()
        requests.add(Axiom2HttpUtil.getAllCardReaderConfig(deviceId))
        // For example, getConfig sends two requests when the capability is cached and three when
        // it is not.
        if (cardReaderCap == null) {
            requests.add(Axiom2HttpUtil.getCardReaderCap(deviceId))
        }
        requests.add(Axiom2HttpUtil.getModuleLockConfig(deviceId))
        view.showLoadingDefault()
        subscribe2(Observable.concat(requests), ConfigSubscriber(this, id, view))
    }

    /**
     * Sends one unlock request for this reader's lock module.
     */
    fun unlock() {
        val req = UnlockModuleReq()
        req.operType = "unlock"
        req.list = ArrayList()
        val item = UnlockModuleReq.ModuleInfoItem()
        item.moduleInfo = UnlockModuleReq.ModuleInfo()
        // When no lock module has been loaded, the request carries a null id.
        item.moduleInfo!!.id = moduleLock?.id
        // This is the same type name that ConfigSubscriber filters on when it picks this reader's
        // lock.
        item.moduleInfo!!.type = LockModuleTypeEnum.cardReader.name
        req.list!!.add(item)
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.unlockModule(deviceId, req), UnlockSubscriber(this, view))
    }

    /**
     * Sends the given lock as a single-item list. The local moduleLock is replaced only in onNext,
     * so a failed save leaves the screen showing the old value.
     */
    fun saveModuleLock(moduleLock: ModuleLockResp.ModuleLock){
        val resp = ModuleLockResp()
        resp.list = arrayListOf()
        val item = ModuleLockResp.ModuleLockItem()
        item.ModuleLock = moduleLock
        resp.list!!.add(item)
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.setModuleLockConfig(deviceId, resp), object : Axiom2Subscriber<Any?>(view) {
            override fun onError(e: Throwable) {
                // Hides the loading indicator before the base class handles the error, so it does
                // not stay visible after a failure.
                view.hideLoading()
                super.onError(e)
            }
            override fun onNext(o: Any) {
                view.hideLoading()
                this@CardReaderSettingPresenter.moduleLock = moduleLock
                view.updateDeviceInfo(cardReader, cardReaderCap, this@CardReaderSettingPresenter.moduleLock)
            }
        })
    }

    /**
     * Builds a minimal request body that copies the loaded reader's id and seq and marks it as
     * related. It throws if getConfig found no reader, because of the non-null assertion on
     * cardReader.
     */
    internal fun buildCardReaderInfo(): CardReaderInfo{
        val info = CardReaderInfo()
        info.cardReader = CardReaderInfo.CardReader()
        info.cardReader!!.id = cardReader!!.id
        info.cardReader!!.related = true
        info.cardReader!!.seq = cardReader?.seq
        return info
    }

    // type selects which part of the saved config is applied locally afterwards
    internal fun saveCardReaderConfig(id: Int, info: CardReaderInfo, type: Int){
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.setCardReaderConfig(deviceId, id, info), object : Axiom2Subscriber<Any?>(view) {
            override fun onError(e: Throwable) {
                view.hideLoading()
                super.onError(e)
            }
            override fun onNext(o: Any) {
                view.hideLoading()
                // For example, type 1 copies the name and broadcasts a rename event, while type 4
                // changes nothing locally and opens the main screen with 6. Any other value only
                // redraws.
                when(type){
                    1 -> {
                        cardReader?.name = info.cardReader?.name
                        EventBus.getDefault().post(RefreshExtDevNameEvent(ExtDevType.CardReader, cardReader?.name, cardReader?.id))
                    }
                    2 -> {
                        cardReader?.buzzerEnabled = info.cardReader?.buzzerEnabled
                    }
                    3 -> {
                        cardReader?.checkTime = info.cardReader?.checkTime
                    }
                    4 -> {
                        Axiom2MainActivity.start(context, 6)
                    }
                    5 -> {
                        cardReader?.subSystem = info.cardReader?.subSystem
                        EventBus.getDefault().post(RefreshAX2Event(6))
                    }
                    6 -> {
                        cardReader?.heartBeatInterval = info.cardReader?.heartBeatInterval
                    }
                }
                // The redraw runs for every type, including 4 and unknown values.
                view.updateDeviceInfo(cardReader, cardReaderCap, moduleLock)
            }
        })
    }

    companion object

}
