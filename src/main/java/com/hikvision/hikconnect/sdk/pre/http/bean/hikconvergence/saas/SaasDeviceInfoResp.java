/*
 * Models a SaaS response whose data is a list of per-device entries, with the shared response
 * fields coming from BaseRespSaaS. Each DataEntity carries a device serial, an integer category,
 * three enable flags, a tenant flag, a group id and a list of ExpPolicyEntity policies, all
 * reached through plain getters and setters.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.ExpPolicyEntity;

import java.util.List;

public class SaasDeviceInfoResp extends BaseRespSaaS {

    /**
     * Stays null until setData assigns it, so getData can return null and callers should check
     * before iterating.
     */
    private List<DataEntity> data;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Non-static inner class, so creating one directly in code needs an enclosing
     * SaasDeviceInfoResp instance, as in resp.new DataEntity().
     */
    public class DataEntity {

        private String deviceSerial;
        private int deviceCategory;
        private boolean enable;
        private boolean tempEnable;
        private boolean healthCheckEnable;
        private List<ExpPolicyEntity> policys;
        private boolean tenant;
        private String groupId;

        public void setDeviceSerial(String deviceSerial) {
            this.deviceSerial = deviceSerial;
        }

        public void setDeviceCategory(int deviceCategory) {
            this.deviceCategory = deviceCategory;
        }

        public void setPolicys(List<ExpPolicyEntity> policys) {
            this.policys = policys;
        }

        public void setTenant(boolean tenant) {
            this.tenant = tenant;
        }


        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean isTempEnable() {
            return tempEnable;
        }

        public boolean isHealthCheckEnable() {
            return healthCheckEnable;
        }

        public void setHealthCheckEnable(boolean healthCheckEnable) {
            this.healthCheckEnable = healthCheckEnable;
        }

        public void setTempEnable(boolean tempEnable) {
            this.tempEnable = tempEnable;
        }

        public String getDeviceSerial() {
            return deviceSerial;
        }

        public int getDeviceCategory(){
            return deviceCategory;
        }

        /**
         * Returns the stored list itself rather than a copy, so changes a caller makes to it show
         * up in this entry.
         */
        public List<ExpPolicyEntity> getPolicys() {
            return policys;
        }

        public boolean isTenant() {
            return tenant;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }
}
