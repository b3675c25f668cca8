/*
 * Message record that extends SaasSiteDeviceInfo with company contact details, a creation time,
 * status flags and two nested Parcelable objects, so it can be passed between Android components
 * through a Parcel. The protected Parcel constructor is reached through CREATOR.createFromParcel.
 * It rebuilds an instance by reading the superclass part first and then this class's fields, and
 * writeToParcel emits them in that same sequence. Apart from the public ezvMsgId, the fields are
 * reached only through plain getters and setters, which hold no logic.
 */
package com.hikvision.hikconnect.sdk.pre.model.hikconvergence;

import android.os.Parcel;
import android.os.Parcelable;

public class SaasMessageInfo extends SaasSiteDeviceInfo implements Parcelable {
    private String appKey;
    private String logo;
    public String ezvMsgId;
    private String companyName;
    private String ownerAccount;
    private String phone;
    private String addr;
    private String email;
    private String intro;
    private long createTime;
    private FlowGroupInfo flowGroup;

    private int pushStatus;
    private int readStatus;
    private int consumed;
    private int siteCategoryEnum;
    private String acceptance;
    /**
     * Defaults to 0 only for the no-argument constructor; an instance rebuilt from a Parcel takes
     * whatever value was written.
     */
    private int isArc = 0;
    private ExtEntity ext;

    public SaasMessageInfo() {
    }

    /**
     * Reads must match writeToParcel exactly in count, type and order, because a Parcel carries no
     * field names. Inserting, moving or dropping one read shifts every later value; e.g. an extra
     * readString placed before createTime would make readLong consume the wrong bytes.
     */
    protected SaasMessageInfo(Parcel in) {
        super(in);
        pushStatus = in.readInt();
        companyName = in.readString();
        ownerAccount = in.readString();
        phone = in.readString();
        createTime = in.readLong();
        intro = in.readString();
        ezvMsgId = in.readString();
        logo = in.readString();
        appKey = in.readString();
        readStatus = in.readInt();
        isArc = in.readInt();
        addr = in.readString();
        email = in.readString();
        // The class loader of each nested type is passed so the Parcel can resolve that type's
        // CREATOR; a null written by writeParcelable comes back as null.
        ext = in.readParcelable(ExtEntity.class.getClassLoader());
        flowGroup = in.readParcelable(FlowGroupInfo.class.getClassLoader());
        siteCategoryEnum = in.readInt();
        consumed = in.readInt();
        acceptance = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first, matching the super(in) call that begins the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(pushStatus);
        dest.writeString(companyName);
        dest.writeString(ownerAccount);
        dest.writeString(phone);
        dest.writeLong(createTime);
        dest.writeString(intro);
        dest.writeString(ezvMsgId);
        dest.writeString(logo);
        dest.writeString(appKey);
        dest.writeInt(readStatus);
        dest.writeInt(isArc);
        dest.writeString(addr);
        dest.writeString(email);
        // flags is passed on so the nested objects are written in the same write context.
        dest.writeParcelable(ext, flags);
        dest.writeParcelable(flowGroup, flags);
        dest.writeInt(siteCategoryEnum);
        dest.writeInt(consumed);
        dest.writeString(acceptance);
    }


    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are carried in the Parcel.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild SaasMessageInfo objects and
     * arrays from a Parcel.
     */
    public static final Creator<SaasMessageInfo> CREATOR = new Creator<SaasMessageInfo>() {
        @Override
        public SaasMessageInfo createFromParcel(Parcel in) {
            return new SaasMessageInfo(in);
        }

        @Override
        public SaasMessageInfo[] newArray(int size) {
            return new SaasMessageInfo[size];
        }
    };

    public void setExt(ExtEntity ext) {
        this.ext = ext;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getSiteCategoryEnum() {
        return siteCategoryEnum;
    }

    public int getConsumed() {
        return consumed;
    }

    public String getAcceptance() {
        return acceptance;
    }

    public void setAcceptance(String acceptance) {
        this.acceptance = acceptance;
    }

    public void setConsumed(int consumed) {
        this.consumed = consumed;
    }

    public void setSiteCategoryEnum(int siteCategoryEnum) {
        this.siteCategoryEnum = siteCategoryEnum;
    }

    public ExtEntity getExt() {
        return ext;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public int getPushStatus() {
        return pushStatus;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public String getPhone() {
        return phone;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getIntro() {
        return intro;
    }

    public String getLogo() {
        return logo;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAddr() {
        return addr;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The accessor pair is named FlowGroupInfo while the backing field is flowGroup; both work on
     * the same reference.
     */
    public FlowGroupInfo getFlowGroupInfo() {
        return flowGroup;
    }

    public void setFlowGroupInfo(FlowGroupInfo flowGroupInfo) {
        this.flowGroup = flowGroupInfo;
    }

    public int getIsArc() {
        return isArc;
    }

    public void setIsArc(int isArc) {
        this.isArc = isArc;
    }
}
