/*
 * Holds an AxiomApi client created from the ISAPIFactory emitter when the data source is
 * constructed. It defines no request methods of its own, and the client field is public so it can
 * be used directly.
 */
package com.hikvision.hikconnect.sdk.data.device.impl;

import com.hikvision.hikconnect.sdk.data.device.AxiomDataSource;
import com.hikvision.hikconnect.sdk.pre.http.ext.isapi.ISAPIFactory;
import com.hikvision.hikconnect.sdk.pre.http.ext.isapi.apis.AxiomApi;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;

public class AxiomRemoteDataSource extends BaseDataSource implements AxiomDataSource {
    public AxiomApi axiomApi;

    public AxiomRemoteDataSource(BaseRepository repository) {
        super(repository);
        axiomApi = ISAPIFactory.INSTANCE.getEmitter().create(AxiomApi.class);
    }

}
