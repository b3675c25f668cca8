package com.ys.ezplayer.data.db;

import com.ys.ezplayer.param.model.PlayP2pInfo;
import com.ys.ezplayer.param.model.internal.PlayP2pInfoGroup;
import com.ys.ezplayer.param.model.internal.PlayTokenInfo;
import com.ys.ezplayer.param.model.internal.PlayVtduInfo;

import io.realm.annotations.RealmModule;

/**
 * 播放器用户级数据库的表：取流VTDU信息、P2P信息、令牌
 */
@RealmModule(classes = {PlayVtduInfo.class, PlayP2pInfo.class, PlayP2pInfoGroup.class, PlayTokenInfo.class})
public class PlayUserEncryptModule {
}
