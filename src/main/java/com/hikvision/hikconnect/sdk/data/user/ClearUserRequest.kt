/*
 * Empties the local UserInfo table inside a database transaction and reports completion through
 * the BaseDataRequest entry points. Every local-oriented path ends in clearLocal: rawLocal, get,
 * remoteLocal, localRemote and both asyncGet overloads. asyncRemote instead goes through remote(),
 * which is inherited unchanged. The async variants run the work on mExecutor. They then post
 * either the result or the caught exception to the listener through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.user

import com.hikvision.hikconnect.sdk.data.user.impl.UserLocalDataSource
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo
import com.ys.ezdatasource.AsyncFlowListener
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.BaseDataRequest
import com.ys.ezdatasource.From
import com.ys.ezdatasource.Null

/**
 * Clears the locally stored user info.
 */
internal class ClearUserRequest: BaseDataRequest<Null?, Exception>() {

    override fun rawLocal(o: Any?): Null? = clearLocal()

    /**
     * Opens a session, truncates the UserInfo table and commits. The release in finally runs on
     * success and on failure, so the session is handed back either way. The return value is always
     * Null.INSTANCE because there is no data to report.
     */
    protected fun clearLocal(): Null {
        UserLocalDataSource(UserRepository.getInstance()).run {
            initDbSession()
            dbSession.beginTransaction()
            try {
                dbSession.dao(UserInfo::class.java).truncate()
                dbSession.commit()
            } catch (e: Throwable) {
                // The transaction is rolled back and the error is passed on to the caller.
                dbSession.rollback()
                throw e
            } finally {
                dbSession.release()
            }
        }
        return Null.INSTANCE
    }

    /**
     * Synchronous remote path that only delegates to remote(), so its behaviour is whatever the
     * base request does.
     */
    @Throws(Exception::class)
    fun fetchRemoteVoid(): Null? = remote()

    /**
     * The value of fetchRemoteVoid is discarded. The listener gets Null.INSTANCE tagged
     * From.REMOTE only when that call did not throw.
     */
    override fun asyncRemote(listener: AsyncListener<Null?, Exception>?) {
        mExecutor.execute(object : Runnable {
            override fun run() {
                try {
                    fetchRemoteVoid()
                    if (listener != null) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                listener.onResult(Null.INSTANCE, From.REMOTE)
                            }
                        })
                    }
                } catch (e: Exception) {
                    if (listener != null) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                listener.onError(e)
                            }
                        })
                    }
                }
            }
        })
    }

    /**
     * The result comes from clearLocal and is tagged From.LOCAL. With a null listener the clear
     * still runs, but no one is told.
     */
    override fun asyncGet(listener: AsyncListener<Null?, Exception>?) {
        mExecutor.execute(object : Runnable {
            override fun run() {
                try {
                    val result = clearLocal()
                    if (listener != null) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                listener.onResult(result, From.LOCAL)
                            }
                        })
                    }
                } catch (e: Exception) {
                    if (listener != null) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                listener.onError(e)
                            }
                        })
                    }
                }
            }
        })
    }

    /**
     * This flow variant emits only onLocal, because clearing has no remote stage, so onRemote is
     * never called here.
     */
    override fun asyncGet(listener: AsyncFlowListener<Null?, Exception>?) {
        mExecutor.execute(object : Runnable {
            override fun run() {
                try {
                    val result = clearLocal()
                    if (listener != null) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                listener.onLocal(result)
                            }
                        })
                    }
                } catch (e: Exception) {
                    if (listener != null) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                listener.onError(e)
                            }
                        })
                    }
                }
            }
        })
    }

    override fun remote(): Null? = super.remote()

    /**
     * Every synchronous mode reduces to one local clear, whatever its local/remote ordering.
     */
    override fun get(): Null? {
        clearLocal()
        return Null.INSTANCE
    }

    override fun remoteLocal(): Null? {
        clearLocal()
        return Null.INSTANCE
    }

    override fun localRemote(): Null? {
        clearLocal()
        return Null.INSTANCE
    }
}
