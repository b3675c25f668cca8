/*
 * Fetches live status for one alarm-panel device by serial number and hands the results to the
 * view: the whole host, a single zone, or a siren. It also sends a work-mode setting. A zone
 * response is split into status, config and detector-specific objects by the companion helpers.
 * The isRefresh flag, set through refreshList before a query, is the only shared state. It chooses
 * between the default loading dialog and the pull-to-refresh finish callback, and each query path
 * clears it once its request ends.
 */
package com.hikvision.hikconnect.axiom2.external

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusCondInfo
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenStatusInfoResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusInfo
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusInfoResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager

class ExternalDeviceNewPresenter(view: ExternalDeviceContract.View) : BasePresenter(view), ExternalDeviceContract.Presenter {

    /**
     * True while a pull-to-refresh is in progress, so the view's refresh control ends the request
     * instead of a loading dialog.
     */
    private var isRefresh = false

    private val mView = view

    /**
     * Read once when the presenter is built; if the data manager has no serial number, every
     * request goes out with an empty string.
     */
    private val mSerialNo = Axiom2DataManager.getInstance().getSerialNo() ?: ""

    override fun queryAlarmHostStatus(staCond: AlarmHostStatusCondInfo) {
        // During a refresh the pull-to-refresh indicator is already visible, so the loading dialog
        // is skipped.
        if (!isRefresh) {
            mView.showLoadingDefault()
        }
        subscribe2(Axiom2HttpUtil.getExternalDeviceStatus(mSerialNo, staCond), object : Axiom2Subscriber<Any>(mView) {
            override fun onNext(result: Any) {
                val resp = result as AlarmHostStatusResp
                mView.showAlarmHostStatus(resp, true)
            }

            override fun onError(error: Throwable) {
                super.onError(error)
                // Error cleanup mirrors the start: a refresh ends through onLoadFinished, a normal
                // load through hideLoading.
                if (isRefresh) {
                    mView.onLoadFinished()
                } else {
                    mView.hideLoading()
                }
                isRefresh = false
            }
        })
    }

    /**
     * Fetches by zoneId only; the view receives three derived objects built from the single
     * zoneStatus payload.
     */
    override fun queryZoneStatus(staCond: AlarmHostStatusCondInfo, detectorType: DetectorType?, zoneId: Int) {
        if (!isRefresh) {
            mView.showLoadingDefault()
        }

        subscribe2(Axiom2HttpUtil.getZoneStatusById(mSerialNo, zoneId), object : Axiom2Subscriber<Any>(mView) {
            override fun onNext(result: Any) {
                val resp = result as ZoneStatusInfoResp
                mView.hideLoading()
                val detai = resp.zoneStatus
                // detectorType is used twice: its value string is stored in the config, and the
                // enum picks which detector sub-object is returned.
                mView.showZoneStatus(toZoneStatusResp(detai), toZoneConfigResp(detai, detectorType?.value), true, getDetectorInfo(detai, detectorType))
                // Reset here so the next query shows the loading dialog again unless
                // refreshList(true) is called first.
                isRefresh = false
            }

            override fun onError(error: Throwable) {
                super.onError(error)
                if (isRefresh) {
                    mView.onLoadFinished()
                } else {
                    mView.hideLoading()
                }
                isRefresh = false
            }
        })
    }

    /**
     * Fetches the siren whose id is passed as zoneId; no loading dialog is shown when the request
     * starts.
     */
    override fun loadZoneList(zoneId: Int) {
        subscribe2(Axiom2HttpUtil.getSirenById(mSerialNo, zoneId), object : Axiom2Subscriber<Any>(mView) {
            override fun onNext(result: Any) {
                val resp = result as SirenStatusInfoResp
                val info = resp.sirenInfo

                // Any missing field in the siren response reaches the view as 0 or false, so a
                // null sirenInfo shows volume 0 and every switch off.
                mView.updateDeviceStatus(info?.volume ?: 0, info?.sounderAlarmDuration ?: 0, info?.alarmStrobeFlashEnabled ?: false, info?.ArmAndDisarmIndicatorCfg?.LEDEnabled ?: false, info?.ArmAndDisarmIndicatorCfg?.buzzerEnabled ?: false)
            }

            // Runs on success and on failure alike, so the indicator is cleared and isRefresh
            // reset in both cases.
            override fun onRequestFinished() {
                super.onRequestFinished()
                if (isRefresh) {
                    mView.onLoadFinished()
                } else {
                    mView.hideLoading()
                }
                isRefresh = false
            }
        })
    }

    /**
     * Must be called before a query to affect it; the flag is read when the request starts and
     * when it finishes.
     */
    override fun refreshList(refresh: Boolean) {
        isRefresh = refresh
    }

    override fun setWorkMode(workMode: Int) {
        // Always shows the dialog, whatever isRefresh is.
        mView.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.getPictureDevicePush(mSerialNo, workMode), object : Axiom2Subscriber<Any>(mView) {
            override fun onRequestFinished() {
                mView.hideLoading()
            }

            override fun onNext(result: Any) {
                // The toast appears only after a successful response; a failure only triggers the
                // subscriber's own handling and the hideLoading call.
                mView.showToastRes(R.string.picture_device_push_alert)
            }
        })
    }

    companion object {
        /**
         * A null info gives an object with all fields null except temperature, which defaults to
         * 0.
         */
        fun toZoneStatusResp(info: ZoneStatusInfo?): ZoneStatusResp {
            val zoneStatusResp = ZoneStatusResp()
            zoneStatusResp.name = info?.zoneName
            zoneStatusResp.model = info?.model
            zoneStatusResp.bypassed = info?.bypassed
            zoneStatusResp.temperature = info?.temperature ?: 0
            zoneStatusResp.signal = info?.signal
            zoneStatusResp.chargeValue = info?.chargeValue
            zoneStatusResp.charge = info?.charge
            zoneStatusResp.tamperEvident = info?.tamperEvident
            zoneStatusResp.isViaRepeater = info?.isViaRepeater
            zoneStatusResp.repeaterName = info?.repeaterName
            zoneStatusResp.status = info?.status
            // Read from the panic-button sub-object, so it stays null for zones without one.
            zoneStatusResp.pollingOptionEnable = info?.panicButton?.pollingOptionEnable
            return zoneStatusResp
        }

        /**
         * detectorType is taken from the caller, not from the response.
         */
        fun toZoneConfigResp(info: ZoneStatusInfo?, detectorType: String?): ZoneConfigResp {
            val resp = ZoneConfigResp()
            resp.zoneType = info?.zoneType
            resp.enterDelay = info?.enterDelay
            resp.exitDelay = info?.exitDelay
            resp.zoneName = info?.zoneName
            resp.detectorType = detectorType
            return resp
        }

        /**
         * For example, MAGNETIC_CONTACT returns info.magneticContact. A null type or any enum
         * value not listed returns null, as does a null info.
         */
        fun getDetectorInfo(info: ZoneStatusInfo?, type: DetectorType?): Any? {
            when (type) {
                DetectorType.PASSIVE_INFRARED_DETECTOR -> return info?.passiveInfraredDetector
                DetectorType.PIRCAM_DETECTOR -> return info?.pircam
                DetectorType.MAGNETIC_CONTACT -> return info?.magneticContact
                DetectorType.SLIM_MAGNETIC_CONTACT_DETECTOR -> return info?.slimMagneticContact
                DetectorType.PANIC_BUTTON -> return info?.panicButton
                DetectorType.INDOOR_DUAL_TECHNOLOGY_DETECTOR_DETECTOR -> return info?.indoorDualTechnologyDetector
                DetectorType.CURTAIN_INFRARED_DETECTOR -> return info?.curtainInfraredDetector
                DetectorType.GLASS_BREAK_DETECTOR -> return info?.glassBreakDetector
                DetectorType.MAGNET_SHOCK_DETECTOR -> return info?.magnetShockDetector
                DetectorType.WATER_LEAK_DETECTOR -> return info?.waterLeakDetector
                DetectorType.WIRELESS_GLASS_BREAK_DETECTOR -> return info?.wirelessGlassDetector
                DetectorType.WIRELESS_SMOKE_DETECTOR -> return info?.wirelessSmokeDetector
                else -> return null
            }

        }
    }
}
