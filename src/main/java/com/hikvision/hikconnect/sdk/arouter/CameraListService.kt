/*
 * Declares the ARouter provider contract through which other modules get camera-list screens
 * without depending on their implementation. Calls either show a list or return ready Fragments,
 * and results come back through the nested listener interfaces. The selection factories take the
 * candidate pairs plus callbacks, so the caller hosts the returned Fragment and learns the outcome
 * only when a listener fires. Each implementation must also supply IProvider's init(Context).
 */
package com.hikvision.hikconnect.sdk.arouter

import android.content.Context
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import java.util.Calendar

/**
 * 摄像头列表服务
 *
 * 提供摄像头列表展示、选择和搜索功能的ARouter路由服务。
 */
interface CameraListService : IProvider {

    /**
     * 显示摄像头列表
     *
     * @param context Context
     * @param cameraList 摄像头列表
     */
    fun showCameraList(context: Context, cameraList: List<ICameraInfo>)

    /**
     * 设置搜索关键词
     *
     * @param keyword 搜索关键词
     */
    fun setSearchKeyword(keyword: String)

    /**
     * 获取摄像头列表Fragment标签
     *
     * @return Fragment标签
     */
    fun getFragmentTag(): String

    /**
     * Builds a fragment for picking one camera from list. The pick is reported through listener
     * and back navigation through callback, and showRecord is handed on to the implementation.
     */
    fun newSingleSelectFragment(
        list: ArrayList<SimpleDeviceCameraPair>,
        showRecord: Boolean,
        listener: OnSingleSelectCompleteListener,
        callback: OnBackPressFragmentListener
    ): Fragment

    /**
     * 获取摄像头选择Fragment（支持选择多个摄像头）
     *
     * @return 摄像头选择Fragment实例
     */
    fun newMultiSelectFragment(
        list: ArrayList<SimpleDeviceCameraPair>,
        listener: OnMultiSelectCompleteListener,
        callback: OnBackPressFragmentListener
    ): Fragment

    /**
     * 获取摄像头列表Fragment
     *
     * @return 摄像头列表Fragment实例
     */
    fun newCameraListFragment(): Fragment

    /**
     * 获取选择回放摄像头Fragment
     */
    fun newPlaybackSelectFragment(
        timeCal: Calendar,
        selected: ArrayList<SimpleDeviceCameraPair>,
        listener: OnPlaybackSelectCompleteListener
    ): Fragment

    /**
     * 判断是否为多选模式
     *
     * @return true: 多选模式, false: 单选模式
     */
    fun isMultiSelectMode(): Boolean

    /**
     * 回放选择完成回调
     */
    interface OnPlaybackSelectCompleteListener {
        /**
         * Delivers the chosen pairs together with a Long index.
         */
        fun onPlaybackSelectComplete(selected: List<SimpleDeviceCameraPair>, index: Long)
    }

    /**
     * Lets a selection fragment hand back-press handling to its host instead of closing itself.
     */
    interface OnBackPressFragmentListener {
        fun onBackPress()
    }

    /**
     * Single-select result; it carries exactly one pair, never a list.
     */
    interface OnSingleSelectCompleteListener {
        fun onSingleSelectComplete(pair: SimpleDeviceCameraPair)
    }

    interface OnMultiSelectCompleteListener {
        fun onMultiSelectComplete(selected: List<SimpleDeviceCameraPair>)
    }

    /**
     * Empty companion object, a target for extension members declared on
     * CameraListService.Companion.
     */
    companion object
}
