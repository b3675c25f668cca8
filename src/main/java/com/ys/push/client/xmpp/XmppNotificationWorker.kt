/*
 * Runs as a WorkManager job that starts NotificationService with an intent whose action is taken
 * from the "requestAction" input key. It uses startForegroundService on O and later and
 * startService otherwise. It reports success once the start call returns, without waiting for the
 * service.
 */
package com.ys.push.client.xmpp

import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.ys.push.common.LogHelper

class XmppNotificationWorker : Worker {
    val context: Context

    constructor(context: Context, workerParameters: WorkerParameters) : super(
        context,
        workerParameters
    ) {
        this.context = context
    }

    override fun doWork(): ListenableWorker.Result {
        val requestAction = inputData.getString("requestAction")
        LogHelper.d("XmppNotificationWorker doWork $requestAction")
        val intent = Intent(applicationContext, NotificationService::class.java)
        intent.action = requestAction
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
        return ListenableWorker.Result.success()
    }
}
