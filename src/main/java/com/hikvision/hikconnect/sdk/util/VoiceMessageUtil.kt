/*
 * Keeps the app's notification channels in line with the system language. Each supported language
 * has a fixed list of channel ids, and cleanUpNotificationChannels deletes every existing channel
 * that is in neither the current language's list nor the sdk package id. getLanguage and
 * setLanguage store a language string in the NotificationChannel shared preferences.
 */
package com.hikvision.hikconnect.sdk.util

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

object VoiceMessageUtil {
    /**
     * Each list holds eleven ids: ten category ids sharing a language suffix plus one bare code;
     * the Spanish list uses sp as its suffix but es as its bare code.
     */
    @JvmField
    val ukChannelIds = arrayListOf("alertuk", "armeduk", "carbonuk", "chimeuk", "disarmeduk", "emerguk", "eventuk", "fireuk", "pauk", "perimuk", "uk")
    @JvmField
    val itChannelIds = arrayListOf("alertit", "armedit", "carbonit", "chimeit", "disarmedit", "emergit", "eventit", "fireit", "pait", "perimit", "it")
    @JvmField
    val esChannelIds = arrayListOf("alertsp", "armedsp", "carbonsp", "chimesp", "disarmedsp", "emergsp", "eventsp", "firesp", "pasp", "perimsp", "es")

    /**
     * 删除不用的通知通道
     */
    @JvmStatic
    fun cleanUpNotificationChannels(context: Context) {
        // Notification channels exist only from API 26, so older systems have nothing to clean.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val language = Utils.getSystemLanguage(context) ?: ""
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val allowedChannelIds = ArrayList<String>()

        // Only an exact it or es picks its own list; anything else, including the empty string
        // from a null language, keeps the uk list.
        when(language) {
            "it" -> allowedChannelIds.addAll(itChannelIds)
            "es" -> allowedChannelIds.addAll(esChannelIds)
            else -> allowedChannelIds.addAll(ukChannelIds)
        }

        // 以sdk包名为id的通知通道也允许存在
        allowedChannelIds.add("com.hikvision.hikconnect.sdk")

        val currentNotificationChannels: List<NotificationChannel>? = notificationManager.notificationChannels
        if (currentNotificationChannels != null && currentNotificationChannels.size > 0) {
            currentNotificationChannels.forEach {
                val currentNotificationChannelId = it.id

                // 假设当前语言不是意大利语（IT）,那APP内部以前为意大利语创建过通知通道
                // 该通知通道应当被删除
                if (!allowedChannelIds.contains(currentNotificationChannelId)) {
                    // For example, with language es a leftover alertit channel is deleted, while
                    // alertsp and the sdk package id stay.
                    notificationManager.deleteNotificationChannel(currentNotificationChannelId)
                }
            }
        }
    }

    /**
     * 从SP获取当前的语种
     */
    @JvmStatic
    fun getLanguage(context: Context): String? {
        val pref = context.getSharedPreferences("NotificationChannel", Context.MODE_PRIVATE)
        // Returns null until setLanguage has stored a value.
        return pref.getString("language", null)
    }

    /**
     * 保存当前的语种
     */
    @JvmStatic
    @SuppressLint("CommitPrefEdits")
    fun setLanguage(context: Context, language: String?) {
        val pref = context.getSharedPreferences("NotificationChannel", Context.MODE_PRIVATE)
        // apply() writes to disk asynchronously, but getLanguage sees the new value in memory
        // right away.
        pref.edit().putString("language", language).apply()
    }
}
