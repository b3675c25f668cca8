/*
 * WorkManager job that looks up the push client named by the "workerClientKey" input and runs its
 * pushRequestWorker. A missing key or an unknown client is skipped, and the work reports success
 * either way.
 */
package com.ys.push.client

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.ys.push.common.LogHelper

/**
 * PushRequestWorker
 * 用于执行推送向服务器注册请求的worker
 */
class PushRequestWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        var workerClientKey = inputData.getString("workerClientKey")
        LogHelper.d("client $workerClientKey doWork")
        workerClientKey?.let {
            PushClientManager.instance.getClientByKey(it)?.pushRequestWorker()
        }
        return Result.success()
    }


}
