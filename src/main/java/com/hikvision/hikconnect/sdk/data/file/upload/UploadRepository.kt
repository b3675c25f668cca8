/*
 * Uploads a local file as a multipart form request through a FileApi built from the alternate
 * domain Retrofit instance. The file goes into a part named file, with its own name and an
 * application/octet-stream type. One text part follows for each extras entry, and the resulting
 * call object is returned to the caller.
 */
package com.hikvision.hikconnect.sdk.data.file.upload

import com.hikvision.hikconnect.sdk.pre.http.api.FileApi
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

object UploadRepository {

    private val fileApi: FileApi =
        RetrofitFactory.getDomainRetrofitAlt().create(FileApi::class.java)

    fun upload(file: File, extras: Map<String, String>?): HCCall<UploadResp> {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val body =
            RequestBody.create(MediaType.parse("application/octet-stream"), file)
        builder.addFormDataPart("file", file.name, body)
        // Null or empty extras add no parts. An exception while adding a part is swallowed, so the
        // parts added before it stay and the remaining keys are skipped.
        if (extras != null && extras.isNotEmpty()) {
            try {
                for (key in extras.keys) {
                    builder.addFormDataPart(key, extras[key])
                }
            } catch (e: Exception) {
            }
        }

        return fileApi.uploadFile(builder.build())
    }
}
