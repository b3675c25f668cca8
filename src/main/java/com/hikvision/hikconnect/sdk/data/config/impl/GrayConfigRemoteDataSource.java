/*
 * Fetches gray configs from the server through a ConfigApi created on the alternate domain
 * Retrofit. It turns the reply map into a list tagged with each gray type, and saves any non-empty
 * list to the local store through GrayConfigRepository before returning it.
 */
package com.hikvision.hikconnect.sdk.data.config.impl;

import com.hikvision.hikconnect.sdk.data.config.GrayConfigDataSource;
import com.hikvision.hikconnect.sdk.data.config.GrayConfigRepository;
import com.hikvision.hikconnect.sdk.pre.http.api.ConfigApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.config.GrayConfigResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.pre.model.config.GrayConfig;
import com.hikvision.hikconnect.sdk.pre.model.config.GrayConfigType;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GrayConfigRemoteDataSource extends BaseDataSource implements GrayConfigDataSource {
    private ConfigApi configApi;

    public GrayConfigRemoteDataSource(BaseRepository repository) {
        super(repository);
        configApi = RetrofitFactory.getDomainRetrofitAlt().create(ConfigApi.class);
    }

    public final List<GrayConfig> fetchGrayConfigs(GrayConfigType[] types) throws YSNetSDKException {
        // Joins the type keys with commas, for example keys 1 and 3 become "1,3".
        StringBuilder sb = new StringBuilder();
        for (GrayConfigType type : types) {
            sb.append(type.getKey());
            sb.append(',');
        }

        // Drops the trailing comma; an empty types array leaves the builder empty, so this throws
        // StringIndexOutOfBoundsException and callers must pass at least one type.
        sb.deleteCharAt(sb.length() - 1);

        List<GrayConfig> result = new ArrayList<>();
        GrayConfigResp response = configApi.getGrayConfig(sb.toString()).execute();

        // Map keys are gray types as decimal strings (a non-numeric key throws
        // NumberFormatException); a null value still yields a GrayConfig carrying only its type,
        // so every returned key appears in the result.
        for(Map.Entry<String, GrayConfig> entry : response.grayConfigInfos.entrySet()) {
            if (entry.getValue() == null) {
                result.add(new GrayConfig(Integer.parseInt(entry.getKey()), null, null));
            } else {
                entry.getValue().setGrayType(Integer.parseInt(entry.getKey()));
                result.add(entry.getValue());
            }
        }

        // The local save runs only when at least one entry came back.
        if (result.size() > 0) {
            GrayConfigRepository.saveGrayConfigs(result).local();
        }

        return result;
    }

}
