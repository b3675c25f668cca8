/*
 * Local data source for app market evaluation data that opens database sessions as Realm sessions
 * over the system database component.
 */
package com.hikvision.hikconnect.sdk.data.other.impl

import com.hikvision.hikconnect.sdk.data.db.SystemDbComponent
import com.hikvision.hikconnect.sdk.data.other.AppMarketEvaluateDataSource
import com.ys.ezdatasource.BaseRepository
import com.ys.ezdatasource.DbDataSource
import com.ys.ezdatasource.db.DbSession
import com.ys.ezdatasource.db.RealmSession

class AppMarketEvaluateLocalDataSource(repository: BaseRepository) : DbDataSource(repository), AppMarketEvaluateDataSource {

    override fun newSession(): DbSession {
        // A new session and component are built on every call.
        return RealmSession(SystemDbComponent())
    }

}
