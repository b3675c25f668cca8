/*
 * Decodes a share permission integer as bit flags, one per feature, each read as 0 or 1.
 */
package com.ys.devicemgr.model.camera

class SharePermission(
    val permission: Int
) {

    /**
     * Reads bit index-1, counting from the lowest bit, because ushr binds more loosely than minus.
     * For permission 5 (binary 101), get(1) is 1, get(2) is 0 and get(3) is 1.
     */
    private fun get(index: Int) = (permission ushr index - 1) and 1

    fun getLivePlayPermission() = get(1)            //1 ---预览

    fun getPlaybackPermission() = get(2)            //2 ---回放

    fun getMessagePermission() = get(3)             //3 ---消息

    fun getTalkPermission() = get(4)                //4 ---对讲

    fun getQualityPermission() = get(5)             //5 ---画质

    fun getCapturePermission() = get(6)             //6 ---抓拍

    fun getRecordPermission() = get(7)              //7 ---录像

    fun getSharePermission() = get(8)               //8 ---分享

    fun getPtzPermission() = get(9)                 //9 ---云台

    fun getSpeechPermission() = get(10)             //10---声音

    fun getMirrorPermission() = get(11)             //11---翻转

    fun getPresetPermission() = get(12)             //12---预置点

    fun getSslPermission() = get(13)                //13---隐私遮盖

    fun getFlowStatisticsPermission() = get(14)     //14---流量统计

    fun getPtzZoomPermission() = get(15)            //15---变倍

    fun getPtzFocusPermission() = get(16)           //16---聚焦

    fun getCallPermission() = get(17)               //17---呼叫

    fun getUnlockPermission() = get(18)             //18---远程开锁

}
