package com.hikvision.hikconnect.alarmhost.arouter

import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.alarmhost.axiom2.http.Api
import com.hikvision.hikconnect.alarmhost.axiom2.http.ISAPIFactory
import com.hikvision.hikconnect.axiom2.arouter.Axiom2HttpService
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.ArmStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CardModReq
import com.hikvision.hikconnect.axiom2.http.bean.CardModeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CertificationStandardCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CertificationStandardReq
import com.hikvision.hikconnect.axiom2.http.bean.ConfigCardInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRemoteCtrlInfo
import com.hikvision.hikconnect.axiom2.http.bean.ExtensionModuleCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ExtentionConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.KeypadListAddResp
import com.hikvision.hikconnect.axiom2.http.bean.NotRelatedZoneResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputCondReq
import com.hikvision.hikconnect.axiom2.http.bean.OutputConfigSearchResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputModStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputSearchResp
import com.hikvision.hikconnect.axiom2.http.bean.RegisterModeReq
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlModCapResp
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlModReq
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.ResponseStatus
import com.hikvision.hikconnect.axiom2.http.bean.SecurityCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSysListReq
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultResp
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCondReq
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.ZoneSearchResp

import io.reactivex.Observable

/**
 * ARouter registers this class under the path below, so callers resolve the Axiom2HttpService
 * implementation by that string; renaming the path breaks every lookup that uses the old one.
 */
@Route(path = "/alarmHost/axiom2Service")
class Axiom2HttpServiceImpl : Axiom2HttpService {
    /**
     * The proxy is built once, when this service is constructed, and every method below shares it.
     * Each method passes the device id straight through, so the proxy decides which device a call
     * reaches.
     */
    private val api = ISAPIFactory.emitter().create(Api::class.java)
    override fun getAdvanceConfigCap(deviceId: String): Observable<AdvanceConfigCapResp> {
        // fromCallable defers the request until subscription and runs it on the subscribing
        // thread. Callers must subscribe on a background scheduler, since the call blocks while it
        // waits for the device. Each subscription issues a fresh request; nothing is cached. An
        // exception thrown by the api call is delivered as onError. A null result also ends in
        // onError with a NullPointerException, because RxJava 2 never emits null.
        return Observable.fromCallable {
            api.getAdvanceConfigCap(deviceId)
        }
    }

    override fun getAdvanceConfig(deviceId: String): Observable<AdvanceConfigInfo> {
        return Observable.fromCallable {
            api.getAdvanceConfig(deviceId)
        }
    }

    /**
     * Sends the whole AdvanceConfigInfo object as given, so fields the caller leaves unset travel
     * in the request too. Callers usually read getAdvanceConfig first and change only the fields
     * they mean to alter.
     */
    override fun setAdvanceConfig(
        deviceId: String,
        req: AdvanceConfigInfo
    ): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable {
            api.setAdvanceConfig(deviceId, req)
        }
    }

    override fun getUserPermissionList(deviceId: String): Observable<UserPermissionListResp> {
        return Observable.fromCallable {
            api.getUserPermissionList(deviceId)
        }
    }

    /**
     * The id picks which user's permission entry is replaced. It is passed on unchecked, so an id
     * the device does not know is reported by the api call, not rejected here.
     */
    override fun updateUserPermission(
        deviceId: String,
        id: Int,
        req: UserPermission
    ): Observable<ResponseStatus> {
        return Observable.fromCallable {
            api.updateUserPermission(deviceId, id, req)
        }
    }

    override fun getSecurityCap(deviceId: String): Observable<SecurityCapResp> {
        return Observable.fromCallable {
            api.getSecurityCap(deviceId)
        }
    }

    override fun getSysFault(deviceId: String, req: SubSysListReq): Observable<SystemFaultResp> {
        return Observable.fromCallable {
            api.getSysFault(deviceId, req)
        }
    }

    /**
     * This uses the same SubSysListReq type as getSysFault, so one request object can drive both
     * the query and the confirmation of the same faults.
     */
    override fun confirmSysFault(
        deviceId: String,
        req: SubSysListReq
    ): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable {
            api.confirmSysFault(deviceId, req)
        }
    }

    override fun getCertiStandardCap(deviceId: String): Observable<CertificationStandardCapResp> {
        return Observable.fromCallable {
            api.getCertiStandardCap(deviceId)
        }
    }

    override fun setCertiStandard(
        deviceId: String,
        req: CertificationStandardReq
    ): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable {
            api.setCertiStandard(deviceId, req)
        }
    }

    override fun getArmStatus(deviceId: String, req: SubSysListReq): Observable<ArmStatusResp> {
        return Observable.fromCallable {
            api.getArmStatus(deviceId, req)
        }
    }

    /**
     * Paging is driven by the fields of ZoneCondReq; this method makes one request per
     * subscription. Callers wanting every zone must resubscribe with the next page's condition
     * until the response shows no more results.
     */
    override fun getZoneStatusByPage(
        deviceId: String,
        req: ZoneCondReq
    ): Observable<ZoneSearchResp> {
        return Observable.fromCallable {
            api.getZoneStatusByPage(deviceId, req)
        }
    }

    override fun getZoneConfigById(
        deviceId: String,
        id: Int
    ): Observable<ZoneItemConfigInfo> {
        return Observable.fromCallable {
            api.getZoneConfigById(deviceId, id)
        }
    }

    override fun getUnrelatedZones(deviceId: String): Observable<NotRelatedZoneResp> {
        return Observable.fromCallable {
            api.getUnrelatedZones(deviceId)
        }
    }

    override fun getOutputModStatus(deviceId: String): Observable<OutputModStatusResp> {
        return Observable.fromCallable {
            api.getOutputModStatus(deviceId)
        }
    }

    override fun getSirenStatus(deviceId: String): Observable<SirenStatusResp> {
        return Observable.fromCallable {
            api.getSirenStatus(deviceId)
        }
    }

    override fun getRepeaterStatus(deviceId: String): Observable<RepeaterStatusResp> {
        return Observable.fromCallable {
            api.getRepeaterStatus(deviceId)
        }
    }

    /**
     * The status and config page queries share OutputCondReq, so the same paging condition can be
     * reused for both.
     */
    override fun getOutputStatusByPage(deviceId: String, req: OutputCondReq): Observable<OutputSearchResp> {
        return Observable.fromCallable {
            api.getOutputStatusByPage(deviceId, req)
        }
    }

    override fun getOutputConfigByPage(deviceId: String, req: OutputCondReq): Observable<OutputConfigSearchResp> {
        return Observable.fromCallable {
            api.getOutputConfigByPage(deviceId, req)
        }
    }

    /**
     * Despite the Async in the name, this is a single deferred request like the others; any
     * waiting for a device to be added happens on the device or in the caller's repeat logic.
     */
    override fun getRemoteCtrlAddAsync(deviceId: String): Observable<ConfigRemoteCtrlInfo> {
        return Observable.fromCallable {
            api.getRemoteCtrlAddAsync(deviceId)
        }
    }

    override fun getRemoteCtrlModCap(deviceId: String): Observable<RemoteCtrlModCapResp> {
        return Observable.fromCallable {
            api.getRemoteCtrlModCap(deviceId)
        }
    }

    override fun setRemoteCtrlMode(deviceId: String, req: RemoteCtrlModReq): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable {
            api.setRemoteCtrlMode(deviceId, req)
        }
    }

    override fun getExtentionConfig(deviceId: String): Observable<ExtentionConfigResp> {
        return Observable.fromCallable {
            api.getExtentionConfig(deviceId)
        }
    }

    override fun getCardModeCap(deviceId: String): Observable<CardModeCapResp> {
        return Observable.fromCallable {
            api.getCardModeCap(deviceId)
        }
    }

    override fun setCardMode(deviceId: String, req: CardModReq): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable {
            api.setCardMode(deviceId, req)
        }
    }

    override fun getAddKeypadList(deviceId: String): Observable<KeypadListAddResp> {
        return Observable.fromCallable {
            api.getAddKeypadList(deviceId)
        }
    }

    override fun getCardAddAsync(deviceId: String): Observable<ConfigCardInfo> {
        return Observable.fromCallable {
            api.getCardAddAsync(deviceId)
        }
    }

    override fun getExtentionModuleCap(deviceId: String): Observable<ExtensionModuleCapResp> {
        return Observable.fromCallable {
            api.getExtentionModuleCap(deviceId)
        }
    }

    /**
     * The id addresses one extension module, and req carries only that item, not the full
     * ExtentionConfigResp list.
     */
    override fun setExtentionConfig(
        deviceId: String,
        id: Int,
        req: ExtentionConfigResp.ExtentionListItem
    ): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable {
            api.setExtentionConfig(deviceId, id, req)
        }
    }

    override fun setRegisterMode(
        deviceId: String,
        req: RegisterModeReq
    ): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable {
            api.setRegisterMode(deviceId, req)
        }
    }

    override fun getSubsysConfig(deviceId: String): Observable<SubsysConfigResp> {
        return Observable.fromCallable {
            api.getSubsysConfig(deviceId)
        }
    }


}
