/*
 * Response body for a cloud-storage query about one device channel: BaseResp supplies the common
 * response part and cloudDevice carries the payload. CloudDeviceEntity describes the device and
 * its cloud service state, and holds a list of purchased ServiceListEntity records and an
 * OpenConditionEntity whose fields mirror keys of a service record. All three types are plain
 * holders with no logic, so every value read back is exactly the one last set. The entity types
 * are non-static inner classes, so creating one in code needs an enclosing instance, as in
 * outer.new CloudDeviceEntity().
 */
package com.hikvision.hikconnect.sdk.pre.model.cloud;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

import java.util.List;

public class CloudChannelInfo extends BaseResp{

    /**
     * Null until setCloudDevice is called, and getCloudDevice returns it as stored, so callers
     * must handle null before reading nested fields.
     */
    private CloudDeviceEntity cloudDevice;

    public void setCloudDevice(CloudDeviceEntity cloudDevice) {
        this.cloudDevice = cloudDevice;
    }

    public CloudDeviceEntity getCloudDevice() {
        return cloudDevice;
    }

    /**
     * Device-level view of the cloud service; numeric codes are plain ints with no range checks,
     * so any value passed to a setter comes back unchanged.
     */
    public class CloudDeviceEntity {
        private String deviceType;
        private boolean supportCard;
        private String devModel;
        private String ownerId;
        /**
         * channelNo and serial together name the channel, but each is set on its own and nothing
         * checks they belong together.
         */
        private int channelNo;
        /**
         * expireTime is a long while expireDate is a separate String, and nothing in this class
         * keeps the two in step.
         */
        private long expireTime;
        private String expireDate;
        private int storageTime;//默认云存储时长，单位：storageTimeUnit
        private OpenConditionEntity openCondition;
        /**
         * Unit for storageTime; the number means nothing without this code, and neither value is
         * converted here.
         */
        private int storageTimeUnit;
        /**
         * expireDay and validDay are separate ints; no method derives one from the other.
         */
        private int expireDay;
        private String serial;
        private String devicePicUrl;
        private long createTime;
        private boolean designateDevice;
        /**
         * Null if never set; getServiceList returns this same list object, so changes made through
         * it show up in this entity.
         */
        private List<ServiceListEntity> serviceList;
        private String devName;
        /**
         * subscribe and supportSubscribe are independent flags; setting one never changes the
         * other.
         */
        private boolean subscribe;
        /**
         * Held as an int, not a boolean, and accepts any int.
         */
        private int openTryCloudShield;
        private int validDay;
        private boolean supportSubscribe;
        private int onlineStatus;//设备在线状态
        /**
         * Kept apart from the status of each ServiceListEntity; the two codes are stored
         * independently.
         */
        private int status;//云服务状态码

        /**
         * Every setter below only assigns its field; none validates or updates another field.
         */
        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setSupportCard(boolean supportCard) {
            this.supportCard = supportCard;
        }

        public void setDevModel(String devModel) {
            this.devModel = devModel;
        }

        public void setChannelNo(int channelNo) {
            this.channelNo = channelNo;
        }

        public void setStorageTime(int storageTime) {
            this.storageTime = storageTime;
        }

        public void setSubscribe(boolean subscribe) {
            this.subscribe = subscribe;
        }

        public void setOnlineStatus(int onlineStatus) {
            this.onlineStatus = onlineStatus;
        }

        public void setValidDay(int validDay) {
            this.validDay = validDay;
        }

        public void setOpenTryCloudShield(int openTryCloudShield) {
            this.openTryCloudShield = openTryCloudShield;
        }

        public void setSupportSubscribe(boolean supportSubscribe) {
            this.supportSubscribe = supportSubscribe;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public void setDevName(String devName) {
            this.devName = devName;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public void setStorageTimeUnit(int storageTimeUnit) {
            this.storageTimeUnit = storageTimeUnit;
        }

        public void setExpireDay(int expireDay) {
            this.expireDay = expireDay;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public void setDevicePicUrl(String devicePicUrl) {
            this.devicePicUrl = devicePicUrl;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDesignateDevice(boolean designateDevice) {
            this.designateDevice = designateDevice;
        }

        public void setServiceList(List<ServiceListEntity> serviceList) {
            this.serviceList = serviceList;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public void setOpenCondition(OpenConditionEntity openCondition) {
            this.openCondition = openCondition;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Getters return the stored fields; boolean fields use the is prefix.
         */
        public String getDeviceType() {
            return deviceType;
        }

        public boolean isSupportCard() {
            return supportCard;
        }

        public String getDevModel() {
            return devModel;
        }

        public int getChannelNo() {
            return channelNo;
        }

        public int getStorageTime() {
            return storageTime;
        }

        public boolean isSubscribe() {
            return subscribe;
        }

        public int getOnlineStatus() {
            return onlineStatus;
        }

        public int getValidDay() {
            return validDay;
        }

        public int getOpenTryCloudShield() {
            return openTryCloudShield;
        }

        public boolean isSupportSubscribe() {
            return supportSubscribe;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public String getDevName() {
            return devName;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public int getStorageTimeUnit() {
            return storageTimeUnit;
        }

        public int getExpireDay() {
            return expireDay;
        }

        public String getSerial() {
            return serial;
        }

        public String getDevicePicUrl() {
            return devicePicUrl;
        }

        public long getCreateTime() {
            return createTime;
        }

        public boolean isDesignateDevice() {
            return designateDevice;
        }

        public List<ServiceListEntity> getServiceList() {
            return serviceList;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public OpenConditionEntity getOpenCondition() {
            return openCondition;
        }

        public int getStatus() {
            return status;
        }

        /**
         * One purchased service record in serviceList; it is a non-static inner class, so each
         * instance is bound to a CloudDeviceEntity.
         */
        public class ServiceListEntity {
            private long expireTime;//过期时间
            private int storageTime;//服务可存储时长，单位：storageTimeUnit
            private int storageTimeUnit;//服务可存储时长单位
            private String businessOrderNo;//业务订单号
            /**
             * serviceTime is read with serviceTimeUnit, as storageTime is with storageTimeUnit;
             * set each pair together so a number is never paired with a stale unit.
             */
            private int serviceTime; //售卖时间
            private int buyNum;//业务实际的购买数量
            private int id; //售卖时间id
            private int productCode; //业务编号
            private int effectImmediately;
            private int serviceTimeUnit;//业务时间单位
            private int productPayType; //业务支付模式
            private String familyServiceId;//套餐id
            /**
             * These device counts are Strings, not ints, so callers must parse them and handle
             * null or non-numeric text.
             */
            private String addFamilyDeviceNum;//多少设备可以叠加当前套餐实现套餐升级
            private String canFamilyDeviceNum;//多少设备可以使用当前套餐
            private String serviceType;//业务类型
            private int forceBinding;// 终端业务强制绑定类型
            private int status;//状态
            /**
             * effectTime and expireTime are both longs; nothing checks that a service takes effect
             * before it expires.
             */
            private long effectTime;//生效时间

            /**
             * Plain assignments with no checks, like the setters of the enclosing class.
             */
            public void setServiceType(String serviceType) {
                this.serviceType = serviceType;
            }

            public void setFamilyServiceId(String familyServiceId) {
                this.familyServiceId = familyServiceId;
            }

            public void setForceBinding(int forceBinding) {
                this.forceBinding = forceBinding;
            }

            public void setBuyNum(int buyNum) {
                this.buyNum = buyNum;
            }

            public void setStorageTime(int storageTime) {
                this.storageTime = storageTime;
            }

            public void setProductPayType(int productPayType) {
                this.productPayType = productPayType;
            }

            public void setAddFamilyDeviceNum(String addFamilyDeviceNum) {
                this.addFamilyDeviceNum = addFamilyDeviceNum;
            }

            public void setServiceTime(int serviceTime) {
                this.serviceTime = serviceTime;
            }

            public void setServiceTimeUnit(int serviceTimeUnit) {
                this.serviceTimeUnit = serviceTimeUnit;
            }

            public void setBusinessOrderNo(String businessOrderNo) {
                this.businessOrderNo = businessOrderNo;
            }

            public void setExpireTime(long expireTime) {
                this.expireTime = expireTime;
            }

            public void setProductCode(int productCode) {
                this.productCode = productCode;
            }

            public void setStorageTimeUnit(int storageTimeUnit) {
                this.storageTimeUnit = storageTimeUnit;
            }

            public void setEffectImmediately(int effectImmediately) {
                this.effectImmediately = effectImmediately;
            }

            public void setCanFamilyDeviceNum(String canFamilyDeviceNum) {
                this.canFamilyDeviceNum = canFamilyDeviceNum;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setEffectTime(long effectTime) {
                this.effectTime = effectTime;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getServiceType() {
                return serviceType;
            }

            public String getFamilyServiceId() {
                return familyServiceId;
            }

            public int getForceBinding() {
                return forceBinding;
            }

            public int getBuyNum() {
                return buyNum;
            }

            public int getStorageTime() {
                return storageTime;
            }

            public int getProductPayType() {
                return productPayType;
            }

            public String getAddFamilyDeviceNum() {
                return addFamilyDeviceNum;
            }

            public int getServiceTime() {
                return serviceTime;
            }

            public int getServiceTimeUnit() {
                return serviceTimeUnit;
            }

            public String getBusinessOrderNo() {
                return businessOrderNo;
            }

            public long getExpireTime() {
                return expireTime;
            }

            public int getProductCode() {
                return productCode;
            }

            public int getStorageTimeUnit() {
                return storageTimeUnit;
            }

            public int getEffectImmediately() {
                return effectImmediately;
            }

            public String getCanFamilyDeviceNum() {
                return canFamilyDeviceNum;
            }

            public int getId() {
                return id;
            }

            public long getEffectTime() {
                return effectTime;
            }

            public int getStatus() {
                return status;
            }
        }

        /**
         * Conditions for opening a service, stated in the terms of a ServiceListEntity so the two
         * can be compared field by field.
         */
        public class OpenConditionEntity {
            private int number;//开卡年限
            /**
             * businessCode is a String but the productCode it corresponds to is an int, so one
             * side must be converted: productCode 5 matches businessCode "5" only after
             * String.valueOf or Integer.parseInt.
             */
            private String businessCode;//对应ServiceListEntity的 productCode键
            private int storageTime;//对应ServiceListEntity的 storageTime键
            private int storageTimeUnit;//对应ServiceListEntity的 storageTimeUnit键
            private int serviceTime; //对应ServiceListEntity的 serviceTime键
            /**
             * openType has no matching field in ServiceListEntity.
             */
            private int openType;
            private int serviceTimeUnit;//对应ServiceListEntity的 serviceTimeUnit键


            /**
             * Setters only assign; a mismatch with a ServiceListEntity is not detected here.
             */
            public void setNumber(int number) {
                this.number = number;
            }

            public void setBusinessCode(String businessCode) {
                this.businessCode = businessCode;
            }

            public void setStorageTime(int storageTime) {
                this.storageTime = storageTime;
            }

            public void setStorageTimeUnit(int storageTimeUnit) {
                this.storageTimeUnit = storageTimeUnit;
            }

            public void setServiceTime(int serviceTime) {
                this.serviceTime = serviceTime;
            }

            public void setOpenType(int openType) {
                this.openType = openType;
            }

            public void setServiceTimeUnit(int serviceTimeUnit) {
                this.serviceTimeUnit = serviceTimeUnit;
            }

            /**
             * Getters return values as stored, ready for comparison with the matching
             * ServiceListEntity getters.
             */
            public int getNumber() {
                return number;
            }

            public String getBusinessCode() {
                return businessCode;
            }

            public int getStorageTime() {
                return storageTime;
            }

            public int getStorageTimeUnit() {
                return storageTimeUnit;
            }

            public int getServiceTime() {
                return serviceTime;
            }

            public int getOpenType() {
                return openType;
            }

            public int getServiceTimeUnit() {
                return serviceTimeUnit;
            }

        }
    }
}
