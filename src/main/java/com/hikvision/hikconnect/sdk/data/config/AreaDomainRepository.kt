/*
 * Provides one shared repository instance and builds three data requests: finding an area item by
 * id, reading the stored AreaDomain, and saving a new AreaDomain. Each request is an object
 * expression extending BaseDataRequest. Its local paths all go through one loader, loadLocal or
 * saveLocal, which builds a fresh AreaDomainLocalDataSource tied to the singleton. Its remote
 * paths go to the base class's remote(). The async overrides do the same work on mExecutor and
 * hand the result or the exception to the listener through runOnUiThread. saveAreaDomain empties
 * the AreaDomain table and then inserts, and requestAreaDomain later reads that table back with
 * selectOne.
 */
package com.hikvision.hikconnect.sdk.data.config

import com.hikvision.hikconnect.sdk.data.config.impl.AreaDomainLocalDataSource
import com.hikvision.hikconnect.sdk.pre.model.config.AreaDomain
import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem
import com.hikvision.hikconnect.sdk.util.AreaUtils
import com.ys.ezdatasource.AsyncFlowListener
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.BaseDataRequest
import com.ys.ezdatasource.BaseRepository
import com.ys.ezdatasource.DataRequest
import com.ys.ezdatasource.From
import com.ys.ezdatasource.Null

/**
 * The constructor is private, so getInstance is the only way to get an instance, and every loader
 * below passes that one instance to AreaDomainLocalDataSource.
 */
class AreaDomainRepository private constructor() : BaseRepository(){
    companion object{
        @Volatile
        private var instance: AreaDomainRepository? = null

        @JvmStatic
        fun getInstance(): AreaDomainRepository {
            // This is double-checked locking. The outer check skips the lock once the instance
            // exists, and the inner check under the class lock stops two threads that both saw
            // null from each building an instance.
            if (instance == null) {
                synchronized(AreaDomainRepository::class.java) {
                    if (instance == null) {
                        instance = AreaDomainRepository()
                    }
                }
            }
            // By this point every path has either found or assigned the instance, so the non-null
            // assertion holds.
            return instance!!
        }


        /**
         * 通过AreaDomain获取id的areaItem
         */
        @JvmStatic
        fun requestAreaItemById(id:Int):DataRequest<AreaItem, Exception>{
            // Each call returns a new request that captures id and keeps no cached result, so
            // every read scans the area list again.
            return object: BaseDataRequest<AreaItem, Exception>(){
                @Throws(Exception::class)
                override fun remoteLocal(): AreaItem? {
                    // Neither remoteLocal nor localRemote calls remote(). Both resolve from the
                    // local area list and return the match through wrap.
                    return wrap(loadLocal())
                }

                @Throws(Exception::class)
                override fun localRemote(): AreaItem? {
                    return item
                }

                @Throws(Exception::class)
                override fun rawLocal(i: Any?): AreaItem? {
                    // rawLocal ignores its argument and returns the match without passing it
                    // through wrap.
                    return loadLocal()
                }

                @Throws(Exception::class)
                fun loadLocal(): AreaItem? {
                    // A new data source is built on every load, and only its localInfo.context is
                    // used, as the input to AreaUtils.getAreaList2.
                    val localDataSource = AreaDomainLocalDataSource(AreaDomainRepository.getInstance())
                    // This returns the first item in list order whose id equals the captured id.
                    // If the list is empty or nothing matches, it returns null. For example, ids
                    // [3, 7, 7] with id 7 yield the item at index 1.
                    return AreaUtils.getAreaList2(localDataSource.localInfo.context).firstOrNull{it.id ==id}
                }
                private val item: AreaItem?
                    private get() {
                        val area = loadLocal()
                        // A found item and a null result both go through wrap, so get and
                        // localRemote treat a miss the same way as a hit.
                        return if (area != null) wrap(area) else wrap(area)
                    }

                /**
                 * This gives the Runnable in asyncRemote a way to reach the base remote(), because
                 * a bare super call inside that inner object would refer to the Runnable's own
                 * supertype.
                 */
                fun remoteItem(): AreaItem?{
                    return super.remote()
                }

                @Throws(Exception::class)
                override fun remote(): AreaItem? {
                    // The call goes straight to the base implementation, with no local fallback
                    // added here.
                    return super.remote()
                }

                @Throws(Exception::class)
                override fun get(): AreaItem? {
                    return item
                }

                /**
                 * Runs remoteItem on mExecutor and reports the result, which may be null, as
                 * From.REMOTE. Any Exception is passed to onError, and both callbacks go through
                 * runOnUiThread. With a null listener the outcome is simply dropped.
                 */
                override fun asyncRemote(listener: AsyncListener<AreaItem, Exception>?) {
                    mExecutor.execute(object :Runnable{
                        override fun run() {
                            try {
                                val result: AreaItem? = remoteItem()
                                if (listener != null) {
                                    runOnUiThread(object : Runnable {
                                        override fun run() {
                                            listener.onResult(result, From.REMOTE)
                                        }
                                    })
                                }
                            }catch (exception:Exception){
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
                 * Loads from the local list on mExecutor and reports From.LOCAL. A missing item
                 * still arrives through onResult as the wrapped null, not as an error.
                 */
                override fun asyncGet(listener: AsyncListener<AreaItem, Exception>?) {
                    mExecutor.execute(object :Runnable{
                        override fun run() {
                            try {
                                val result = loadLocal()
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
                            }catch (exception:Exception){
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
                 * This flow variant only calls onLocal with the wrapped result, or onError if the
                 * load throws. It never starts a remote step.
                 */
                override fun asyncGet(listener: AsyncFlowListener<AreaItem, Exception>?) {
                    mExecutor.execute(object :Runnable{
                        override fun run() {
                            try {
                                val result = loadLocal()
                                if (listener != null) {
                                    runOnUiThread(object : Runnable {
                                        override fun run() {
                                            listener.onLocal(wrap(result))
                                        }
                                    })
                                }
                            }catch (exception:Exception){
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
        }


        /**
         * 请求域名
         */
        @JvmStatic
        fun requestAreaDomain(): DataRequest<AreaDomain, Exception> {
            // Each call returns a new request. Every local read goes through loadLocal, which
            // opens and releases its own database session.
            return object : BaseDataRequest<AreaDomain, Exception>() {
                @Throws(Exception::class)
                override fun remoteLocal(): AreaDomain? {
                    return wrap(loadLocal())
                }

                @Throws(Exception::class)
                override fun localRemote(): AreaDomain? {
                    return item
                }

                @Throws(Exception::class)
                override fun rawLocal(i: Any?): AreaDomain? {
                    return loadLocal()
                }

                @Throws(Exception::class)
                fun loadLocal(): AreaDomain? {
                    val localDataSource = AreaDomainLocalDataSource(AreaDomainRepository.getInstance())
                    // The session must be initialised before getDbSession is used. This call sits
                    // outside the try, so the release in finally runs only after setup has
                    // succeeded.
                    localDataSource.initDbSession()
                    try {
                        val areaDomainDao = localDataSource.getDbSession().dao(
                            AreaDomain::class.java
                        )
                        // The result is cast to a nullable AreaDomain. saveAreaDomain truncates
                        // the table before every insert, so after a committed save this reads back
                        // the domain that was saved.
                        return areaDomainDao.selectOne() as AreaDomain?
                    } finally {
                        // The release is in finally so the session is freed even when dao or
                        // selectOne throws.
                        localDataSource.getDbSession().release()
                    }
                }
                private val item: AreaDomain?
                    private get() {
                        // A stored row and a null result both go through wrap, so get and
                        // localRemote return the same shape whether or not a domain has been
                        // saved.
                        val info = loadLocal()
                        return if (info != null) wrap(
                            info
                        ) else wrap(
                            info
                        )
                    }

                /**
                 * Like remoteItem above, this lets the asyncRemote Runnable reach the base
                 * remote() from inside the inner object.
                 */
                fun remoteItem(): AreaDomain?{
                    return super.remote()
                }

                @Throws(Exception::class)
                override fun remote(): AreaDomain? {
                    return super.remote()
                }

                @Throws(Exception::class)
                override fun get(): AreaDomain? {
                    return item
                }

                /**
                 * Runs the base remote() on mExecutor and posts the result as From.REMOTE, or
                 * posts the Exception to onError, through runOnUiThread. A null listener receives
                 * nothing.
                 */
                override fun asyncRemote(listener: AsyncListener<AreaDomain, Exception>?) {
                    mExecutor.execute(object :Runnable{
                        override fun run() {
                            try {
                                val result: AreaDomain? = remoteItem()
                                if (listener != null) {
                                    runOnUiThread(object : Runnable {
                                        override fun run() {
                                            listener.onResult(result, From.REMOTE)
                                        }
                                    })
                                }
                            }catch (exception:Exception){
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
                 * Reads the table on mExecutor. An empty table is delivered through onResult as
                 * the wrapped null with From.LOCAL, not through onError.
                 */
                override fun asyncGet(listener: AsyncListener<AreaDomain, Exception>?) {
                    mExecutor.execute(object :Runnable{
                        override fun run() {
                            try {
                                val result = loadLocal()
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
                            }catch (exception:Exception){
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
                 * This flow variant only reports onLocal with the wrapped row, or onError. It
                 * never goes remote.
                 */
                override fun asyncGet(listener: AsyncFlowListener<AreaDomain, Exception>?) {
                    mExecutor.execute(object :Runnable{
                        override fun run() {
                            try {
                                val result = loadLocal()
                                if (listener != null) {
                                    runOnUiThread(object : Runnable {
                                        override fun run() {
                                            listener.onLocal(wrap(result))
                                        }
                                    })
                                }
                            }catch (exception:Exception){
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
        }


        /**
         * 保存域名
         */
        @JvmStatic
        fun saveAreaDomain(areaDomain:AreaDomain): DataRequest<Null, Exception> {
            // Every local path performs the write: remoteLocal, localRemote, rawLocal, get, and
            // both asyncGet overloads. The request returns no data, only Null.INSTANCE.
            return object : BaseDataRequest<Null, Exception>() {
                @Throws(Exception::class)
                override fun remoteLocal(): Null? {
                    return item
                }

                @Throws(Exception::class)
                override fun localRemote(): Null? {
                    // localRemote calls saveLocal directly, while remoteLocal reaches saveLocal
                    // through item. Both return Null.INSTANCE.
                    saveLocal()
                    return Null.INSTANCE
                }

                @Throws(Exception::class)
                override fun rawLocal(i: Any?): Null? {
                   // rawLocal ignores its argument and returns the Null.INSTANCE produced by
                   // saveLocal.
                   return saveLocal();
                }

                @Throws(Exception::class)
                protected fun saveLocal():Null? {
                    val localDataSource = AreaDomainLocalDataSource(AreaDomainRepository.getInstance())
                    // Session setup and beginTransaction must both happen before any dao call.
                    // Both sit outside the try, so if either fails, the exception propagates to
                    // the caller without a rollback.
                    localDataSource.initDbSession()
                    localDataSource.getDbSession().beginTransaction()
                    try {
                        val ad = areaDomain
                        val areaDomainDao = localDataSource.getDbSession().dao(
                            AreaDomain::class.java
                        )
                        // Truncating and then calling insertOrUpdate inside one transaction means
                        // that, once committed, the table holds only the given domain, which is
                        // the row requestAreaDomain reads.
                        areaDomainDao.truncate()
                        areaDomainDao.insertOrUpdate(ad)
                        // apiDomain is stored as the domain address and webDomain as apiUrl in
                        // localInfo. Both are set before commit.
                        localDataSource.localInfo.setDomainAddress(ad.apiDomain)
                        localDataSource.localInfo.apiUrl = ad.webDomain

                        localDataSource.getDbSession().commit()

                    } catch (t: Throwable) {

                        localDataSource.getDbSession().rollback()
                    } finally {
                        // The release runs on both the commit path and the rollback path.
                        localDataSource.getDbSession().release()
                    }
                    return Null.INSTANCE
                }

                private val item: Null?
                    private get() {
                        // Reading item performs the write, so both get and remoteLocal save
                        // through it.
                        saveLocal()
                        return Null.INSTANCE
                    }

                /**
                 * This gives the asyncRemote Runnable a way to reach the base remote() from inside
                 * the inner object.
                 */
                fun remoteSave():Null?{
                    return super.remote()
                }

                @Throws(Exception::class)
                override fun remote(): Null? {
                    return super.remote()
                }

                @Throws(Exception::class)
                override fun get(): Null? {
                    return item
                }

                /**
                 * Once remoteSave returns, the listener receives Null.INSTANCE as From.REMOTE,
                 * whatever the base remote() returned. Only a thrown Exception reaches onError.
                 */
                override fun asyncRemote(listener: AsyncListener<Null, Exception>?) {
                    mExecutor.execute(object :Runnable{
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
                            }catch (exception:Exception){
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
                 * The save runs on mExecutor. Because saveLocal catches failures inside its own
                 * try, onError here is reached only by exceptions thrown outside that try, such as
                 * from initDbSession, beginTransaction or release.
                 */
                override fun asyncGet(listener: AsyncListener<Null, Exception>?) {
                    mExecutor.execute(object :Runnable{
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
                            }catch (exception:Exception){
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
                 * The flow variant passes saveLocal's result to onLocal directly, without wrap.
                 */
                override fun asyncGet(listener: AsyncFlowListener<Null, Exception>?) {
                    mExecutor.execute(object :Runnable{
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
                            }catch (exception:Exception){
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
        }
    }
}
