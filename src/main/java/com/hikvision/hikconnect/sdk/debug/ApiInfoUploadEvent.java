/*
 * Debug event identified to BaseDebugEvent by the fixed key "api_info_upload".
 */
package com.hikvision.hikconnect.sdk.debug;

public class ApiInfoUploadEvent extends BaseDebugEvent{

    public ApiInfoUploadEvent() {
        super("api_info_upload");
    }

}
