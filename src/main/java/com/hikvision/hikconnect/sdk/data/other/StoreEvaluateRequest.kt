/*
 * Saves the AppMarketEvaluateInfo given to the constructor into the local table for the
 * ezdatasource framework, using insertOrUpdate. Every local and mixed path calls storeLocal, which
 * writes in its own transaction and returns Null.INSTANCE. The async variants run on mExecutor and
 * post to the UI thread, and remote paths defer to the base class.
 */
package com.hikvision.hikconnect.sdk.data.other

import com.hikvision.hikconnect.sdk.data.other.impl.AppMarketEvaluateLocalDataSource
import com.hikvision.hikconnect.sdk.pre.model.other.AppMarketEvaluateInfo
import com.ys.ezdatasource.AsyncFlowListener
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.BaseDataRequest
import com.ys.ezdatasource.From
import com.ys.ezdatasource.Null

/**
 * The same info object is written on each call, so calling again writes the record again.
 */
internal class StoreEvaluateRequest(private val info: AppMarketEvaluateInfo) :
    BaseDataRequest<Null, Exception>() {
    public override fun rawLocal(input: Any?): Null? {
        return storeLocal()
    }

    /**
     * Performs only the local store; no remote request is made.
     */
    @Throws(Throwable::class)
    public override fun remoteLocal(): Null? {
        return storeLocalNull()
    }

    @Throws(Exception::class)
    public override fun remote(): Null? {
        return super.remote() as Null?
    }

    @Throws(Throwable::class)
    public override fun get(): Null? {
        return storeLocalNull()
    }

    @Throws(Throwable::class)
    public override fun localRemote(): Null? {
        storeLocal()
        return Null.INSTANCE
    }

    @Throws(Exception::class)
    private fun storeLocalNull(): Null? {
        storeLocal()
        return Null.INSTANCE
    }

    @Throws(Exception::class)
    fun fetchRemote(): Null? {
        return super.remote() as Null?
    }

    /**
     * A failed write inside the transaction is rolled back and swallowed, and the caller still
     * receives Null.INSTANCE. Exceptions from creating the data source, opening the session or
     * releasing it still propagate.
     */
    protected fun storeLocal(): Null? {
        val dataSource = AppMarketEvaluateLocalDataSource(AppMarketEvaluateRepository.getInstance())
        dataSource.initDbSession()
        dataSource.dbSession.beginTransaction()
        try {
            val evaluateInfo = info
            val evaluateDao = dataSource.dbSession.dao(
                AppMarketEvaluateInfo::class.java
            )
            evaluateDao.insertOrUpdate(evaluateInfo)
            dataSource.dbSession.commit()
        } catch (e: Throwable) {
            dataSource.dbSession.rollback()
        } finally {
            dataSource.dbSession.release()
        }
        return Null.INSTANCE
    }

    /**
     * Reports Null.INSTANCE as a REMOTE result once fetchRemote returns; an Exception it throws
     * goes to onError on the UI thread.
     */
    override fun asyncRemote(listener: AsyncListener<Null, Exception>?) {
        mExecutor.execute {
            try {
                fetchRemote()
                if (listener != null) {
                    runOnUiThread {
                        listener.onResult(Null.INSTANCE, From.REMOTE)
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
     * Because storeLocal swallows write failures, onError is reached only by exceptions from
     * creating, opening or releasing the session.
     */
    override fun asyncGet(listener: AsyncListener<Null, Exception>?) {
        mExecutor.execute {
            try {
                storeLocal()
                if (listener != null) {
                    runOnUiThread {
                        listener.onResult(Null.INSTANCE, From.LOCAL)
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
     * The flow listener receives Null.INSTANCE through onLocal after the store, whether or not the
     * write committed.
     */
    override fun asyncGet(listener: AsyncFlowListener<Null, Exception>?) {
        mExecutor.execute {
            try {
                storeLocal()
                if (listener != null) {
                    runOnUiThread {
                        listener.onLocal(Null.INSTANCE)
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
