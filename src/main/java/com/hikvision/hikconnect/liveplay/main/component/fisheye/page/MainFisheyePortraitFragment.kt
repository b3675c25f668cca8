/*
 * Portrait fisheye page that, while its view exists, moves the host live-play fragment's content
 * to the top and hides its operation bar, then restores centre gravity and shows the bar again
 * when the view is destroyed. It also keeps its own lookup cache of child views by id, filled on
 * demand and emptied when the view is destroyed.
 */
package com.hikvision.hikconnect.liveplay.main.component.fisheye.page

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.hikvision.hikconnect.liveplay.base.component.fisheye.page.FisheyePortraitFragment
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayFragment
import java.util.HashMap

/**
 * main 鱼眼页面，竖屏模式
 */
class MainFisheyePortraitFragment : FisheyePortraitFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 设置重力，使 livePlayFragment 偏上显示，仅针对竖屏模式
        (getLivePlayFragment() as MainLivePlayFragment?)?.setGravity(Gravity.TOP)
        super.onViewCreated(view, savedInstanceState)
        // 隐藏操作栏
        (getLivePlayFragment() as MainLivePlayFragment?)?.hideOperationBar()
    }

    override fun onDestroyView() {
        // 取消设置重力，使 livePlayFragment 居中显示
        (getLivePlayFragment() as MainLivePlayFragment?)?.setGravity(Gravity.CENTER)
        super.onDestroyView()
        // 之前 livePlayFragment 隐藏了操作栏，因此可以直接回复显示
        (getLivePlayFragment() as MainLivePlayFragment?)?.showOperationBar()
        clearViewCache()
    }

    // 复写，使用自定义的缓存方案

    private var `_$_viewCache`: HashMap<Int, View?>? = null

    fun findCachedViewById(id: Int): View? {
        if (`_$_viewCache` == null) {
            `_$_viewCache` = HashMap<Int, View?>()
        }
        // getOrPut only reuses non-null entries, so an id whose view is not found, or any id
        // looked up while view is null, is searched again on every call instead of being cached as
        // missing.
        return `_$_viewCache`!!.getOrPut(id) { view?.findViewById(id) }
    }

    override fun clearViewCache() {
        `_$_viewCache`?.clear()
    }

}
