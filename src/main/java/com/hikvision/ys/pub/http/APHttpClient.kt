package com.hikvision.ys.pub.http

import okhttp3.Credentials
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.util.concurrent.TimeUnit

/**
 * Talks ISAPI over HTTP to a device on its own hotspot: the security challenge, activation and the
 * platform-access switch.
 */
object APHttpClient {

    private val XML = MediaType.parse("application/xml; charset=UTF-8")

    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    @JvmStatic
    fun getClient(): OkHttpClient = httpClient

    private fun url(ip: String, port: Int, path: String) = "http://$ip:$port$path"

    @JvmStatic
    fun getActivateStatus(ip: String, port: Int): Response {
        val request = Request.Builder().url(url(ip, port, "/SDK/activateStatus")).get().build()
        return httpClient.newCall(request).execute()
    }

    /** Sends the phone's public key (hex, then Base64); the device answers with an encrypted key. */
    @JvmStatic
    fun getChallenge(ip: String, port: Int, publicKeyBase64: String): Response? {
        val xml = "<PublicKey><key>$publicKeyBase64</key></PublicKey>"
        val request = Request.Builder().url(url(ip, port, "/ISAPI/Security/challenge"))
            .post(RequestBody.create(XML, xml)).build()
        return httpClient.newCall(request).execute()
    }

    /** Sets the first admin password (encrypted with the challenge). */
    @JvmStatic
    fun activate(ip: String, port: Int, encryptedPassword: String): Response? {
        val xml = "<ActivateInfo><password>$encryptedPassword</password></ActivateInfo>"
        val request = Request.Builder().url(url(ip, port, "/ISAPI/System/activate"))
            .put(RequestBody.create(XML, xml)).build()
        return httpClient.newCall(request).execute()
    }

    /** Turns the device's platform access on or off with the given verification code. */
    @JvmStatic
    fun setHikConnectServer(ip: String, port: Int, userName: String, password: String,
                            enabled: Boolean, verifyCode: String?): Response? {
        val xml = "<EZVIZ><enabled>$enabled</enabled><verificationCode>${verifyCode ?: ""}</verificationCode></EZVIZ>"
        val request = Request.Builder().url(url(ip, port, "/ISAPI/System/Network/EZVIZ"))
            .header("Authorization", Credentials.basic(userName, password))
            .put(RequestBody.create(XML, xml)).build()
        return httpClient.newCall(request).execute()
    }

    /** The device's capability set (the activation test screen shows it as returned). */
    @JvmStatic
    fun getCapabilities(ip: String, port: Int): Response? {
        val request = Request.Builder().url(url(ip, port, "/ISAPI/System/capabilities")).get().build()
        return httpClient.newCall(request).execute()
    }

    /** The device's security capabilities, read as the given user. */
    @JvmStatic
    fun getSecurityCapabilities(ip: String, port: Int, userName: String, password: String): Response? {
        val request = Request.Builder().url(url(ip, port, "/ISAPI/Security/capabilities"))
            .header("Authorization", Credentials.basic(userName, password))
            .get().build()
        return httpClient.newCall(request).execute()
    }

    /** The device's platform access setting, as [setHikConnectServer] writes it. */
    @JvmStatic
    fun getHikServerState(ip: String, port: Int, userName: String, password: String): Response? {
        val request = Request.Builder().url(url(ip, port, "/ISAPI/System/Network/EZVIZ"))
            .header("Authorization", Credentials.basic(userName, password))
            .get().build()
        return httpClient.newCall(request).execute()
    }
}
