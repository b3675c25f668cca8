package com.hikvision.hikconnect.alarmhost.arouter

import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.alarmhost.axiom2.http.Api
import com.hikvision.hikconnect.alarmhost.axiom2.http.ISAPIFactory
import com.hikvision.hikconnect.axiom2.arouter.Axiom2HttpService
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusCondCapResp
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusCondInfo
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.AllCardReaderResp
import com.hikvision.hikconnect.axiom2.http.bean.AllKeypadResp
import com.hikvision.hikconnect.axiom2.http.bean.ArcConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ArcConfigListResp
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderInfo
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CtrlSirenReq
import com.hikvision.hikconnect.axiom2.http.bean.DeviceTimeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.DeviceTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.ExtensionStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.KeypadCapResp
import com.hikvision.hikconnect.axiom2.http.bean.KeypadInfo
import com.hikvision.hikconnect.axiom2.http.bean.KeypadStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.PaceTestReq
import com.hikvision.hikconnect.axiom2.http.bean.PaceTestResp
import com.hikvision.hikconnect.axiom2.http.bean.PaceTestResultResp
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonCapResp
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonItemResp
import com.hikvision.hikconnect.axiom2.http.bean.PircamCapResp
import com.hikvision.hikconnect.axiom2.http.bean.PircamItemResp
import com.hikvision.hikconnect.axiom2.http.bean.RegisterModeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemManageCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemManageInfo

import io.reactivex.Observable

// HTTP service for device-configuration and status methods, each wrapping an API call
// in a deferred Observable.
@Route(path = "/alarmHost/axiom2Service")
class Axiom2HttpServiceImpl : Axiom2HttpService {
    /**
     * Created once when the service is built and shared by every method below, so each call reuses
     * this one proxy instead of building a new one per request.
     */
    private val api : Api = ISAPIFactory.emitter().create(Api::class.java)


    override fun getKeypadCap(deviceId: String): Observable<KeypadCapResp> {
        // fromCallable defers the call until subscription, so nothing reaches the device when this
        // method returns. Each new subscriber runs the request again. The scheduler the subscriber
        // picks decides which thread does the blocking work.
        return Observable.fromCallable { api.getKeypadCap(deviceId) }
    }

    /**
     * The id selects which siren the request applies to. It is passed through unchanged, so range
     * checks are left to the device response.
     */
    override fun ctrlSiren(
        deviceId: String,
        id: Int,
        req: CtrlSirenReq
    ): Observable<BaseResponseStatusResp> {
        // Any exception thrown inside the callable is delivered as onError rather than thrown to
        // the caller. Callers must handle failure in the stream, not with try/catch around this
        // method.
        return Observable.fromCallable { api.ctrlSiren(deviceId,id,req) }
    }
    override fun getDeviceTimeCap(deviceId: String): Observable<DeviceTimeCapResp> {
        return Observable.fromCallable { api.getDeviceTimeCap(deviceId) }
    }

    override fun getDeviceTime(deviceId: String): Observable<DeviceTimeInfo> {
        return Observable.fromCallable { api.getDeviceTime(deviceId) }
    }

    override fun setDeviceTime(
        deviceId: String,
        req: DeviceTimeInfo
    ): Observable<BaseResponseStatusResp> {
        // A write is sent only when subscribed. Subscribing twice, or retrying, sends the same
        // time to the device again.
        return Observable.fromCallable { api.setDeviceTime(deviceId,req) }
    }

    override fun getSystemManageCap(deviceId: String): Observable<SystemManageCapResp> {
        return Observable.fromCallable { api.getSystemManageCap(deviceId) }
    }

    override fun setSystemManage(
        deviceId: String,
        req: SystemManageInfo
    ): Observable<BaseResponseStatusResp> {
        // As with the other setters, the returned status object carries the device's answer. A
        // failed setting may still arrive as onNext, so callers should check its content and not
        // only the absence of onError.
        return Observable.fromCallable { api.setSystemManage(deviceId,req) }
    }

    override fun getSystemManage(deviceId: String): Observable<SystemManageInfo> {
        // RxJava 2 does not allow a null value, so a null result from the api call surfaces as a
        // NullPointerException error instead of an empty stream.
        return Observable.fromCallable { api.getSystemManage(deviceId) }
    }

    override fun getCardReaderCap(deviceId: String): Observable<CardReaderCapResp> {
        return Observable.fromCallable { api.getCardReaderCap(deviceId) }
    }

    override fun setCardReaderConfig(
        deviceId: String,
        id: Int,
        req: CardReaderInfo
    ): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.setCardReaderConfig(deviceId,id,req) }
    }

    override fun getAllCardReaderConfig(deviceId: String): Observable<AllCardReaderResp> {
        return Observable.fromCallable { api.getAllCardReaderConfig(deviceId) }
    }

    override fun setKeypadConfig(
        deviceId: String,
        id: Int,
        req: KeypadInfo
    ): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.setKeypadConfig(deviceId,id,req) }
    }

    override fun getAllKeypadConfig(deviceId: String): Observable<AllKeypadResp> {
        return Observable.fromCallable { api.getAllKeypadConfig(deviceId) }
    }

    override fun getRegisterModeCap(deviceId: String): Observable<RegisterModeCapResp> {
        return Observable.fromCallable { api.getRegisterModeCap(deviceId) }
    }

    override fun getCardReaderStatus(deviceId: String): Observable<CardReaderStatusResp> {
        return Observable.fromCallable { api.getCardReaderStatus(deviceId) }
    }

    override fun getKeypadStatus(deviceId: String): Observable<KeypadStatusResp> {
        return Observable.fromCallable { api.getKeypadStatus(deviceId) }
    }

    override fun getExtensionStatus(deviceId: String): Observable<ExtensionStatusResp> {
        return Observable.fromCallable { api.getExtensionStatus(deviceId) }
    }

    override fun getExternalDeviceStatus(
        deviceId: String,
        req: AlarmHostStatusCondInfo
    ): Observable<AlarmHostStatusResp> {
        // The condition object is forwarded as given, so which external devices are reported
        // depends entirely on what the caller fills in.
        return Observable.fromCallable { api.getExternalDeviceStatus(deviceId,req) }
    }

    override fun setPaceTest(
        deviceId: String,
        req: PaceTestReq
    ): Observable<BaseResponseStatusResp> {
        // Starting a pace test and reading it are separate requests. The result below is fetched
        // by its own call, and nothing here orders or links them.
        return Observable.fromCallable { api.setPaceTest(deviceId,req) }
    }

    override fun getPaceTest(deviceId: String): Observable<PaceTestResp> {
        return Observable.fromCallable { api.getPaceTest(deviceId) }
    }

    override fun getPaceTestResult(deviceId: String): Observable<PaceTestResultResp> {
        // Callers that poll for the result must resubscribe, since each subscription performs
        // exactly one request.
        return Observable.fromCallable { api.getPaceTestResult(deviceId) }
    }

    override fun getAlarmHostStatusCap(deviceId: String): Observable<AlarmHostStatusCondCapResp> {
        return Observable.fromCallable { api.getAlarmHostStatusCap(deviceId) }
    }

    override fun getArcCap(deviceId: String): Observable<ArcConfigCapResp> {
        return Observable.fromCallable { api.getArcCap(deviceId) }
    }

    override fun getAllArcConfigList(deviceId: String): Observable<ArcConfigListResp> {
        return Observable.fromCallable { api.getAllArcConfigList(deviceId) }
    }

    override fun getArcConfig(deviceId: String, id: Int): Observable<ArcConfigListResp.ArcConfigResp> {
        return Observable.fromCallable { api.getArcConfig(deviceId,id) }
    }

    override fun setArcConfig(
        deviceId: String,
        id: Int,
        req: ArcConfigListResp.ArcConfigResp
    ): Observable<BaseResponseStatusResp> {
        // The same ArcConfigResp type is both read by getArcConfig and written here. A value
        // fetched for one id can be edited and sent back under that id.
        return Observable.fromCallable { api.setArcConfig(deviceId,id,req) }
    }

    override fun getPircamCap(deviceId: String): Observable<PircamCapResp> {
        return Observable.fromCallable { api.getPircamCap(deviceId) }
    }

    override fun getPircamItemConfig(deviceId: String, id: Int): Observable<PircamItemResp> {
        return Observable.fromCallable { api.getPircamItemConfig(deviceId,id) }
    }

    override fun setPircamItemConfig(
        deviceId: String,
        id: Int,
        req: PircamItemResp
    ): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.setPircamItemConfig(deviceId,id,req) }
    }


    override fun getPanicButtonCap(deviceId: String): Observable<PanicButtonCapResp> {
        return Observable.fromCallable { api.getPanicButtonCap(deviceId) }
    }

    override fun getPanicButtonItemConfig(deviceId: String, id: Int): Observable<PanicButtonItemResp> {
        return Observable.fromCallable { api.getPanicButtonItemConfig(deviceId,id) }
    }

    override fun setPanicButtonItemConfig(
        deviceId: String,
        id: Int,
        req: PanicButtonItemResp
    ): Observable<BaseResponseStatusResp> {
        // Per-item setters take the item id separately from the body. The id argument, not
        // anything inside req, picks the target in this call.
        return Observable.fromCallable { api.setPanicButtonItemConfig(deviceId,id,req) }
    }
}
