/*
 * Opens the system picker for JPEG images as soon as it is created, decodes the chosen image and
 * passes it to the inherited upload path. A result without an image is reported to
 * DoorGuardReactService as captureComplete(2).
 */
package com.hikvision.hikconnect.entrance.capture

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.arouter.reactnative.DoorGuardReactService

class EntranceAlbumActivity : BaseEntranceCaptureActivity() {

    private val PICK_IMG_REQUEST:Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg")
        startActivityForResult(intent, PICK_IMG_REQUEST)
    }

    /**
     * requestCode and resultCode are not checked, so any result carrying a data URI is treated as
     * the picked image.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 选取图片
        if(data != null && data.data != null) {
            val bitmap = BitmapFactory.decodeStream(contentResolver.openInputStream(data.data!!))
            // The fixed ISAPI picture-upload url goes to reportNvrBitmap, and any other url goes
            // to uploadBitmap.
            if ("/ISAPI/Intelligent/FDLib/pictureUpload?type=concurrent" == url) {
                reportNvrBitmap(bitmap)
            } else {
                uploadBitmap(bitmap)
            }
        } else {
            val module = ARouter.getInstance().navigation(DoorGuardReactService::class.java)
            module.captureComplete(2)
        }

    }
}
