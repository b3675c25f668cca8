/*
 * Records the app's major.minor version, with an evaluation time ten days ahead, in the local
 * AppMarketEvaluateInfo table for the ezdatasource framework. Every local and mixed path calls
 * recordVersion, which does its work in one transaction and then returns Null.INSTANCE. The async
 * variants run it on mExecutor and post to the UI thread. Remote paths defer to the base class.
 */
package com.hikvision.hikconnect.sdk.data.other

import com.hikvision.hikconnect.sdk.data.other.impl.AppMarketEvaluateLocalDataSource
import com.hikvision.hikconnect.sdk.pre.model.other.AppMarketEvaluateInfo
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.ys.ezdatasource.AsyncFlowListener
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.BaseDataRequest
import com.ys.ezdatasource.From
import com.ys.ezdatasource.Null
import com.ys.ezdatasource.db.Query
import java.util.regex.Pattern

internal class RecordVersionRequest : BaseDataRequest<Null, Exception>() {
    override fun rawLocal(input: Any?): Null? {
        return recordVersion()
    }

    /**
     * Creating the data source, opening the session and starting the transaction all happen
     * outside the try, so failures there propagate. Failures inside the try are rolled back and
     * swallowed.
     */
    protected fun recordVersion(): Null? {
        val dataSource = AppMarketEvaluateLocalDataSource(AppMarketEvaluateRepository.getInstance())
        dataSource.initDbSession()
        dataSource.dbSession.beginTransaction()
        try {
            val versionName = LocalInfo.getInstance().versionName
            // Captures the first two dot-separated numbers only when another dot-separated segment
            // follows: 2.5.1 gives 2.5, while 2.5 or 2.5-beta do not match.
            val pattern = Pattern.compile("^(\\d+\\.\\d+)\\..+$")
            val matcher = pattern.matcher(versionName)
            val evaluateDao = dataSource.dbSession.dao(
                AppMarketEvaluateInfo::class.java
            )
            // If a row already holds this version it is left alone, so its stored evaluateTime
            // survives restarts of the same version.
            if (matcher.find()) {
                val pureVersion = matcher.group(1)
                val info = evaluateDao.selectOne(
                    Query()
                        .equalTo("version", pureVersion)
                )
                // For a new version the table is emptied and one fresh row is inserted, so only
                // that version remains. 864000000 ms is 10 × 86,400,000 ms per day.
                if (info == null) {
                    val marketEvaluateInfo = AppMarketEvaluateInfo()
                    marketEvaluateInfo.version = pureVersion
                    // ten days from now
                    marketEvaluateInfo.evaluateTime = System.currentTimeMillis() + 864000000L
                    evaluateDao.truncate()
                    evaluateDao.insertOrUpdate(marketEvaluateInfo)
                }
            } else {
                // A version name that does not match clears every stored row, so no evaluation
                // time is kept.
                evaluateDao.truncate()
            }
            dataSource.dbSession.commit()
        } catch (e: Throwable) {
            dataSource.dbSession.rollback()
        } finally {
            dataSource.dbSession.release()
        }
        return Null.INSTANCE
    }

    @Throws(Exception::class)
    fun fetchRemote(): Null? {
        return super.remote() as Null?
    }

    @Throws(Exception::class)
    public override fun remote(): Null? {
        return super.remote() as Null?
    }

    @Throws(Throwable::class)
    public override fun get(): Null? {
        return recordVersion()
    }

    /**
     * Only the local recording runs; the caller always gets Null.INSTANCE.
     */
    @Throws(Throwable::class)
    public override fun remoteLocal(): Null? {
        recordVersion()
        return Null.INSTANCE
    }

    @Throws(Throwable::class)
    public override fun localRemote(): Null? {
        recordVersion()
        return Null.INSTANCE
    }

    /**
     * Ignores the fetched value and reports Null.INSTANCE as a REMOTE result when fetchRemote
     * returns normally.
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
     * Errors swallowed by recordVersion never reach onError here; only exceptions from opening or
     * releasing the session do.
     */
    override fun asyncGet(listener: AsyncListener<Null, Exception>?) {
        mExecutor.execute {
            try {
                recordVersion()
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

    override fun asyncGet(listener: AsyncFlowListener<Null, Exception>?) {
        mExecutor.execute {
            try {
                recordVersion()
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
