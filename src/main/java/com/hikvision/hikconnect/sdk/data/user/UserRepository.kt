/*
 * Keeps a lazily created singleton repository and builds two request objects on top of it: one
 * reads the stored user profile and one replaces it. The read request checks the local UserInfo
 * table first and falls back to the server. A successful server response is copied into
 * AccountManager's user info and saved through AccountManager, and remoteLocal reverses that
 * order. The save request truncates the table and inserts the given profile in one transaction,
 * and all of its local entry points do only that. Async variants run on mExecutor and post
 * listener callbacks through runOnUiThread, with each request's declared exception type forwarded
 * to onError.
 */
package com.hikvision.hikconnect.sdk.data.user

import com.hikvision.hikconnect.sdk.data.user.impl.UserLocalDataSource
import com.hikvision.hikconnect.sdk.data.user.impl.UserRemoteDataSource
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.http.bean.user.UserRespV3
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.ezdatasource.AsyncFlowListener
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.BaseDataRequest
import com.ys.ezdatasource.BaseRepository
import com.ys.ezdatasource.DataRequest
import com.ys.ezdatasource.From
import com.ys.ezdatasource.Null
import com.ys.ezdatasource.db.Dao

/**
 * 用户信息仓库
 */
class UserRepository private constructor(): BaseRepository() {
    companion object {

        @Volatile
        private var sInstance: UserRepository? = null
            get() {
                if (field == null) {
                    synchronized(UserRepository::class.java) {
                        if (field == null) {
                            field = UserRepository()
                        }
                    }
                }
                return field
            }

        @JvmStatic
        internal fun getInstance(): UserRepository {
            // The !! cannot fail, because reading sInstance goes through the getter, which assigns
            // the field before returning it.
            return sInstance!!
        }
        /**
         * 获取用户信息。
         */
        @JvmStatic
        fun fetchUserInfo(): DataRequest<UserInfo, YSNetSDKException> {
            // Each call returns a fresh request, and the local and remote data sources are
            // constructed per fetch around the shared singleton.
            return object : BaseDataRequest<UserInfo, YSNetSDKException>() {

                override fun localRemote(): UserInfo? = localThenRemote()

                override fun rawLocal(o: Any?): UserInfo? = fetchLocal()

                override fun rawRemote(o: Any?): UserInfo? = fetchRemote()

                /**
                 * Reads a single row from the UserInfo table without opening a transaction, since
                 * nothing is written. The cast allows a null result, which callers treat as no
                 * stored profile, and the session is released even if the query throws.
                 */
                protected fun fetchLocal(): UserInfo? {
                    return UserLocalDataSource(getInstance()).run {
                        initDbSession()
                        try {
                            val userInfo = dbSession.dao(UserInfo::class.java).selectOne() as UserInfo?
                            userInfo
                        } finally {
                            dbSession.release()
                        }
                    }
                }

                // Refreshes the cached account with the server's user info
                @Throws(YSNetSDKException::class)
                protected fun fetchRemote(): UserInfo? {
                    // Runs the user-info call synchronously on the calling thread. A null
                    // response, or one without userInfo, leaves AccountManager untouched.
                    val userRespV3 = UserRemoteDataSource(getInstance()).userApi.userInfo.execute() as UserRespV3?

                    if (userRespV3?.userInfo != null) {
                        val info = userRespV3.userInfo!!
                        // The response fields are written into the object AccountManager now
                        // holds, so the same instance is persisted and then returned below.
                        val userNew = AccountManager.getOrCreateUserInfo()
                        AccountManager.userInfo = userNew

                        // Spaces are stripped from the username, e.g. "a b c" becomes "abc".
                        // nikeName is filled from homeTitle, not from a field with a matching
                        // name.
                        AccountManager.userInfo?.username =
                            info.username?.replace(" ", "")
                        AccountManager.userInfo?.phone = info.phone
                        AccountManager.userInfo?.email = info.email
                        AccountManager.userInfo?.nikeName = info.homeTitle

                        // Persisting here goes through AccountManager, not through saveUserInfo
                        // below.
                        AccountManager.saveUserInfo(AccountManager.userInfo)
                    }

                    // This is returned even when the response carried no userInfo. In that case
                    // the caller gets whatever AccountManager already held, which may be null.
                    return AccountManager.getUserInfo()
                }

                @Throws(YSNetSDKException::class)
                private fun localThenRemote(): UserInfo? {
                    val local = fetchLocal()
                    if (local != null) {
                        return wrap(local)
                    }

                    val remote = fetchRemote()
                    if (remote != null) {
                        return wrap(remote)
                    }

                    return wrap(remote)
                }

                @Throws(YSNetSDKException::class)
                fun remoteUserInfo(): UserInfo? = remote()

                /**
                 * The listener receives the result of remote(), tagged From.REMOTE. Only
                 * YSNetSDKException is caught and routed to onError.
                 */
                override fun asyncRemote(listener: AsyncListener<UserInfo, YSNetSDKException>?) {
                    mExecutor.execute(object : Runnable {
                        override fun run() {
                            try {
                                val result: UserInfo? = remoteUserInfo()
                                if (listener != null) {
                                    runOnUiThread(object : Runnable {
                                        override fun run() {
                                            listener.onResult(result, From.REMOTE)
                                        }
                                    })
                                }
                            } catch (e: YSNetSDKException) {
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
                 * Single-result counterpart of localThenRemote. A local hit is delivered as
                 * From.LOCAL; otherwise the server result, null or not, is delivered as
                 * From.REMOTE.
                 */
                override fun asyncGet(listener: AsyncListener<UserInfo, YSNetSDKException>?) {
                    mExecutor.execute(object : Runnable {
                        override fun run() {
                            try {
                                val local: UserInfo? = fetchLocal()
                                if (local != null) {
                                    if (listener != null) {
                                        runOnUiThread(object : Runnable {
                                            override fun run() {
                                                listener.onResult(wrap(local), From.LOCAL)
                                            }
                                        })
                                    }
                                    // Ends run() so that the server is not queried after a local
                                    // hit.
                                    return
                                }

                                val remote: UserInfo? = fetchRemote()
                                if (remote != null) {
                                    if (listener != null) {
                                        runOnUiThread(object : Runnable {
                                            override fun run() {
                                                listener.onResult(wrap(remote), From.REMOTE)
                                            }
                                        })
                                    }
                                    return
                                }

                                if (listener != null) {
                                    runOnUiThread(object : Runnable {
                                        override fun run() {
                                            listener.onResult(wrap<UserInfo?>(remote), From.REMOTE)
                                        }
                                    })
                                }
                            } catch (e: YSNetSDKException) {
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
                 * Reports both stages: onLocal is posted first with the stored profile or a
                 * wrapped null, then the server is always queried and onRemote follows. If
                 * fetchRemote throws, onLocal has already been posted, so the listener sees
                 * onLocal followed by onError.
                 */
                override fun asyncGet(listener: AsyncFlowListener<UserInfo, YSNetSDKException>?) {
                    mExecutor.execute(object : Runnable {
                        override fun run() {
                            try {
                                val local: UserInfo? = fetchLocal()
                                if (listener != null) {
                                    runOnUiThread(object : Runnable {
                                        override fun run() {
                                            listener.onLocal(wrap(local))
                                        }
                                    })
                                }

                                val remote: UserInfo? = fetchRemote()
                                if (listener != null) {
                                    runOnUiThread(object : Runnable {
                                        override fun run() {
                                            listener.onRemote(wrap(remote))
                                        }
                                    })
                                }
                            } catch (e: YSNetSDKException) {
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

                override fun remote(): UserInfo? = super.remote()

                /**
                 * The blocking get uses the same local-first order as localRemote.
                 */
                override fun get(): UserInfo? = localThenRemote()

                /**
                 * Server first, and the stored row is read only when fetchRemote returns null. A
                 * thrown YSNetSDKException propagates and skips the local fallback.
                 */
                override fun remoteLocal(): UserInfo? {
                    val remote = fetchRemote()
                    return wrap(remote ?: fetchLocal())
                }
            }
        }

        /**
         * 保存用户信息。
         */
        @JvmStatic
        fun saveUserInfo(userInfo: UserInfo): DataRequest<Null, Exception> {
            // Captures userInfo from the enclosing call, so every entry point of this request
            // writes that same object.
            return object : BaseDataRequest<Null, Exception>() {
                override fun rawLocal(o: Any?): Null? = saveLocal()

                /**
                 * Despite its name this does no remote work; it saves locally like get and
                 * localRemote do.
                 */
                override fun remoteLocal(): Null {
                    saveLocalAndReturn()
                    return Null.INSTANCE
                }

                /**
                 * Truncating before insertOrUpdate leaves only the given profile in the table once
                 * committed. That is the row fetchUserInfo's selectOne then reads back.
                 */
                protected fun saveLocal(): Null {
                    UserLocalDataSource(getInstance()).run {
                        initDbSession()
                        dbSession.beginTransaction()
                        try {
                            val dao = dbSession.dao(UserInfo::class.java)
                            dao.truncate()
                            dao.insertOrUpdate(userInfo)
                            dbSession.commit()
                        } catch (e: Throwable) {
                            dbSession.rollback()
                        } finally {
                            dbSession.release()
                        }
                    }
                    return Null.INSTANCE
                }

                @Throws(Exception::class)
                private fun saveLocalAndReturn(): Null? {
                    saveLocal()
                    return Null.INSTANCE
                }

                @Throws(Exception::class)
                fun remoteSave(): Null? = remote()

                /**
                 * As in the read request, the value of remoteSave is discarded, and on success the
                 * listener receives Null.INSTANCE tagged From.REMOTE.
                 */
                override fun asyncRemote(listener: AsyncListener<Null, Exception>?) {
                    mExecutor.execute(object : Runnable {
                        override fun run() {
                            try {
                                remoteSave()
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
                 * The save result is always Null.INSTANCE and is delivered as From.LOCAL; a null
                 * listener still gets the save performed.
                 */
                override fun asyncGet(listener: AsyncListener<Null, Exception>?) {
                    mExecutor.execute(object : Runnable {
                        override fun run() {
                            try {
                                val result = saveLocal()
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
                 * Only onLocal is emitted, because saving has no remote stage in this flow.
                 */
                override fun asyncGet(listener: AsyncFlowListener<Null, Exception>?) {
                    mExecutor.execute(object : Runnable {
                        override fun run() {
                            try {
                                val result = saveLocal()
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
                 * get, localRemote and remoteLocal all perform the same single local save.
                 */
                override fun get(): Null? = saveLocalAndReturn()

                override fun localRemote(): Null {
                    saveLocal()
                    return Null.INSTANCE
                }
            }
        }
    }
}
