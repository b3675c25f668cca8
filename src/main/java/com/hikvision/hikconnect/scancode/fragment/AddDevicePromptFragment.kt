/*
 * Shows an add-device prompt over a blurred background. On view creation it clears the shared
 * prompt flag, fills two tip texts from the QR-code add service and makes the button remove the
 * fragment. The blur runs only between onStart and onStop. Looked-up views are cached per id until
 * the view is destroyed.
 */
package com.hikvision.hikconnect.scancode.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.scancode.R
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeAddBizService
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import io.alterac.blurkit.BlurLayout

class AddDevicePromptFragment : BaseFragment(){
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.add_device_prompt_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag is cleared as soon as the view exists, before the user taps anything.
        CommonVariables.addDevicePrompt.set(false)
        (getCachedView(R.id.i_know_btn) as Button).setOnClickListener {
            removeSelf()
        }
        (getCachedView(R.id.tv_add_device_prompt_tip1) as TextView).text = ARouter.getInstance().navigation(QrCodeAddBizService::class.java).getAddTypeName()
        (getCachedView(R.id.tv_add_device_prompt_tip2) as TextView).text = ARouter.getInstance().navigation(QrCodeAddBizService::class.java).getTitleText()

    }

    override fun onStart() {
        super.onStart()
        (getCachedView(R.id.blur_layout) as BlurLayout).startBlur()
    }

    override fun onStop() {
        (getCachedView(R.id.blur_layout) as BlurLayout).pauseBlur()
        super.onStop()
    }


    private var viewCache: HashMap<Int, View?>? = null

    override fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A missing or null entry triggers a fresh findViewById. When no view exists yet, or it is
        // already destroyed, null is returned and nothing is cached.
        var v = viewCache!![id]
        if (v == null) {
            val view = view ?: return v
            v = view.findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the cached views here stops a later view creation from getting back views that
        // belong to the destroyed layout.
        clearViewCache()
    }

}
