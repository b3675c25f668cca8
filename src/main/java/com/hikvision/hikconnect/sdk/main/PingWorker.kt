/*
 * A WorkManager job that pings the current API domain at most once a day and logs the round-trip
 * average and the share of replies received. doWork checks the last successful ping time kept in
 * CommonVariables. ping runs the system ping command and parses its summary lines. Only when a
 * reply count is parsed does it store the new time and emit an AppPingNetEvent.
 */
package com.hikvision.hikconnect.sdk.main

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.log.AppPingNetEvent
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.yslog.YsLog
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.regex.Pattern

class PingWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    override fun doWork(): Result {
        val curTime = System.currentTimeMillis()
        val savedTime = CommonVariables.pingNetTime.get()!!
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. A run sooner than that after the last
        // success reports failure without pinging.
        if (curTime - savedTime >= 24 * 60.toLong() * 60 * 1000) {
            val domain = LocalInfo.getInstance().domainAddress
            return if (ping(domain)) {
                Result.success()
            } else {
                Result.failure()
            }
        }
        return Result.failure()
    }

    companion object {
        private val TAG = PingWorker::class.simpleName
        private fun ping(target: String): Boolean {
            LogUtil.debug(TAG, "target = $target")
            var tm: BufferedReader? = null
            try {
                val process =
                    Runtime.getRuntime().exec("ping -c 4 -w 10 $target")
                val pSent = Pattern.compile("(\\d+) received,")
                val pTime = Pattern.compile("= (\\S+) ms")
                var avgTime = 0f
                // -1 marks that no summary line was seen. The run then returns false and the
                // stored time is kept, so the next run tries again.
                var recvNum = -1
                var sentNum = 4
                tm = BufferedReader(InputStreamReader(
                    process.getInputStream()))
                var line = tm.readLine()
                while (line != null) {
                    var matcher = pSent.matcher(line)
                    if (matcher.find()) {
                        val group = matcher.group(1)
                        recvNum = group.toInt()
                        LogUtil.debug(TAG, "receivedCount = $recvNum")
                    } else {
                        matcher = pTime.matcher(line)
                        if (matcher.find()) {
                            val group = matcher.group(1)
                            // A line such as "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms" gives
                            // "10.1/12.3/15.0/1.2", and the second field, 12.3, is the average.
                            val split = group.split('/')
                            if (split.size > 2) {
                                avgTime = split[1].toFloat()
                                LogUtil.debug(TAG, "avgTime = $avgTime")
                            }
                        }
                    }
                    line = tm.readLine()
                }
                if (recvNum >= 0) {
                    CommonVariables.pingNetTime
                        .set(System.currentTimeMillis())
                    // The second value is the received share: 3 replies out of 4 give 0.75.
                    YsLog.log(AppPingNetEvent(avgTime, recvNum / sentNum.toFloat()))
                    return true
                } else {
                    return false
                }
            } catch (e: Exception) {
                LogUtil.debugThrowable(TAG, e)
                return false
            } finally {
                // Closing the reader runs on every path, including the exception path that returns
                // false.
                tm?.close()
            }
        }
    }
}
