/*
 * Holds one lazily created repository for the whole process. It is built with double-checked
 * locking on the class object, and the private constructor makes getInstance the only way to get
 * it.
 */
package com.hikvision.hikconnect.sdk.data.other

import com.ys.ezdatasource.BaseRepository

class AppMarketEvaluateRepository private constructor() : BaseRepository() {
    companion object {
        private var INSTANCE: AppMarketEvaluateRepository? = null

        fun getInstance(): AppMarketEvaluateRepository {
            if (INSTANCE == null) {
                synchronized(AppMarketEvaluateRepository::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = AppMarketEvaluateRepository()
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
