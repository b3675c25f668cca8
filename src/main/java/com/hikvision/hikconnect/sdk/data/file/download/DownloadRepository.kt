/*
 * Fetches a file over HTTP and streams the response body to a local path, using a FileApi built
 * from the alternate domain Retrofit instance. download chains the request, a write step through
 * saveBody and writeToFile, and delivery on the Android main thread. saveBody can also be called
 * directly with a body obtained some other way.
 */
package com.hikvision.hikconnect.sdk.data.file.download

import com.hikvision.hikconnect.sdk.pre.http.api.FileApi
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream

/**
 * Downloads run on a background scheduler; the file is written in a map step before the switch to
 * the main thread.
 */
object DownloadRepository {
    /**
     * Created when the object is first used and shared by every download.
     */
    private val fileApi: FileApi =
        RetrofitFactory.getDomainRetrofitAlt().create(FileApi::class.java)

    fun saveBody(body: ResponseBody, path: String): File? {
        return writeToFile(body, path)
    }

    /**
     * The write runs inside map after subscribeOn, so it stays on the io scheduler and never runs
     * on the main thread.
     */
    fun download(url: String, filePath: String): Observable<File?> {
        return fileApi
            .downloadFile(url)
            .subscribeOn(Schedulers.io())
            .map(Function<ResponseBody, File?> { body -> saveBody(body, filePath) })
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Copies the body in 8 KiB chunks. Any exception is caught and turned into null instead of
     * being thrown; for example, a parent directory that does not exist makes FileOutputStream
     * fail.
     */
    private fun writeToFile(body: ResponseBody, path: String): File? {
        val targetFile = File(path)
        return try {
            // use closes both streams even when a read or write throws, closing the output stream
            // first.
            body.byteStream().use { inputStream ->
                FileOutputStream(targetFile).use { outputStream ->
                    val buffer = ByteArray(8 * 1024)
                    var bytesRead : Int
                    do {
                        bytesRead = inputStream.read(buffer)
                        // read returns -1 only at the end of the stream; a count of 0 writes
                        // nothing and the loop reads again.
                        if (bytesRead == -1) break
                        // Writes only the bytesRead bytes that were filled, because the last chunk
                        // is usually shorter than the buffer.
                        outputStream.write(buffer, 0, bytesRead)
                    } while (true)
                    outputStream.flush()
                }
            }
            targetFile
        } catch (e: Exception) {
            null
        }
    }
}
