/*
 * Fetches a given number of cloud-play tokens from the server through GlobalHolder.remoteParam.
 * The request has only a remote step, so nothing is cached locally. An exception from the fetch
 * becomes the request's error.
 */
package com.ys.ezplayer.data.datasource;

import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezplayer.common.GlobalHolder;

import java.util.List;

/**
 * 云播令牌：从服务器按个数获取
 */
public class PlayTokenRepository extends BaseRepository {

    /**
     * Never instantiated; only the static factory is used.
     */
    private PlayTokenRepository() {
    }

    public static DataRequest<List<String>, Exception> fetchTokens(final int count) {
        return new BaseDataRequest<List<String>, Exception>() {
            @Override
            public List<String> rawRemote(Object preResult) throws Exception {
                return GlobalHolder.remoteParam.getTokenList(count);
            }
        };
    }
}
