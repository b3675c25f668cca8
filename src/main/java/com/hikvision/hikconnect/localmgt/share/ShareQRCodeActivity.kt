/*
 * Shows a share page with a bundled QR code image and a title-bar save button that copies that
 * image into the device photo library. Each click decodes the drawable resource into a new bitmap
 * and passes it to saveBitmap. A toast appears only when saveBitmap returns true. saveBitmap
 * writes a JPEG into a "picture" folder under the app's private files directory, registers it with
 * MediaStore and asks the media scanner to index it. The bitmap is recycled when saveBitmap
 * finishes, whether or not the save worked, so it cannot be reused after the call.
 */
package com.hikvision.hikconnect.localmgt.share

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Button

import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.localmgt.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.util.Utils

import kotlinx.android.synthetic.main.activity_share_qrcode.*

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

@Route(path = "/localmgt/share_qr")
class ShareQRCodeActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_qrcode)
        title_bar.setTitle(R.string.go_hikconnect_share_page)
        title_bar.addBackButton(View.OnClickListener { finish() })
        val saveButton = Button(this).apply {
            isClickable = true
            setBackgroundResource(R.drawable.icon_save)
            setOnClickListener({
                // The resource is decoded again on every click, because saveBitmap recycles the
                // bitmap it is given.
                val bitmap = BitmapFactory.decodeResource(this@ShareQRCodeActivity.resources, R.drawable.share_qr_code)
                if (saveBitmap(bitmap)) {
                    Utils.showLongToastRes(this@ShareQRCodeActivity, R.string.save_to_album)
                }
            })
        }
        title_bar.addRightView(saveButton, Utils.dpToPx(this@ShareQRCodeActivity, 10f))
    }

    private fun saveBitmap(bitmap: Bitmap): Boolean {
        val path = filesDir.absolutePath + File.separator + "picture"
        val dir = File(path)
        if (!dir.exists()) {
            // The result of mkdir is not checked. If the folder is still missing, opening the
            // stream below throws FileNotFoundException, an IOException, so the method returns
            // false.
            dir.mkdir()
        }
        // The current time in milliseconds keeps names distinct across saves, giving
        // share_qr_<millis>.jpg, so an earlier saved picture is not overwritten.
        val fileName = "share_qr_" + System.currentTimeMillis().toString() + ".jpg"
        val file = File(dir, fileName)
        try {
            val fileOutputStream = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
            fileOutputStream.flush()
            fileOutputStream.close()
            // insertImage can throw FileNotFoundException, which the IOException handler below
            // also catches.
            MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, fileName, null)
            val uri = Uri.fromFile(file)
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } finally {
            // Runs on success, on IOException and on any other exception, so the caller's bitmap
            // is always released.
            bitmap.recycle()
        }

        return true
    }

}
