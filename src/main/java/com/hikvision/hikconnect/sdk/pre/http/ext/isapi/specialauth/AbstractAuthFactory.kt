/*
 * Sends HTTP requests to a device using HTTP digest authentication and returns the response body
 * as an Rx Observable of an optional string or stream. Each public fetch method first builds a
 * request with no credentials. It runs that request inside Observable.defer and, on a 401, reads
 * nonce, realm and qop from the WWW-Authenticate header. It then rebuilds the request with an
 * Authorization header and sends it once more. Two request builders share the digest computation
 * and differ in the methods and multipart parts they support, and every call goes through the one
 * OkHttpClient held by the object.
 */
package com.hikvision.hikconnect.sdk.pre.http.ext.isapi.specialauth

import com.google.common.base.Optional
import com.hikvision.hikconnect.sdk.util.EncryptUtils
import com.hikvision.hikconnect.sdk.util.LogUtil
import io.reactivex.Observable
import java.io.InputStream
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

object AbstractAuthFactory {

    /**
     * Shared by every fetch method, with 60-second connect, read and write timeouts. Calls go
     * through ?., so if this were null the response would be null and the Observable would emit an
     * absent Optional.
     */
    private var client: OkHttpClient? = OkHttpClient.Builder()
            .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
            .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
            .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS)
            .build()

    private val secureRandom = SecureRandom()

    /**
     * Makes a client nonce for each signed request: 8 random bytes, each formatted as two
     * lowercase hex digits, giving a 16-character string.
     */
    private fun newCnonce(): String {
        val bytes = ByteArray(8)
        secureRandom.nextBytes(bytes)
        return bytes.joinToString("") { String.format("%02x", it) }
    }

    /**
     * Builds the request used by fetchWithDigestAuth and fetchStreamWithDigestAuth. The
     * Authorization header depends only on nonce being non-null, and the HTTP method is chosen
     * from the method name.
     */
    private fun buildLegacyRequest(baseUrl: String,
                             path: String,
                             user: String,
                             password: String,
                             body: String?,
                             method: String,
                             nonce: String?,
                             realm: String?,
                             qop:String?,
                             image: ByteArray?):Request{
        val builder = Request.Builder()
        val methodUpper = method.toUpperCase()
        // A nonce is only known on the retry after a 401, so the first request goes out without
        // Authorization and the device answers with its challenge.
        nonce?.let {
            val ha1 = "$user:$realm:$password"
            // UPLOAD is actually sent as a POST below, so A2 names POST to match the method the
            // device sees.
            val ha2 = if (methodUpper == "UPLOAD") "POST:$path" else "$methodUpper:$path"
            val md5Ha1 = EncryptUtils.MD5.hash(ha1)
            val md5Ha2 = EncryptUtils.MD5.hash(ha2)
            val cnonce = newCnonce()
            // Digest response with qop: MD5(HA1:nonce:nc:cnonce:qop:HA2). The nonce count is fixed
            // at 1 because each built request signs once with a fresh cnonce.
            val response = "$md5Ha1:$it:1:$cnonce:$qop:$md5Ha2"
            val md5Response = EncryptUtils.MD5.hash(response)
            LogUtil.debug("bugfind", "A2->$ha2 " +
                    "md5A2->$md5Ha2 " +
                    "responseMd5->$md5Response")
            // Parameter values are written without quotes, and the header value begins with a
            // space.
            val headerValue = " Digest username=$user,nonce=$it,response=$md5Response,realm=$realm,uri=$path," +
                    "algorithm=MD5,nc=1,qop=$qop,cnonce=$cnonce"
            builder.addHeader("Authorization", headerValue)
        }

        // Method names are compared after upper-casing, so "post" and "POST" act alike. Any other
        // name, including DELETE in this builder, becomes a GET with no body.
        val request = when(methodUpper){
            "POST" ->{

                builder.url(baseUrl + path).post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body)).build()
            }

            "PUT" ->{
                builder.url(baseUrl + path).put(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body)).build()
            }

            "UPLOAD" ->{

                builder.addHeader("Accept", "text/html, application/xhtml+xml")

                // The form carries two parts in this order: the text body as a JSON part named
                // FaceDataRecord, then the image bytes as a JPEG part named FaceImage.
                val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                multipartBuilder.addPart(MultipartBody.Part.create(

                        okhttp3.Headers.Builder()

                                .add("Content-Disposition", "form-data; name=\"FaceDataRecord\";").build(),

                        RequestBody.create(MediaType.parse("application/json"), body)))



                multipartBuilder.addPart(MultipartBody.Part.create(

                        okhttp3.Headers.Builder()

                                .add("Content-Disposition", "form-data; name=\"FaceImage\";").build(),

                        RequestBody.create(MediaType.parse("image/jpeg"), image)))

                builder.url(baseUrl + path).post(multipartBuilder.build()).build()
            }

            else -> builder.url(baseUrl + path).get().build()
        }


        return request

    }

    private fun buildRequest(baseUrl: String,
                             path: String,
                             user: String,
                             password: String,
                             body: String?,
                             method: String,
                             nonce: String?,
                             realm: String?,
                             qop:String?,
                             image: ByteArray?):Request{
        val builder = Request.Builder()
        val methodUpper = method.toUpperCase()
        nonce?.let {
            val ha1 = "$user:$realm:$password"
            val ha2 = if (methodUpper == "UPLOAD") "POST:$path" else "$methodUpper:$path"
            val md5Ha1 = EncryptUtils.MD5.hash(ha1)
            val md5Ha2 = EncryptUtils.MD5.hash(ha2)
            val cnonce = newCnonce()
            val response = "$md5Ha1:$it:1:$cnonce:$qop:$md5Ha2"
            val md5Response = EncryptUtils.MD5.hash(response)
            LogUtil.debug("bugfind", "A2->$ha2 " +
                    "md5A2->$md5Ha2 " +
                    "responseMd5->$md5Response")
            val headerValue = " Digest username=$user,nonce=$it,response=$md5Response,realm=$realm,uri=$path," +
                    "algorithm=MD5,nc=1,qop=$qop,cnonce=$cnonce"
            builder.addHeader("Authorization", headerValue)
        }

        val request = when(methodUpper){
            "POST" ->{

                builder.url(baseUrl + path).post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body)).build()
            }

            "PUT" ->{
                builder.url(baseUrl + path).put(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body)).build()
            }

            "DELETE" ->{
                builder.url(baseUrl + path).delete().build()
            }

            "UPLOAD" ->{

                builder.addHeader("Accept", "text/html, application/xhtml+xml, */*")

                val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                multipartBuilder.addPart(MultipartBody.Part.create(

                        okhttp3.Headers.Builder()

                                .add("Content-Disposition", "form-data; name=\"FaceAppendData\";").build(),

                        RequestBody.create(MediaType.parse("text/xml"), body)))



                multipartBuilder.addPart(MultipartBody.Part.create(

                        okhttp3.Headers.Builder()

                                .add("Content-Disposition", "form-data; name=\"importImage\";filename=\"face.jpg\"").build(),

                        RequestBody.create(MediaType.parse("image/jpeg"), image)))
                builder.url(baseUrl + path).post(multipartBuilder.build()).build()
            }

            else -> builder.url(baseUrl + path).get().build()
        }


        return request

    }

    /**
     * 使用摘要认证获取资源
     */
    @JvmStatic fun fetchWithDigestAuth(ip: String,
                                       port: Int,
                                       url: String,
                                       user: String,
                                       password: String,
                                       body: String?,
                                       method: String,
                                       image:ByteArray?): Observable<Optional<String>> {
        // The port is always appended, so ip must be a bare host.
        val baseUrl = "http://$ip:$port"
        var nonce:String? = null
        var realm:String? = null
        var qop:String? = null
        // Built once, before any subscription, while nonce, realm and qop are all null, so it
        // never carries an Authorization header.
        val request = buildLegacyRequest(baseUrl, url, user, password, body, method, nonce, realm, qop, image)
        // defer delays the blocking execute calls until subscription, and they run on the
        // subscriber's thread. Each subscription sends the bare request again and overwrites the
        // captured challenge values.
        return Observable.defer {
            val response = client?.newCall(request)?.execute()
            // Any status other than 401 returns its body unchanged, so an error page also arrives
            // as a present string. Reading it with string() consumes and closes the body.
            if(response?.code() == 401) {
                val wwwAuth = response.header("WWW-Authenticate")
                response.close()
                // Drops the 7-character "Digest " prefix and the header's final character, then
                // splits on commas. Every piece after the first keeps the space that followed its
                // comma.
                val parts = wwwAuth?.substring(7, wwwAuth!!.length-1)?.trim()?.split(",")
                parts?.forEach {
                    val subs = it.split("=")
                    // Keys are compared untrimmed and values are cut at fixed offsets: 8 skips `
                    // nonce="`, 7 skips `realm="`, 6 skips ` qop="`, and the last character is
                    // dropped as a closing quote. A match needs the keys spaced exactly like this,
                    // with realm having no leading space.
                    if(subs.size>1&&subs[0]==" nonce")
                        nonce = it.substring(8, it.length-1)
                    if(subs.size>1&&subs[0]=="realm")
                        realm = it.substring(7, it.length-1)
                    if(subs.size>1&&subs[0]==" qop")
                        qop = it.substring(6, it.length-1)
                }
                //重试拿到返回结果
                val nRequest = buildLegacyRequest(baseUrl, url, user, password, body, method, nonce, realm, qop, image)
                val nResponse = client?.newCall(nRequest)?.execute()
                Observable.just(Optional.fromNullable(nResponse?.body()?.string()))
            } else{
                Observable.just(Optional.fromNullable(response?.body()?.string()))
            }
        }
    }

    /**
     * 使用摘要认证获取资源
     */
    @JvmStatic fun fetchWithDigestAuthV2(ip: String,
                                       port: Int,
                                       url: String,
                                       user: String,
                                       password: String,
                                       body: String?,
                                       method: String,
                                       image:ByteArray?): Observable<Optional<String>> {
        // An empty ip leaves baseUrl empty, so url must then hold the full address.
        val baseUrl = if(ip.isNotEmpty()) "http://$ip:$port" else ""
        var nonce:String? = null
        var realm:String? = null
        var qop:String? = null
        val request = buildRequest(baseUrl, url, user, password, body, method, nonce, realm, qop, image)
        return Observable.defer {
            val response = client?.newCall(request)?.execute()
            if(response?.code() == 401) {
                val wwwAuth = response.header("WWW-Authenticate")
                response.close()
                val parts = wwwAuth?.substring(7, wwwAuth!!.length-1)?.trim()?.split(",")
                parts?.forEach {
                    val subs = it.split("=")
                    // Keys are trimmed here, so spacing after the commas does not affect matching.
                    // Each value loses its first and last character as quotes.
                    if(subs.size>1&&subs[0].trim()=="nonce")
                        // The value is everything after the first "=", so a nonce containing
                        // "=" is kept whole; the quotes are stripped by removing
                        // the first and last characters.
                        nonce = it.substring(it.indexOf('=') + 1).let {it.substring(1, it.length-1)}
                    if(subs.size>1&&subs[0].trim()=="realm")
                        // realm and qop take only the text between the first and second "=",
                        // unlike nonce above.
                        realm = subs[1].let {it.substring(1, it.length-1)}
                    if(subs.size>1&&subs[0].trim()=="qop")
                        qop = subs[1].let {it.substring(1, it.length-1)}
                }
                //重试拿到返回结果
                val nRequest = buildRequest(baseUrl, url, user, password, body, method, nonce, realm, qop, image)
                val nResponse = client?.newCall(nRequest)?.execute()
                Observable.just(Optional.fromNullable(nResponse?.body()?.string()))
            } else{
                Observable.just(Optional.fromNullable(response?.body()?.string()))
            }
        }
    }

    /**
     * Same challenge-and-retry flow as fetchWithDigestAuthV2's parsing, but built with
     * buildLegacyRequest and with no image. It emits the raw body stream instead of a string.
     */
    @JvmStatic fun fetchStreamWithDigestAuth(ip: String,
                                             url: String,
                                             user: String,
                                             password: String,
                                             body: String?,
                                             method: String): Observable<Optional<InputStream>> {
        // No port is given, so the base URL takes the HTTP default; with an empty ip, url must
        // hold the full address.
        val baseUrl = if(ip.isNotEmpty()) "http://$ip" else ""
        var nonce:String? = null
        var realm:String? = null
        var qop:String? = null
        val image:ByteArray? = null
        val request = buildLegacyRequest(baseUrl, url, user, password, body, method, nonce, realm, qop, image)
        return Observable.defer {
            // Unlike the string variants, a non-401 body stays open here, because byteStream()
            // does not consume it.
            val response = client?.newCall(request)?.execute()
            if(response?.code() == 401) {
                val wwwAuth = response.header("WWW-Authenticate")
                response.close()
                val parts = wwwAuth?.substring(7, wwwAuth!!.length-1)?.trim()?.split(",")
                parts?.forEach {
                    val subs = it.split("=")
                    // Parsed exactly as in fetchWithDigestAuthV2: trimmed keys, with the nonce
                    // taken whole after its first "=".
                    if(subs.size>1&&subs[0].trim()=="nonce")
                        nonce = it.substring(it.indexOf('=') + 1).let {it.substring(1, it.length-1)}
                    if(subs.size>1&&subs[0].trim()=="realm")
                        realm = subs[1].let {it.substring(1, it.length-1)}
                    if(subs.size>1&&subs[0].trim()=="qop")
                        qop = subs[1].let {it.substring(1, it.length-1)}
                }
                //重试拿到返回结果
                val nRequest = buildLegacyRequest(baseUrl, url, user, password, body, method, nonce, realm, qop, image)
                val nResponse = client?.newCall(nRequest)?.execute()
                // The stream is returned open; the subscriber must close it to release the
                // connection. The 401 response is closed before the retry.
                Observable.just(Optional.fromNullable(nResponse?.body()?.byteStream()))
            } else{
                Observable.just(Optional.fromNullable(response?.body()?.byteStream()))
            }
        }
    }



}
