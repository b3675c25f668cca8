/*
 * Lazily creates the one AlarmAlertSettingsRepository that the request classes pass into each
 * AlarmAlertSettingsRemoteDataSource they build.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.ys.ezdatasource.BaseRepository;

public class AlarmAlertSettingsRepository extends BaseRepository {
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AlarmAlertSettingsRepository instance;

    private AlarmAlertSettingsRepository() {
    }

    static AlarmAlertSettingsRepository getInstance() {
        if (instance == null) {
            synchronized (AlarmAlertSettingsRepository.class) {
                if (instance == null) {
                    instance = new AlarmAlertSettingsRepository();
                }
            }
        }
        return instance;
    }
}
