/*
 * Loads the whole AreaUtils area list as a BaseDataRequest. Every local path calls the companion's
 * loadAreaItems. The synchronous reads return the list through wrap, except rawLocal, which
 * returns it as is. Remote paths go to the base class's remote(). The async methods run on
 * mExecutor and report through runOnUiThread, with any Exception going to onError.
 */
package com.hikvision.hikconnect.sdk.data.config

import com.hikvision.hikconnect.sdk.data.config.impl.AreaDomainLocalDataSource
import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem
import com.hikvision.hikconnect.sdk.util.AreaUtils
import com.ys.ezdatasource.AsyncFlowListener
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.BaseDataRequest
import com.ys.ezdatasource.From

internal class AreaItemListRequest:BaseDataRequest<List<AreaItem>?, java.lang.Exception>() {
    @Throws(java.lang.Exception::class)
    override fun remoteLocal(): List<AreaItem>? {
        // Neither remoteLocal nor localRemote calls remote(). Both answer from loadAreaItems
        // through wrap.
        return wrap(loadAreaItems())
    }

    @Throws(java.lang.Exception::class)
    override fun localRemote(): List<AreaItem>? {
        return areaItems
    }

    @Throws(java.lang.Exception::class)
    override fun rawLocal(i: Any?): List<AreaItem>? {
        // rawLocal ignores its argument and returns the list without wrap.
        return loadAreaItems()
    }

    private val areaItems: List<AreaItem>?
        private get() {
            val list: List<AreaItem>? = loadAreaItems()
            // A null list, an empty list and a filled list are all passed to wrap the same way, so
            // this getter neither raises an error for an empty list nor falls back to remote.
            return if (list != null && list.size > 0) wrap(
                list
            ) else wrap(list)
        }

    /**
     * This lets the asyncRemote Runnable call the base remote(), which a bare super call inside
     * that inner object would not reach.
     */
    fun remoteAreaItems():List<AreaItem>?{
        return super.remote()
    }

    @Throws(java.lang.Exception::class)
    override fun remote(): List<AreaItem>? {
        return super.remote()
    }

    @Throws(java.lang.Exception::class)
    override fun get(): List<AreaItem>? {
        return areaItems
    }

    /**
     * The base remote() runs on mExecutor, and its result is posted as From.REMOTE. A thrown
     * Exception goes to onError. With a null listener the outcome is dropped.
     */
    override fun asyncRemote(listener: AsyncListener<List<AreaItem>?, java.lang.Exception>?) {
        mExecutor.execute(object :Runnable{
            override fun run() {
                try {
                    val result: List<AreaItem>? = remoteAreaItems()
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
     * A null or empty list is still delivered through onResult as the wrapped value with
     * From.LOCAL. Only a thrown Exception is reported through onError.
     */
    override fun asyncGet(listener: AsyncListener<List<AreaItem>?, java.lang.Exception>?) {
        mExecutor.execute(object :Runnable{
            override fun run() {
                try {
                    val result: List<AreaItem>? = loadAreaItems()
                    if (result != null && result.size > 0) {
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
     * This flow variant only calls onLocal with the wrapped list, or onError. It never starts a
     * remote step.
     */
    override fun asyncGet(listener: AsyncFlowListener<List<AreaItem>?, java.lang.Exception>?) {
        mExecutor.execute(object :Runnable{
            override fun run() {
                try {
                    val result: List<AreaItem>? = loadAreaItems()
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

    /**
     * loadAreaItems lives in the companion, so it holds no per-request state, and every request
     * instance calls AreaUtils again.
     */
    companion object {
        /**
         * The list is AreaUtils' area list (the server's, or the bundled one), not the database
         * table. A new data source is built on each call.
         */
        protected fun loadAreaItems(): List<AreaItem>? {
            val localDataSource = AreaDomainLocalDataSource(AreaDomainRepository.getInstance())
            return AreaUtils.getAreaList2(localDataSource.localInfo.context)
        }
    }
}
