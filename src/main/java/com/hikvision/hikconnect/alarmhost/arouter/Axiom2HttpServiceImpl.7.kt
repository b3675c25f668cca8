package com.hikvision.hikconnect.alarmhost.arouter

import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.alarmhost.axiom2.http.Api
import com.hikvision.hikconnect.alarmhost.axiom2.http.ISAPIFactory
import com.hikvision.hikconnect.axiom2.arouter.Axiom2HttpService
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderInfo
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderModReq
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderModeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageReq
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageResp
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRemoteCtrlInfo
import com.hikvision.hikconnect.axiom2.http.bean.DeleteCloudUserReq
import com.hikvision.hikconnect.axiom2.http.bean.DetectionCapResp
import com.hikvision.hikconnect.axiom2.http.bean.DetectionResp
import com.hikvision.hikconnect.axiom2.http.bean.DetectionSignalStrengthModeReq
import com.hikvision.hikconnect.axiom2.http.bean.DetectionZoneReq
import com.hikvision.hikconnect.axiom2.http.bean.DeviceCap
import com.hikvision.hikconnect.axiom2.http.bean.ExDeviceCommonCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ExDeviceCommonResp
import com.hikvision.hikconnect.axiom2.http.bean.GetUsersByTypeReq
import com.hikvision.hikconnect.axiom2.http.bean.KeypadModCapResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleModCapResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterModCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ResponseStatus
import com.hikvision.hikconnect.axiom2.http.bean.SignalStrengthResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenModeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.TestSirenCtrlReq
import com.hikvision.hikconnect.axiom2.http.bean.Time
import com.hikvision.hikconnect.axiom2.http.bean.ZoneModCapResp
import io.reactivex.Observable

/**
 * Registered under this ARouter path so callers in other modules can look up the Axiom2HttpService
 * by path without a compile-time dependency on this class.
 */
@Route(path = "/alarmHost/axiom2Service")
class Axiom2HttpServiceImpl : Axiom2HttpService {
    /**
     * One Api proxy is built when the service is created and shared by every method; each call
     * below runs synchronously on whatever scheduler subscribes to the returned Observable.
     */
    private val api = ISAPIFactory.emitter().create(Api::class.java)

    override fun getRemoteCtrlInfoById(deviceId: String, id: Int): Observable<ConfigRemoteCtrlInfo> {
        // fromCallable defers the request until subscription, so merely obtaining the Observable
        // sends nothing, and each new subscriber repeats the call against the device. An exception
        // thrown by the api call becomes onError; if the call returns null, RxJava also signals an
        // error rather than emitting.
        return Observable.fromCallable { api.getRemoteCtrlInfoById(deviceId, id) }
    }

    override fun getCloudUser(deviceId: String, userId: Int): Observable<CloudUserManageResp> {
        return Observable.fromCallable {
            api.getCloudUser(deviceId, userId)
        }
    }

    override fun setCloudUser(deviceId: String, userId: Int, req: CloudUserManageReq): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable {
            api.setCloudUser(deviceId, userId, req)
        }
    }

    /**
     * Removes one cloud user by id; the overload below sends a request body instead, for removals
     * the body describes.
     */
    override fun deleteCloudUser(deviceId: String, userId: Int): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable {
            api.deleteCloudUser(deviceId, userId)
        }
    }

    override fun deleteCloudUser(deviceId: String, req: DeleteCloudUserReq): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable {
            api.deleteCloudUser(deviceId, req)
        }
    }

    /**
     * The public name says "AddAsyncCap" while the underlying call is the module's async
     * capability query; the same pairing holds for keypad, output module, repeater and siren
     * below.
     */
    override fun getZoneAddAsyncCap(deviceId: String): Observable<ZoneModCapResp> {
        return Observable.fromCallable {
            api.getZoneAsyncCap(deviceId)
        }
    }

    override fun getKeypadAddAsyncCap(deviceId: String): Observable<KeypadModCapResp> {
        return Observable.fromCallable {
            api.getKeypadAsyncCap(deviceId)
        }
    }

    override fun getOutputModuleAddAsyncCap(deviceId: String): Observable<OutputModuleModCapResp> {
        return Observable.fromCallable {
            api.getOutputModuleAsyncCap(deviceId)
        }
    }

    override fun getRepeaterAddAsyncCap(deviceId: String): Observable<RepeaterModCapResp> {
        return Observable.fromCallable {
            api.getRepeaterAsyncCap(deviceId)
        }
    }

    override fun getSirenAddAsyncCap(deviceId: String): Observable<SirenModeCapResp> {
        return Observable.fromCallable {
            api.getSirenAsyncCap(deviceId)
        }
    }

    override fun getExDeviceCommonCfgCap(deviceId: String): Observable<ExDeviceCommonCapResp> {
        return Observable.fromCallable {
            api.getExDeviceCommonCfgCap(deviceId)
        }
    }

    override fun getExDeviceCommonCfg(deviceId: String): Observable<ExDeviceCommonResp> {
        return Observable.fromCallable {
            api.getExDeviceCommonCfg(deviceId)
        }
    }

    /**
     * The same response type read by getExDeviceCommonCfg is sent back as the request body, so a
     * read-modify-write round trip passes the fetched object straight through.
     */
    override fun setExDeviceCommonCfg(deviceId: String, req: ExDeviceCommonResp): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable {
            api.setExDeviceCommonCfg(deviceId, req)
        }
    }

    override fun getPictureDevicePush(deviceId: String, id: Int): Observable<ResponseStatus> {
        return Observable.fromCallable {
            api.getPictureDevicePush(deviceId, id)
        }
    }

    override fun getDeviceCap(deviceId: String): Observable<DeviceCap> {
        return Observable.fromCallable { api.getDeviceCap(deviceId) }
    }

    override fun getTimeCapabilities(deviceId: String): Observable<Time> {
        return Observable.fromCallable {
            api.getTimeCapabilities(deviceId)
        }
    }

    override fun getTime(deviceId: String): Observable<Time> {
        return Observable.fromCallable { api.getTime(deviceId) }
    }

    override fun setTime(deviceId: String, time: Time): Observable<ResponseStatus> {
        return Observable.fromCallable {
            api.setTime(deviceId, time)
        }
    }

    override fun setTimeZone(deviceId: String, timeZone: String): Observable<ResponseStatus> {
        return Observable.fromCallable {
            // The timeZone argument is never read; null is always passed to api.setTimeZone, so
            // every caller gets the same request regardless of the zone it supplies.
            api.setTimeZone(deviceId, null)
        }
    }

    override fun getCloudUserManageCap(deviceId: String): Observable<CloudUserManageCapResp> {
        return Observable.fromCallable {
            api.getCloudUserManageCap(deviceId)
        }
    }

    override fun getCloudUserManageList(deviceId: String): Observable<CloudUserManageListResp> {
        return Observable.fromCallable {
            api.getCloudUserManageList(deviceId)
        }
    }

    override fun testWirelessSiren(deviceId: String, id: Int, req: TestSirenCtrlReq): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable {
            api.testWirelessSiren(deviceId, id, req)
        }
    }

    override fun getUsersByType(deviceId: String, req: GetUsersByTypeReq): Observable<CloudUserManageListResp> {
        return Observable.fromCallable {
            api.getUsersByType(deviceId, req)
        }
    }

    /**
     * Starting and stopping zone detection are separate requests sharing the same zone id and
     * request type; a subscriber that starts detection has to issue the stop itself, as nothing
     * here pairs them.
     */
    override fun testZoneDetection(deviceId: String, zoneId: Int, req: DetectionZoneReq): Observable<DetectionResp> {
        return Observable.fromCallable {
            api.testZoneDetection(deviceId, zoneId, req)
        }
    }

    override fun testZoneDetectionStop(deviceId: String, zoneId: Int, req: DetectionZoneReq): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable {
            api.testZoneDetectionStop(deviceId, zoneId, req)
        }
    }

    override fun getTestZoneDetectionCap(deviceId: String, zoneId: Int): Observable<DetectionCapResp> {
        return Observable.fromCallable {
            api.getTestZoneDetectionCap(deviceId, zoneId)
        }
    }

    /**
     * Signal strength detection is likewise started and stopped by two calls taking the same
     * request type; getSignalStrength reads the result independently of either.
     */
    override fun startSignalStrengthDetection(deviceId: String, req: DetectionSignalStrengthModeReq): Observable<DetectionResp> {
        return Observable.fromCallable {
            api.startSignalStrengthDetection(deviceId, req)
        }
    }

    override fun stopSignalStrengthDetection(deviceId: String, req: DetectionSignalStrengthModeReq): Observable<DetectionResp> {
        return Observable.fromCallable {
            api.stopSignalStrengthDetection(deviceId, req)
        }
    }

    override fun getSignalStrength(deviceId: String): Observable<SignalStrengthResp> {
        return Observable.fromCallable {
            api.getSignalStrength(deviceId)
        }
    }

    override fun getCardReaderModeCap(deviceId: String): Observable<CardReaderModeCapResp> {
        return Observable.fromCallable {
            api.getCardReaderModeCap(deviceId)
        }
    }

    override fun setCardReaderMode(deviceId: String, req: CardReaderModReq): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable {
            api.setCardReaderMode(deviceId, req)
        }
    }

    /**
     * Despite the "Async" name this call blocks the subscribing thread until the device answers,
     * like every other method here.
     */
    override fun getCurrentCardReaderAsync(deviceId: String): Observable<CardReaderInfo> {
        return Observable.fromCallable {
            api.getCurrentCardReaderAsync(deviceId)
        }
    }
}
