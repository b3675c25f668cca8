/*
 * A TextureView that, below Lollipop, takes over releasing its SurfaceTexture. It releases the
 * texture itself when detached from the window. Through a wrapper around any listener set on it,
 * it also reports false from onSurfaceTextureDestroyed so that the view does not release the
 * texture too. On newer versions the wrapper simply forwards every callback.
 */
package com.hikvision.hikconnect.library.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView

class ExtTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : TextureView(context, attrs, defStyle) {

    companion object {
        private val TAG = ExtTextureView::class.simpleName
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d(TAG, "onDetachedFromWindow")
        // This pairs with the false returned from the destroyed callback on the same versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            surfaceTexture?.release()
        }
    }

    /**
     * Each callback goes to the given listener; with a null listener the destroyed callback
     * defaults to true.
     */
    override fun setSurfaceTextureListener(listener: SurfaceTextureListener?) {
        super.setSurfaceTextureListener(object : SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
                listener?.onSurfaceTextureSizeChanged(surface, width, height)
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
                listener?.onSurfaceTextureUpdated(surface)
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
                val r = listener?.onSurfaceTextureDestroyed(surface) ?: true
                return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // below Lollipop the texture is released in onDetachedFromWindow instead
                    false
                } else {
                    r
                }
            }

            override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
                listener?.onSurfaceTextureAvailable(surface, width, height)
            }
        })
    }
}
