/*
 * Scans the app's customAudio directory for .pcm files and turns each into a PcmModel. Each model
 * is keyed by the MD5 of the file's contents in the shared CustomAudioVariables.pcmModels cache. A
 * file whose hash is already cached reuses that model. Otherwise a new model is built from the
 * file name and path and then cached, so later scans return the same objects.
 */
package com.hikvision.hikconnect.audioprocess.manage.data

import com.hikvision.hikconnect.audioprocess.manage.model.CustomAudioVariables
import com.hikvision.hikconnect.audioprocess.manage.model.PcmModel
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.MD5Util
import java.io.File

/**
 * Description：本地语音文件管理
 */
internal object LocalAudioStorageManager {

    /**
     * 根据模型id从缓存中获取模型
     * @param modelId 模型id（pcm文件的md5）
     */
    fun getModel(modelId: String): PcmModel? {
        return CustomAudioVariables.pcmModels.getValueFor(modelId)
    }

    /**
     * 将模型添加到缓存中
     * @param model 模型
     */
    fun cacheModel(model: PcmModel) {
        CustomAudioVariables.pcmModels.put(model.modelId, model)
    }

    /**
     * 获取本地自定义语音列表
     * @return 模型列表，可能为null
     */
    fun loadCustomAudios(): MutableList<PcmModel>? {
        val customAudioBasicPath = File(LocalInfo.getInstance().appDirectory, "customAudio")
        // Returns null, not an empty list, when the directory is missing or empty; a directory
        // holding only non-.pcm files yields an empty list instead.
        if (!customAudioBasicPath.exists()) {
            return null
        }
        val pcmFiles = customAudioBasicPath.listFiles()
        return if (null == pcmFiles || pcmFiles.isEmpty()) {
            null
        } else {
            val pcmList = mutableListOf<PcmModel>()
            pcmFiles.forEach { file ->
                //只过滤pcm文件即可
                if (file.name.endsWith(".pcm")) {
                    //如果是pcm文件，用其md5作为modelId
                    val modelId = MD5Util.getFileMd5(file)
                    val model = getModel(modelId)
                    if (model != null) {
                        //如果已经缓存过直接使用
                        pcmList.add(model)
                    } else {
                        //如果首次获取则需要创建该PCM模型
                        val pcmModel = PcmModel()
                        pcmModel.modelId = modelId
                        pcmModel.modelName = file.name
                        // The name up to the first ".pcm" becomes modelPath, so "hello.pcm" gives
                        // "hello".
                        pcmModel.modelPath = pcmModel.modelName.substring(0, pcmModel.modelName.indexOf(".pcm"))
                        pcmModel.modelHash = file.absolutePath
                        // An empty modelVersion makes the list row show no duration.
                        pcmModel.modelVersion = ""
                        pcmList.add(pcmModel)
                        //开始缓存当前模型
                        cacheModel(pcmModel)
                    }
                }
            }
            pcmList
        }
    }
}
