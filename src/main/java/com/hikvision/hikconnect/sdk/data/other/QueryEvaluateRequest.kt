/*
 * Reads the stored AppMarketEvaluateInfo record from the local database for the ezdatasource
 * request framework. Every local path goes through queryLocal, which opens a fresh session,
 * selects one row and releases the session. Every path except rawLocal passes the result through
 * wrap. Remote paths defer to the base class, and the async variants run on mExecutor and post
 * results or errors through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.other

import com.hikvision.hikconnect.sdk.data.other.impl.AppMarketEvaluateLocalDataSource
import com.hikvision.hikconnect.sdk.pre.model.other.AppMarketEvaluateInfo
import com.ys.ezdatasource.AsyncFlowListener
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.BaseDataRequest
import com.ys.ezdatasource.From

internal class QueryEvaluateRequest : BaseDataRequest<AppMarketEvaluateInfo, Exception>() {
    public override fun rawLocal(input: Any?): AppMarketEvaluateInfo? {
        return queryLocal()
    }

    @Throws(Exception::class)
    public override fun remote(): AppMarketEvaluateInfo? {
        return super.remote() as AppMarketEvaluateInfo?
    }

    /**
     * Local only; no remote call is made.
     */
    @Throws(Throwable::class)
    public override fun get(): AppMarketEvaluateInfo? {
        return loadLocal()
    }

    /**
     * Runs only the local query and wraps its result; nothing remote is fetched.
     */
    @Throws(Throwable::class)
    public override fun remoteLocal(): AppMarketEvaluateInfo? {
        val info = queryLocal()
        return wrap(info)
    }

    @Throws(Throwable::class)
    public override fun localRemote(): AppMarketEvaluateInfo? {
        return loadLocal()
    }

    /**
     * Both branches wrap the queried value in the same way, so a missing record reaches wrap as
     * null.
     */
    @Throws(Exception::class)
    private fun loadLocal(): AppMarketEvaluateInfo? {
        val info = queryLocal()
        return if (info != null) {
            wrap(info) as AppMarketEvaluateInfo?
        } else wrap(info) as AppMarketEvaluateInfo?
    }

    @Throws(Exception::class)
    fun fetchRemote(): AppMarketEvaluateInfo? {
        return super.remote() as AppMarketEvaluateInfo?
    }

    /**
     * Each call builds a new data source and session. The finally block releases the session even
     * when the dao lookup or selectOne throws.
     */
    protected fun queryLocal(): AppMarketEvaluateInfo? {
        val dataSource = AppMarketEvaluateLocalDataSource(AppMarketEvaluateRepository.getInstance())
        dataSource.initDbSession()
        try {
            val evaluateDao = dataSource.dbSession.dao(
                AppMarketEvaluateInfo::class.java
            )
            return evaluateDao.selectOne() as AppMarketEvaluateInfo?
        } finally {
            dataSource.dbSession.release()
        }
    }

    /**
     * A null listener still lets the fetch run, but nothing is reported.
     */
    override fun asyncRemote(listener: AsyncListener<AppMarketEvaluateInfo, Exception>?) {
        mExecutor.execute {
            try {
                val info = fetchRemote()
                if (listener != null) {
                    runOnUiThread {
                        listener.onResult(info, From.REMOTE)
                    }
                }
            } catch (e: Exception) {
                if (listener != null) {
                    runOnUiThread {
                        listener.onError(e)
                    }
                }
            }
        }
    }

    /**
     * A null record is still reported as a LOCAL result and not as an error; only an Exception
     * from the query reaches onError.
     */
    override fun asyncGet(listener: AsyncListener<AppMarketEvaluateInfo, Exception>?) {
        mExecutor.execute {
            try {
                val info = queryLocal()
                if (info != null) {
                    if (listener != null) {
                        runOnUiThread {
                            listener.onResult(wrap(info), From.LOCAL)
                        }
                    }
                } else {
                    if (listener != null) {
                        runOnUiThread {
                            listener.onResult(wrap(info), From.LOCAL)
                        }
                    }
                }
            } catch (e: Exception) {
                if (listener != null) {
                    runOnUiThread {
                        listener.onError(e)
                    }
                }
            }
        }
    }

    /**
     * The flow listener gets the wrapped local value through onLocal, and no remote step follows.
     */
    override fun asyncGet(listener: AsyncFlowListener<AppMarketEvaluateInfo, Exception>?) {
        mExecutor.execute {
            try {
                val info = queryLocal()
                if (listener != null) {
                    runOnUiThread {
                        listener.onLocal(wrap(info))
                    }
                }
            } catch (e: Exception) {
                if (listener != null) {
                    runOnUiThread {
                        listener.onError(e)
                    }
                }
            }
        }
    }
}
