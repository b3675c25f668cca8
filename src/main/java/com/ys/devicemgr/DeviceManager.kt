/*
 * Serves as the single entry point for device and camera lookups. It reads from DeviceRepository
 * and CameraRepository and turns each DeviceInfo or CameraInfo into the app's extension type
 * through the converters on InitParam. init must run before any other member except clearCache,
 * because the lookups and the list loader read the lateinit fields and would throw
 * UninitializedPropertyAccessException otherwise. Each single-item lookup returns a wrapper whose
 * every read path, whether synchronous, Rx or listener-based, forwards to the same path of the
 * repository request and converts the result. The list lookups read only the local store.
 */
package com.ys.devicemgr

import android.app.Application
import com.google.common.base.Optional
import com.ys.devicemgr.data.datasource.CameraRepository
import com.ys.devicemgr.data.datasource.DeviceRepository
import com.ys.devicemgr.loader.DeviceListLoader
import com.ys.devicemgr.model.DeviceCacheInfo
import com.ys.devicemgr.model.DeviceInfo
import com.ys.devicemgr.model.DeviceInfoExt
import com.ys.devicemgr.model.camera.CameraCacheInfo
import com.ys.devicemgr.model.camera.CameraInfo
import com.ys.devicemgr.model.camera.CameraInfoExt
import com.ys.ezdatasource.AsyncFlowListener
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.BaseDataRequest
import com.ys.ezdatasource.DataRequest
import com.ys.ezdatasource.From
import io.reactivex.Observable
import kotlin.jvm.JvmStatic
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt as AppDeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt as AppCameraInfoExt

/**
 * The unchecked casts are the generic cast in getListLoader and the List casts after each map over
 * converter results.
 */
@Suppress("UNCHECKED_CAST")
object DeviceManager {
    /**
     * Set only by init and read only by getListLoader, when it builds the loader for the first
     * time.
     */
    internal lateinit var application: Application
    /**
     * Holds the filters and the two converters used by every lookup; because each lookup reads it
     * at call time, a later init changes their results, but not the already built list loader.
     */
    lateinit var initParam: InitParam

    @JvmStatic
    fun init(application: Application, initParam: InitParam) {
        this.application = application
        this.initParam = initParam
    }

    /**
     * Empties the device cache and then the camera cache; the list loader held in _listLoader is
     * left as it is.
     */
    @JvmStatic
    fun clearCache() {
        DeviceCacheInfo.clearCache()
        CameraCacheInfo.clearCache()
    }

    /**
     * Built on the first getListLoader call and never reset here, so it keeps the filters
     * InitParam gave at that moment.
     */
    private var _listLoader: DeviceListLoader<DeviceInfoExt, CameraInfoExt>? = null

    /**
     * Every caller gets the same instance whatever T and R it asks for; the cast is unchecked, so
     * a mismatch shows up only where elements are used as T or R.
     */
    @JvmStatic
    fun <T : DeviceInfoExt, R : CameraInfoExt> getListLoader(): DeviceListLoader<T, R> {
        if (_listLoader == null) {
            _listLoader = DeviceListLoader(application, initParam.getAllFilters())
        }
        return _listLoader as DeviceListLoader<T, R>
    }

    /**
     * Passes every filter from InitParam to the repository as varargs; the cast assumes the
     * repository request is a BaseDataRequest, otherwise a ClassCastException is thrown here.
     */
    @JvmStatic
    fun getDevice(deviceSerial: String?): DataRequest<AppDeviceInfoExt, Exception> {
        val innerDataRequest: BaseDataRequest<DeviceInfo, Exception> = DeviceRepository.getDeviceInfo(deviceSerial, *initParam.getAllFilters()) as BaseDataRequest<DeviceInfo, Exception>

        // Wraps the repository request so each read path returns the app's extension type (the one
        // InitParam's converter makes);
        // every override delegates to the same path of the inner request and converts the result
        // with initParam.convertDeviceInfoExt.
        return object : BaseDataRequest<AppDeviceInfoExt, Exception>() {
            // A present Optional becomes a present Optional of the converted object, and an absent
            // one stays absent, so subscribers never see null inside the stream.
            override fun rxRemote(): Observable<Optional<AppDeviceInfoExt>> {
                return innerDataRequest.rxRemote().map {
                    val deviceInfoExt: AppDeviceInfoExt? = if (it.isPresent) {
                        initParam.convertDeviceInfoExt<AppDeviceInfoExt>(it.get()) as AppDeviceInfoExt
                    } else {
                        null
                    }
                    Optional.fromNullable(deviceInfoExt)
                }
            }

            // preResult is ignored; the inner request's public local() is called, so any handling
            // the inner request does around its own raw read still applies, and null stays null
            // without calling the converter.
            override fun rawLocal(preResult: Any?): AppDeviceInfoExt? {
                return innerDataRequest.local()?.run {
                    initParam.convertDeviceInfoExt(this)
                }
            }

            override fun rawRemote(preResult: Any?): AppDeviceInfoExt? {
                return innerDataRequest.remote()?.run {
                    initParam.convertDeviceInfoExt(this)
                }
            }

            // The order of the local and remote reads and their fallback are decided by the inner
            // request; this override and remoteLocal only convert the final value.
            override fun localRemote(): AppDeviceInfoExt? {
                return innerDataRequest.localRemote()?.run {
                    initParam.convertDeviceInfoExt(this)
                }
            }

            override fun remoteLocal(): AppDeviceInfoExt? {
                return innerDataRequest.remoteLocal()?.run {
                    initParam.convertDeviceInfoExt(this)
                }
            }

            // Whatever strategy the inner get() picks, the converter runs once on its non-null
            // result.
            override fun get(): AppDeviceInfoExt? {
                return innerDataRequest.get()?.run {
                    initParam.convertDeviceInfoExt(this)
                }
            }

            // When l is null, results and errors from the inner request are dropped; the From
            // value passes through unchanged, so callers can still tell where the data came from.
            override fun asyncRemote(l: AsyncListener<AppDeviceInfoExt?, Exception?>?) {
                innerDataRequest.asyncRemote(object : AsyncListener<DeviceInfo, Exception>() {
                    override fun onResult(result: DeviceInfo?, from: From) {
                        l?.onResult(result?.run {
                            initParam.convertDeviceInfoExt(this)
                        }, from)
                    }

                    override fun onError(error: Exception) {
                        l?.onError(error)
                    }
                })
            }

            // Mirrors asyncRemote but starts the inner asyncGet, so the inner request's choice of
            // source is kept.
            override fun asyncGet(l: AsyncListener<AppDeviceInfoExt?, Exception?>?) {
                innerDataRequest.asyncGet(object : AsyncListener<DeviceInfo, Exception>() {
                    override fun onResult(result: DeviceInfo?, from: From) {
                        l?.onResult(result?.run {
                            initParam.convertDeviceInfoExt(this)
                        }, from)
                    }

                    override fun onError(error: Exception) {
                        l?.onError(error)
                    }
                })
            }

            // onLocal and onRemote are converted separately, so one request can run the converter
            // twice, once per source, and give the listener two distinct objects.
            override fun asyncGet(l: AsyncFlowListener<AppDeviceInfoExt?, Exception?>) {
                innerDataRequest.asyncGet(object : AsyncFlowListener<DeviceInfo, Exception>() {

                    override fun onRemote(result: DeviceInfo?) {
                        l.onRemote(result?.run {
                            initParam.convertDeviceInfoExt(this)
                        })
                    }

                    override fun onLocal(result: DeviceInfo?) {
                        l.onLocal(result?.run {
                            initParam.convertDeviceInfoExt(this)
                        })
                    }

                    override fun onError(error: Exception) {
                        l.onError(error)
                    }
                })
            }

        }
    }

    /**
     * Unlike getDevice(deviceSerial), it passes no filters to the repository, so the list may
     * include devices the filters would drop.
     */
    @JvmStatic
    fun getDevice(): List<AppDeviceInfoExt> {
        // The !! throws NullPointerException when the local store returns null; an empty list
        // gives an empty list. The cast to List<AppDeviceInfoExt> is unchecked, so a converter returning another
        // type fails only when an element is read.
        return DeviceRepository.getDeviceInfo().local()!!.map {
            initParam.convertDeviceInfoExt<AppDeviceInfoExt>(it)
        } as List<AppDeviceInfoExt>
    }

    /**
     * Unlike getDevice(deviceSerial), it passes no filters; a device with several channels needs
     * one call per channelNo.
     */
    @JvmStatic
    fun getCamera(deviceSerial: String, channelNo: Int): DataRequest<AppCameraInfoExt, Exception> {
        val innerDataRequest: BaseDataRequest<CameraInfo, Exception>
                = CameraRepository.getCameraInfo(deviceSerial, channelNo) as BaseDataRequest<CameraInfo, Exception>

        return object : BaseDataRequest<AppCameraInfoExt, Exception>() {
            // Same Optional mapping as the device wrapper, with convertCameraInfoExt in place of
            // convertDeviceInfoExt.
            override fun rxRemote(): Observable<Optional<AppCameraInfoExt>> {
                return innerDataRequest.rxRemote().map {
                    val cameraInfoExt: AppCameraInfoExt? = if (it.isPresent) {
                        initParam.convertCameraInfoExt<AppCameraInfoExt>(it.get()) as AppCameraInfoExt
                    } else {
                        null
                    }
                    Optional.fromNullable(cameraInfoExt)
                }
            }

            // preResult is ignored and a null local result is returned as null without converting.
            override fun rawLocal(preResult: Any?): AppCameraInfoExt? {
                return innerDataRequest.local()?.run {
                    initParam.convertCameraInfoExt(this)
                }
            }

            override fun rawRemote(preResult: Any?): AppCameraInfoExt? {
                return innerDataRequest.remote()?.run {
                    initParam.convertCameraInfoExt(this)
                }
            }

            // Local-then-remote ordering and fallback stay with the inner request; here and in
            // remoteLocal only the result is converted.
            override fun localRemote(): AppCameraInfoExt? {
                return innerDataRequest.localRemote()?.run {
                    initParam.convertCameraInfoExt(this)
                }
            }

            override fun remoteLocal(): AppCameraInfoExt? {
                return innerDataRequest.remoteLocal()?.run {
                    initParam.convertCameraInfoExt(this)
                }
            }

            override fun get(): AppCameraInfoExt? {
                return innerDataRequest.get()?.run {
                    initParam.convertCameraInfoExt(this)
                }
            }

            // A null listener drops both results and errors; From is passed on unchanged.
            override fun asyncRemote(l: AsyncListener<AppCameraInfoExt?, Exception?>?) {
                innerDataRequest.asyncRemote(object : AsyncListener<CameraInfo, Exception>() {
                    override fun onResult(result: CameraInfo?, from: From) {
                        l?.onResult(result?.run {
                            initParam.convertCameraInfoExt(this)
                        }, from)
                    }

                    override fun onError(error: Exception) {
                        l?.onError(error)
                    }
                })
            }

            override fun asyncGet(l: AsyncListener<AppCameraInfoExt?, Exception?>?) {
                innerDataRequest.asyncGet(object : AsyncListener<CameraInfo, Exception>() {
                    override fun onResult(result: CameraInfo?, from: From) {
                        l?.onResult(result?.run {
                            initParam.convertCameraInfoExt(this)
                        }, from)
                    }

                    override fun onError(error: Exception) {
                        l?.onError(error)
                    }
                })
            }

            // Each source's result is converted on its own, so the converter may run twice for one
            // request.
            override fun asyncGet(l: AsyncFlowListener<AppCameraInfoExt?, Exception?>) {
                innerDataRequest.asyncGet(object : AsyncFlowListener<CameraInfo, Exception>() {

                    override fun onRemote(result: CameraInfo?) {
                        l.onRemote(result?.run {
                            initParam.convertCameraInfoExt(this)
                        })
                    }

                    override fun onLocal(result: CameraInfo?) {
                        l.onLocal(result?.run {
                            initParam.convertCameraInfoExt(this)
                        })
                    }

                    override fun onError(error: Exception) {
                        l.onError(error)
                    }
                })
            }

        }
    }

    /**
     * Reads only the local store; the !! throws NullPointerException when it returns null, and an
     * empty result gives an empty list.
     */
    @JvmStatic
    fun getCameraInfoIgnoreSignal(deviceSerial: String): List<AppCameraInfoExt> {
        return CameraRepository.getCameraInfoIgnoreSignal(deviceSerial).local()!!.map {
            initParam.convertCameraInfoExt<AppCameraInfoExt>(it)
        } as List<AppCameraInfoExt>
    }

    /**
     * Lists every camera from the local store with no filters; a null local result throws
     * NullPointerException because of the !!, and the unchecked List cast means a wrong converter
     * type fails only when an element is read.
     */
    @JvmStatic
    fun getCamera(): List<AppCameraInfoExt> {
        return CameraRepository.getCameraInfo().local()!!.map {
            initParam.convertCameraInfoExt<AppCameraInfoExt>(it)
        } as List<AppCameraInfoExt>
    }
}
