package com.hikvision.hikconnect.playui.common

/**
 * 播放组件Key
 */
enum class ComponentKey {
    //(仅实时预览) start -- 依照目前播放界面工具条顺序从左到右排列
    // 预览部分工具条
    ALARM,   //报警
    CAPTURE, //抓拍
    FISHEYE, //鱼眼
    INTERCOM,//对讲
    LIMIT,   //测温
    LOCK,    //解同步
    MIRROR,  //镜像或翻转
    PAGINATION,//轮询
    PTZ,        //云台
    QUALITY,   //高清
    RECORD,    //录像
    RECOVERY,  //卡顿
    SAMPLE,    //参数设置-采样频率
    SOUND,     //声音
    TRAFFIC,   //流量
    ZOOM,      //参数设置-电子变倍
    /**
     * The live-view toolbar constants above follow the toolbar's left-to-right order, so new
     * toolbar entries belong at their on-screen position.
     */
    PLAY_BUTTON,
    TITLE,
    WINDOW_MODE,    //修改了播放方式
    FULLSCREEN,     //全屏
    //(仅实时预览) end

    //(仅#伴门位应答) start
    RING_TITLE,
    RING_OPERATE,

    RING_PLAY_BUTTON,
    ANSWER_BUTTON,      //接听
    MICROPHONE_BUTTON,
    HANGUP_BUTTON,      //挂断
    REFUSE_BUTTON,       //忽略
    REDUCE_FULLSCREEN,
    RING_COUNT,
    /**
     * RING_MASK takes up space so that taps do not fall through to the views underneath.
     */
    RING_MASK,  //占位，防穿透点击
    //(仅 门位应答) end

    //(仅门禁预览) start
    ENTRANCE_PLAY,
    ENTRANCE_CAPTURE,
    ENTRANCE_INTERCOM,
    ENTRANCE_OPERATE_BAR,
    //(仅门禁预览) end

    //(仅回放) start
    LINKAGE_MESSAGE_PLAYBACK,           //关联消息的回放界面
    TIME_BAR_PLAYBACK,                  //普通的回放界面
    SPEED,
    PLAYBACK_QUALITY,
    LOCAL_DOWNLOAD,
    SEGMENT_PLAYBACK,
    SEGMENT_PLAYBACK_MESSAGE,
    //(仅回放) end

    // (仅可视门铃)start
    VIS_MESSAGE,    //可视门铃消息
    VIS_OPERATE_MAIN, //可视门铃操作主体部分
    VIS_OPERATE_BAR,//可视门铃操作主体部分下方部分
    VIS_UNLOCK,//开门
    VIS_SCROLL_HINT,//可视门铃滑动消息箭头
    VIS_SCENE_MODE,//可视门铃景别模式切换的小按钮
    // (仅可视门铃)end

    //(仅预览，回放有新增需要可以区分开来)
    NOISE_CANCELLING,       // 降噪

    //热成像
    THERMOMETRY_STATISTIC,
    /**
     * Constants are grouped by screen in declaration order; any code that relies on ordinal or
     * values() order sees a new constant's position change.
     */
    THERMOMETRY_GALLERY

}
