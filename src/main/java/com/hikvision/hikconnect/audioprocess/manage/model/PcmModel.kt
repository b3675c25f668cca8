/*
 * Mutable data holder for one audio model, with its identity, path, hash, version, enabled and
 * cached flags, and its download addresses.
 */
package com.hikvision.hikconnect.audioprocess.manage.model

import com.hikconnect.lib.audioprocess.AudioParam

/**
 * 音频模型类抽象
 *
 */
class PcmModel {

    //模型Id
    var modelId = ""
    //模型名称
    var modelName = ""
    //模型路径
    var modelPath = ""
    //模型地址集合
    val urls = mutableListOf<UrlModel>()
    //模型hash
    var modelHash = ""
    //是否启用
    var enabled = false
    //是否下载过
    var cached = false
    //模型版本
    var modelVersion = ""

    /**
     * One address entry, and each entry starts with its own fresh default AudioParam.
     */
    class UrlModel {

        var urlName = ""
        var url = ""
        var urlType = ""
        var audioParam = AudioParam()
    }

}
