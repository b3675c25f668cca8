package com.ys.push.common

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import androidx.core.app.NotificationCompat
import java.net.Inet6Address
import java.net.InetAddress

/**
 * Helpers shared by the push clients.
 */
object Utils {

    private const val GMS_PACKAGE = "com.google.android.gms"

    /**
     * True for an IPv6 literal such as "::1" or "fe80::1"; host names and IPv4 addresses give
     * false. Only literals are parsed, no name lookup is made.
     */
    @JvmStatic
    fun isIPv6Address(address: String?): Boolean {
        if (address.isNullOrEmpty() || !address.contains(':')) {
            return false
        }
        return try {
            InetAddress.getByName(address) is Inet6Address
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The language of the app's current locale, e.g. "en".
     */
    @JvmStatic
    fun getLanguage(context: Context): String {
        val configuration = context.resources.configuration
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.locales[0]
        } else {
            @Suppress("DEPRECATION")
            configuration.locale
        }
        return locale.language
    }

    /**
     * Throws UnsupportedOperationException when the device has no Google Play services, which FCM
     * needs.
     */
    @JvmStatic
    fun checkDevice(context: Context) {
        try {
            context.packageManager.getPackageInfo(GMS_PACKAGE, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            throw UnsupportedOperationException("Device does not have package $GMS_PACKAGE")
        }
    }

    /**
     * The notification a push client's foreground service shows; from Android O on it is posted on
     * a quiet channel named after the client.
     */
    @JvmStatic
    fun createNotification(clientName: String, context: Context): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(clientName, clientName, NotificationManager.IMPORTANCE_MIN)
            )
        }
        return NotificationCompat.Builder(context, clientName)
            .setSmallIcon(context.applicationInfo.icon)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .build()
    }

    @JvmStatic
    fun isNetworkAvalible(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        @Suppress("DEPRECATION")
        val info = manager?.activeNetworkInfo
        return info != null && info.isConnected
    }
}
