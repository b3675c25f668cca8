/*
 * Keeps a process-wide map from device serial to that device's channels and their cloud info,
 * filled from one server request that covers all devices. loadCache makes the request under the
 * shared lock and checks the field again inside it, so callers that arrive while a load is running
 * wait for it and then reuse its map. requestAllDeviceCloudState runs that load on an IO thread
 * and reports the result on the main thread. refreshState and clearCache unset the field under the
 * same lock, and refreshState then loads again. Readers such as findChannels read the field
 * without the lock and get null until a load succeeds.
 */
package com.hikvision.hikconnect.sdk.cloud

import android.annotation.SuppressLint
import com.hikvision.hikconnect.sdk.pre.http.api.CloudApiEx
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.CloudDeviceListResp
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.restful.bean.resp.CloudDeviceInfo
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

object CloudStateHelper {
    private val lock = Any()
    @Volatile
    @JvmField
    var cloudStateCache: HashMap<String, HashMap<Int, CloudDeviceInfo>>? = null
    fun getCachedChannels(str: String): HashMap<Int, CloudDeviceInfo>? {
        return findChannels(str)
    }

    /**
     * Blocks on a network call while the cache is unset, so callers such as
     * requestAllDeviceCloudState run it off the main thread.
     */
    fun isCacheReady(): Boolean {
        return loadCache()
    }

    fun getLock(): Any {
        return lock
    }

    fun getCloudStateCache(): HashMap<String, HashMap<Int, CloudDeviceInfo>>? {
        return this.cloudStateCache
    }

    fun resetCacheField() {
        this.cloudStateCache = null
    }

    @SuppressLint("CheckResult")
    fun requestAllDeviceCloudState(callback: ((Boolean) -> Unit?)?) {
        Observable.create(object : ObservableOnSubscribe<Boolean> {
            override fun subscribe(observableEmitter: ObservableEmitter<Boolean>) {
                // Runs on the io scheduler because of subscribeOn, and the result is delivered on
                // the main thread.
                observableEmitter.onNext(isCacheReady())
                observableEmitter.onComplete()
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Boolean> {
                override fun accept(bool: Boolean) {
                    callback?.invoke(bool)
                }
            }, object : Consumer<Throwable> {
                override fun accept(th: Throwable) {
                    // Any error in the chain reaches the callback as false, the same as a failed
                    // load.
                    callback?.invoke(false)
                }
            })
    }

    private fun loadCache(): Boolean {
        // Fast path without the lock: once a map is stored, no request is made and no lock is
        // taken.
        if (this.cloudStateCache != null) {
            return true
        }
        var loaded: Boolean
        synchronized(getLock()) {
            var cloudDeviceListResp: CloudDeviceListResp? = null
            // Checked again under the lock: a thread that waited while another thread loaded finds
            // the map set and skips the request.
            if (this.cloudStateCache == null) {
                try {
                    // The request is synchronous, and any exception leaves the response null, so
                    // loaded becomes false and the next caller tries again.
                    cloudDeviceListResp = RetrofitFactory.getDomainRetrofit().create(CloudApiEx::class.java)
                        .getAllCloudDeviceInfo("0").execute() as CloudDeviceListResp?
                } catch (e: java.lang.Exception) {
                    // A failed request leaves the cache unset
                }
                if (cloudDeviceListResp != null) {
                    val resp = cloudDeviceListResp
                    cacheDevices(resp.cloudDevices)
                }
                // True whenever a response arrived, even if its device list was empty; in that
                // case cloudStateCache holds an empty map.
                loaded = cloudDeviceListResp != null
            } else {
                loaded = true
            }
        }
        return loaded
    }

    /**
     * Drops the cache and loads it again from the server on a background thread, e.g. after a new
     * login.
     */
    fun refreshState() {
        Thread(object : Runnable {
            override fun run() {
                // Taking the lock makes this wait for any load in progress and then drop its
                // result. Between this reset and the reload below, readers see null.
                synchronized(getLock()) {
                    resetCacheField()
                }
                // Called outside the block because loadCache takes the lock itself. It reloads
                // unless another thread has already filled the cache.
                loadCache()
            }
        }).start()
    }

    fun clearCache() {
        Thread(object : Runnable {
            override fun run() {
                synchronized(CloudStateHelper.getLock()) {
                    val cache = CloudStateHelper.getCloudStateCache()
                    // Emptying the map also empties it for anyone still holding the reference from
                    // getCloudStateCache; inner channel maps obtained earlier keep their entries.
                    cache?.clear()
                    CloudStateHelper.resetCacheField()
                }
            }
        }).start()
    }

    private fun cacheDevices(list: List<CloudDeviceInfo>) {
        var deviceStateCache : HashMap<Int, CloudDeviceInfo>?
        // The map is filled in full before it is stored in cloudStateCache.
        val cache = HashMap<String, HashMap<Int, CloudDeviceInfo>>()
        // Entries with an empty serial are skipped, and a repeated serial and channel pair keeps
        // the later entry. Example: (A,1), (A,2), (B,1) give {A: {1, 2}, B: {1}}.
        for (cloudDeviceInfo in list) {
            val serial = cloudDeviceInfo.serial
            if (serial.length > 0) {
                deviceStateCache = cache[cloudDeviceInfo.serial]
                if (deviceStateCache == null) {
                    deviceStateCache = HashMap()
                    cache[serial] = deviceStateCache
                }
                deviceStateCache!!.put(Integer.valueOf(cloudDeviceInfo.channelNo),cloudDeviceInfo)
            }
        }
        this.cloudStateCache = cache
    }

    /**
     * Returns null both when the cache is unset and when the serial has no entry, so callers
     * cannot tell these two cases apart.
     */
    fun findChannels(str: String): HashMap<Int, CloudDeviceInfo>? {
        return if (this.cloudStateCache == null) {
            null
        } else this.cloudStateCache!![str]
    }
};
