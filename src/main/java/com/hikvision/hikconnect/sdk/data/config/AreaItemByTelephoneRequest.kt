/*
 * Finds one area item by telephone code in the AreaUtils area list, exposed as a BaseDataRequest.
 * Every local path, synchronous or async, calls findAreaItemByTelephoneCode. That method builds a
 * new AreaDomainLocalDataSource only to obtain a context. Remote paths go to the base class's
 * remote(). The async methods run on mExecutor and pass results or exceptions to the listener
 * through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.config

import com.hikvision.hikconnect.sdk.data.config.impl.AreaDomainLocalDataSource
import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem
import com.hikvision.hikconnect.sdk.util.AreaUtils
import com.ys.ezdatasource.AsyncFlowListener
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.BaseDataRequest
import com.ys.ezdatasource.From

internal class AreaItemByTelephoneRequest(private val telephoneCode: String?) :
    BaseDataRequest<AreaItem?, java.lang.Exception>() {
    @Throws(java.lang.Exception::class)
    override fun remoteLocal(): AreaItem? {
        // Neither remoteLocal nor localRemote calls remote(). Both answer from the local list and
        // pass the match through wrap.
        return wrap(findAreaItemByTelephoneCode())
    }

    @Throws(java.lang.Exception::class)
    override fun localRemote(): AreaItem? {
        return areaItem
    }

    @Throws(java.lang.Exception::class)
    override fun rawLocal(i: Any?): AreaItem? {
        // rawLocal ignores its argument and returns the match without wrap.
        return findAreaItemByTelephoneCode()
    }

    @Throws(java.lang.Exception::class)
    protected fun findAreaItemByTelephoneCode(): AreaItem? {
        val localDataSource = AreaDomainLocalDataSource(AreaDomainRepository.getInstance())
        // The first item in list order with an equal telephoneCode wins, so two items sharing "44"
        // yield the earlier one. Because Kotlin == is used, a null telephoneCode matches only an
        // item whose code is also null. Otherwise the result is null.
        return AreaUtils.getAreaList2(localDataSource.localInfo.context)
            .firstOrNull { it.telephoneCode == telephoneCode }
    }

    private val areaItem: AreaItem?
        private get() {
            val result: AreaItem? = findAreaItemByTelephoneCode()
            // A match and a miss both go through wrap, so get and localRemote treat them alike.
            return if (result != null) wrap(result) else wrap(result)
        }

    /**
     * This lets the asyncRemote Runnable call the base remote(), which a bare super call inside
     * that inner object would not reach.
     */
    fun remoteAreaItem(): AreaItem?{
        return super.remote()
    }

    @Throws(java.lang.Exception::class)
    override fun remote(): AreaItem? {
        return super.remote()
    }

    @Throws(java.lang.Exception::class)
    override fun get(): AreaItem? {
        return areaItem
    }

    /**
     * The base remote() runs on mExecutor, and its result, which may be null, is posted as
     * From.REMOTE. A thrown Exception goes to onError. A null listener receives nothing.
     */
    override fun asyncRemote(listener: AsyncListener<AreaItem?, java.lang.Exception>?) {
        mExecutor.execute(object :Runnable{
            override fun run() {
                try {
                    val result: AreaItem? = remoteAreaItem()
                    if (listener != null) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                listener.onResult(result, From.REMOTE)
                            }
                        })
                    }
                }catch (exception:java.lang.Exception){
                    if (listener != null) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                listener.onError(exception)
                            }
                        })
                    }
                }


            }
        })
    }

    /**
     * A failed lookup is not an error: the wrapped null is delivered through onResult with
     * From.LOCAL.
     */
    override fun asyncGet(listener: AsyncListener<AreaItem?, java.lang.Exception>?) {
        mExecutor.execute(object :Runnable{
            override fun run() {
                try {
                    val result: AreaItem? = findAreaItemByTelephoneCode()
                    if (result != null) {
                        if (listener != null) {
                            runOnUiThread(object : Runnable {
                                override fun run() {
                                    listener.onResult(wrap(result), From.LOCAL)
                                }
                            })
                        }
                    } else {
                        if (listener != null) {
                            runOnUiThread(object : Runnable {
                                override fun run() {
                                    listener.onResult(wrap(result), From.LOCAL)
                                }
                            })
                        }
                    }
                }catch (exception:java.lang.Exception){
                    if (listener != null) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                listener.onError(exception)
                            }
                        })
                    }
                }

            }
        })
    }

    /**
     * This flow variant only calls onLocal with the wrapped match, or onError if the lookup
     * throws. There is no remote step.
     */
    override fun asyncGet(listener: AsyncFlowListener<AreaItem?, java.lang.Exception>?) {
        mExecutor.execute(object :Runnable{
            override fun run() {
                try {
                    val result: AreaItem? = findAreaItemByTelephoneCode()
                    if (listener != null) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                listener.onLocal(wrap(result))
                            }
                        })
                    }
                }catch (exception:java.lang.Exception){
                    if (listener != null) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                listener.onError(exception)
                            }
                        })
                    }
                }


            }
        })
    }
}
