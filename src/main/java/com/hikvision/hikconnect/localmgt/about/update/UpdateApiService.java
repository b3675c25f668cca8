package com.hikvision.hikconnect.localmgt.about.update;

/**
 * 版本更新API接口
 */
public interface UpdateApiService {
}
