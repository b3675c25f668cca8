package com.ys.ezplayer.data.db;

import com.ys.ezplayer.param.model.PlayP2pConfigInfo;
import com.ys.ezplayer.param.model.PlayP2pSecret;
import com.ys.ezplayer.param.model.internal.PlayNatType;

import io.realm.annotations.RealmModule;

/**
 * 播放器系统级数据库的表：各网络的NAT类型、P2P配置信息
 */
@RealmModule(classes = {PlayNatType.class, PlayP2pConfigInfo.class, PlayP2pSecret.class})
public class PlayGlobalEncryptModule {
}
