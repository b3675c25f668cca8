/*
 * Page shown after a capture. It displays the image at the controller's last capture path, and a
 * tap anywhere on its layout opens the album list and hides the page component. A shared flag
 * shows an orientation-specific tip on the first visit only. Child views come from an id cache
 * that is cleared in onDestroyView, because views cached from an old view tree would otherwise be
 * reused after the view is recreated.
 */
package com.hikvision.hikconnect.liveplay.base.component.capture.page

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.liveplay.base.component.capture.controller.CaptureController
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import java.io.File

open class CaptureFragment : ComponentFragment(), View.OnClickListener {

    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.capture_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no controller or no saved path, the image view keeps whatever the layout gives it.
        val imagePath = (controller as CaptureController?)?.lastCapturePath
        if (!TextUtils.isEmpty(imagePath)) {
            val uri = Uri.fromFile(File(imagePath))
            (getCachedView(R.id.capture_image) as ImageView).setImageURI(uri)
        }

        (getCachedView(R.id.capture_layout) as FrameLayout).setOnClickListener(this)


        /**
         *  首次进入抓拍页面时显示提示，之后不再显示
         */
        if (CommonVariables.liveCaptureTip.get() == true) {
            // The flag is cleared before the tip is shown, so later visits in either orientation
            // skip the tip.
            CommonVariables.liveCaptureTip.set(false)

            // Uses the current orientation to choose between the landscape and the portrait tip view.
            val captureTip = getCachedView(
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    R.id.landscape_capture_tip
                else
                    R.id.portrait_capture_tip) as TextView
            captureTip.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {

        // The route is launched with FLAG_ACTIVITY_CLEAR_TOP. The page component is then hidden;
        // this step is skipped if no page component is set.
        ARouter.getInstance().build("/album/list").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(activity)
        pageComponent?.let { PageComponent.hideComponent(it) }
    }

    override fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }

        var cachedView = viewCache!![id]
        if (cachedView == null) {
            // Before onCreateView or after the view is destroyed there is no root view, so null is
            // returned and nothing is cached.
            val rootView = view ?: return null
            cachedView = rootView.findViewById(id)
            viewCache!![id] = cachedView
        }
        return cachedView
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }


}
