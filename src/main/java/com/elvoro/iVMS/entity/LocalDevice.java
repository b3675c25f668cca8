/*
 * Holds a device added by address and port, with its connection settings, channel lists and
 * alarm-output settings, and presents it through the SDK's IDeviceInfo interface. Channels enter
 * through addChannels or addChannel under channelLock into two lists: every channel, and the
 * subset with audioEnabled set; the read methods hand out copies. toDbBean and fromDbBean copy the
 * persisted fields to and from DBLocalDevice, and toDeviceInfoEx builds an SDK DeviceInfoEx. Login
 * state is a lazily created DeviceLoginInfo keyed by resolved address and port, and the
 * verification code lives in StreamVariables.localDeviceVerifyCode under the serial suffix taken
 * from region.
 */
package com.elvoro.iVMS.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.data.variable.StreamVariables;
import com.hikvision.hikconnect.sdk.device.DeviceAbility;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.device.DeviceLoginInfo;
import com.hikvision.hikconnect.sdk.device.ICameraInfo;
import com.hikvision.hikconnect.sdk.device.IDeviceInfo;
import com.hikvision.hikconnect.sdk.device.update.DeviceUpdateManager;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;
import com.hikvision.hikconnect.sdk.util.ConnectionDetector;
import com.hikvision.hikconnect.sdk.util.DevPwdUtil;
import com.hikvision.hikconnect.sdk.util.GlobalVariable;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_NETCFG_V30;
import com.elvoro.iVMS.base.ByteArrayUtil;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.database.bean.DBLocalDevice;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackConvertDeviceCompress;
import com.ys.devicemgr.DeviceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本地设备
 */
public class LocalDevice extends BaseDevice implements IDeviceInfo{

    /**
     * 设备类型
     */
    public int type;

    /**
     * 设备密码
     */
    public String password;

    /**
     * 重连次数
     */
    private int retryCount = 0;

    /**
     * 注册方式
     */
    public DeviceConstant.REG_MODE_TYPE_ENUM registrationMode = DeviceConstant.REG_MODE_TYPE_ENUM.DDNS;

    /**
     * 地址
     */
    public String address = "";

    /**
     * 端口
     */
    public int port = 8000;

    /**
     * 模拟通道数
     */
    public int analogChannelNum = 0;

    /**
     * 模拟起始通道
     */
    public int analogStartChannel = 1;

    /**
     * IP通道数
     */
    public int digitalChannelNum = 0;

    /**
     * IP起始通道
     */
    public int digitalStartChannel = 33;

    /**
     * 返回的用户ID
     */
    public int userId = -1;
    /**
     * Copied to DBLocalDevice.protocol in toDbBean and back in fromDbBean; nothing else in this
     * class reads it.
     */
    public int protocol = 0;                            	/* 协议类型 */

    /**
     * Private with no accessor, so it changes only through fromDbBean and is written out only by
     * toDbBean.
     */
    private int proxyMode = 1; // 代理模式

    /**
     * 用户名
     */
    public String userName = "";

    /**
     * 序列号
     */
    public String serialNumber = "";

    /**
     * 对外RTSP端口
     */
    public int rtspPort = 7071;

    /**
     * 对外HTTP端口
     */
    public int handle = -1;

    public int encryption = 0;

    /**
     * Separate from the public type field that getType returns; this one is set only by fromDbBean
     * and saved by toDbBean.
     */
    private int deviceType;

    /**
     * Persisted with the device and passed to DeviceInfoEx.setSessionId in toDeviceInfoEx.
     */
    private int storeId;

    /**
     * Every added channel goes here; alarmChannels below holds only those whose audioEnabled was
     * true when added, so it is always a subset of this list.
     */
    private final ArrayList<LocalChannel> analogChannels = new ArrayList<>();
    private final ArrayList<LocalChannel> alarmChannels = new ArrayList<>();
    /**
     * Guards both channel lists; every add, clear, search and copy of them runs inside this
     * monitor, and getters return copies so callers can iterate without holding it.
     */
    private final Object channelLock = new Object();

    // 设备输出 输入报警配置信息
    public static class OutputAlarmConfig implements Parcelable
    {
        /**
         * Default false; only the public constructor sets it to true, and a parcel round trip
         * preserves whatever it held.
         */
        private boolean valid = false;
        public boolean enabled = false;
        public String name = null;
        public int outputNo = -1;

        /**
         * Reads valid, enabled, name and outputNo in exactly the order writeToParcel writes them;
         * changing one order without the other scrambles the fields.
         */
        protected OutputAlarmConfig(Parcel in) {
            valid = in.readByte() != 0;
            enabled = in.readByte() != 0;
            name = in.readString();
            outputNo = in.readInt();
        }

        public static final Creator<OutputAlarmConfig> CREATOR = new Creator<OutputAlarmConfig>() {
            @Override
            public OutputAlarmConfig createFromParcel(Parcel in) {
                return new OutputAlarmConfig(in);
            }

            @Override
            public OutputAlarmConfig[] newArray(int size) {
                return new OutputAlarmConfig[size];
            }
        };

        /**
         * Marks the entry valid, unlike an instance rebuilt from a parcel, which keeps the written
         * flag.
         */
        public OutputAlarmConfig(int no, boolean opened, String label){
            outputNo = no;
            valid = true;
            enabled = opened;
            name = label;
        }
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Booleans travel as single bytes, 1 for true and 0 for false, matching the readByte()
            // != 0 test on the way back.
            dest.writeByte((byte) (valid ? 1 : 0));
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeString(name);
            dest.writeInt(outputNo);
        }
    }

    // 输出报警配置
    public final ArrayList<OutputAlarmConfig> outputAlarmConfigs = new ArrayList<>();
    /**
     * Only getOutputAlarmConfigs takes this lock, and it returns the shared list itself rather
     * than a copy, unlike the channel getters.
     */
    public final Object alarmLock = new Object();

    /**
     * 当前正在使用的索引
     */
    public int playbackIndex = -1;

    public DeviceConstant.DDNS_DEVICE_SERVER_STATUS ddnsServerStatus = DeviceConstant.DDNS_DEVICE_SERVER_STATUS.NORMAL;//ddns服务器状态


    /**
     * toDeviceInfoEx copies this into a new DeviceAbility field by field.
     */
    public final LocalDeviceAbility ability = new LocalDeviceAbility();

    // 回放转换设备压缩码率
    public final PlaybackConvertDeviceCompress playbackConverter = new PlaybackConvertDeviceCompress();
    // 最后一次修改的时间
    public long lastUpdateTime = 0;
    public String extraInfo = null;

    // 轮询间隔
    private int pollInterval = 5;
    private DeviceLoginInfo mLoginInfo = null;

    /**
     * On first call builds the login info from the resolved address and port and caches it; later
     * changes to address or port do not replace the cached instance.
     */
    public final DeviceLoginInfo getLoginInfo() {
        mLoginInfo = mLoginInfo != null ? mLoginInfo : DeviceLoginInfo.getInstance(getResolvedAddress(), port);
        return mLoginInfo;
    }

    @Override
    public final void setId(long id) {
        this.id = id;
    }

    @Override
    public final String getDeviceRegion() {
        return region;
    }

    @Override
    public final void setDeviceRegion(String region) {
        this.region = region;
    }

    public final void setRegistrationMode(DeviceConstant.REG_MODE_TYPE_ENUM mode){
        registrationMode = mode;
    }

    /**
     * Runs address through ConnectionDetector.getIpAddress with true on every call; the result is
     * not cached, unlike the login info.
     */
    public final String getResolvedAddress() {
        return ConnectionDetector.getIpAddress(address, true);
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final void setName(String name) {
        this.name = name;
    }

    public final int getDigitalStartChannel() {
        return digitalStartChannel;
    }

    /**
     * Stores the level as the login info's handle, the same value getSignalLevel and getAlarmCount
     * return.
     */
    public final void setLoginLevel(int level) {
        getLoginInfo().setHandle(level);
    }

    public final int getType() {
        return type;
    }

    public final void incrementRetry() {
        // Counts attempts on the shared login info rather than on this object.
        getLoginInfo().loginCount++;
    }

    public final int getUserId() {
        return userId;
    }

    public final void setPollInterval(int pollInterval) {
        this.pollInterval = pollInterval;
    }

    public final int getPollInterval() {
        return pollInterval;
    }

    /**
     * 获取本地设备的验证码
     */
    public final String getStoredPassword() {
        // A region that yields no serial suffix returns an empty string without consulting the
        // code map.
        if (TextUtils.isEmpty(Utils.extractSerialSuffix(region))) {
            return "";
        }
        return StreamVariables.localDeviceVerifyCode.getValueFor(Utils.extractSerialSuffix(region));
    }

    /**
     * 设置本地设备验证码
     *
     * @param pw
     */
    public final void setPassword(String pw) {
        // The field is always set, but the shared map and SDK device are touched only when region
        // yields a suffix; an empty pw is still put in the map yet not pushed to the SDK device
        // info or DevPwdUtil.
        password = pw;
        if (!TextUtils.isEmpty(Utils.extractSerialSuffix(region))) {
            StreamVariables.localDeviceVerifyCode.put(Utils.extractSerialSuffix(region), pw);

            // 修改IDeviceInfo的密码
            DeviceInfoExt deviceInfo = (DeviceInfoExt) DeviceManager.getDevice(Utils.extractSerialSuffix(region)).local();
            if (deviceInfo != null && !TextUtils.isEmpty(pw)) {
                deviceInfo.getDeviceInfoEx().setPassword(pw);

                // 保存安全性密码
                DevPwdUtil.savePasswordByMode(Utils.extractSerialSuffix(region), pw, deviceInfo.getDeviceSupport().getSupportChangeSafePasswd());
            }
        }
    }

    public final boolean isSameDevice(BaseDevice obj) {
        if (!(obj instanceof LocalDevice))
            return false;
        LocalDevice d = (LocalDevice) obj;
        return address.equals(d.address) && port == d.port;
    }

    public final void clearChannels() {

        // Both lists are cleared in one locked step so the audio subset never keeps channels the
        // full list has dropped.
        synchronized (channelLock) {
            analogChannels.clear();
            alarmChannels.clear();
        }
    }

    public final void addChannels(ArrayList<LocalChannel> channels) {

        // Null or empty input is a no-op; duplicates are not checked, so adding the same list
        // twice doubles every entry.
        if (null == channels || channels.isEmpty())
            return;
        synchronized (channelLock) {
            for (LocalChannel channel : channels) {
                if (channel.audioEnabled) {
                    alarmChannels.add(channel);
                }
            }
            analogChannels.addAll(channels);
        }
    }

    public final boolean addChannel(BaseChannel chl) {
        boolean success = true;
        synchronized (channelLock) {
            // Any BaseChannel that is not a LocalChannel throws ClassCastException here; otherwise
            // the method always reports true.
            LocalChannel ch = (LocalChannel) chl;
            if (ch.audioEnabled) {
                alarmChannels.add(ch);
            }
            analogChannels.add(ch);
        }

        return success;
    }

    public final LocalChannel findChannelById(int channelId) {

        synchronized (channelLock) {
            for (LocalChannel ch : analogChannels) {
                // Channels are matched on getVersion(), and the first match in insertion order
                // wins.
                if (ch.getVersion() == channelId) {
                    return ch;
                }
            }
        }
        return null;
    }

    public final LocalChannel findChannel(int type, int id) {
        synchronized (channelLock) {
            for (LocalChannel ch : analogChannels) {
                // Both the channel type and getVersion() must match; null when none does.
                if (type == ch.getType() && ch.getVersion() == id) {
                    return ch;
                }
            }
        }
        return null;
    }

    public final ArrayList<LocalChannel> getAnalogChannels() {
        synchronized (channelLock) {
            // Shallow copy: the list is new but the LocalChannel objects are shared with this
            // device.
            return (ArrayList<LocalChannel>) analogChannels.clone();
        }
    }

    /**
     * 获取通道个数
     */
    public final int getAnalogChannelCount() {
        synchronized (channelLock) {
            return analogChannels.size();
        }
    }

    /**
     * 获取开通音频的通道
     */
    public final ArrayList<LocalChannel> getAlarmChannels() {
        synchronized (channelLock) {
            ArrayList<LocalChannel> alarmChannelsCopy = (ArrayList<LocalChannel>) this.alarmChannels.clone();
            // When hasNewVersion is false, only the first restricted channel is removed; with
            // channels A, restricted R1, restricted R2 the result is A and R2. Breaking right
            // after remove ends the for-each before its iterator can throw
            // ConcurrentModificationException.
            if (!GlobalVariable.hasNewVersion.get()) {
                // 只移除第一个符合条件的通道
                for (LocalChannel channel : alarmChannelsCopy) {
                    if (channel.isRestricted()) {
                        alarmChannelsCopy.remove(channel);
                        break;
                    }
                }
            }
            return alarmChannelsCopy;
        }
    }

    /**
     * 返回报警相关配置
     */
    public final ArrayList<OutputAlarmConfig> getOutputAlarmConfigs() {
        synchronized (alarmLock) {
            return outputAlarmConfigs;
        }
    }

    /**
     * 获取开通音频的通道个数
     */
    public final int getEnabledChannelCount() {
        synchronized (channelLock) {
            // Counts after the restricted-channel rule in getAlarmChannels; re-entering
            // channelLock there is allowed because Java monitors are reentrant.
            return getAlarmChannels().size();
        }
    }

    /**
     * 设备转DB
     */
    public final DBLocalDevice toDbBean() {
        DBLocalDevice db = new DBLocalDevice();

        db.deviceAddress = address;
        db.storeId = storeId;
        db.channelNum = analogChannelNum;
        db.startChannel = analogStartChannel;
        db.setSerialNo(serialNumber);
        db.setLoginName(userName);
        db.rtspPort = rtspPort;
        db.deviceFlag = deviceFlag;

        db.deviceType = deviceType;
        db.handle = handle;
        db.setDeviceId(getId());
        db.ipChannelNum = digitalChannelNum;
        db.startIpChannel = digitalStartChannel;
        db.encryption = encryption;
        db.setDisplayName(getDisplayName());
        db.channelLimit = getChannelLimit();
        db.port = port;

        // The enum is stored as its int mode value and restored through getMode in fromDbBean.
        db.regMode = registrationMode.getModeValue();

        db.setRegion(region);
        db.setDeviceName(name);

        //存储协议类型
        db.protocol = protocol;
        //存储代理模式
        db.proxyMode = proxyMode;

        // 存储额外信息
        db.extraInfo = extraInfo;
        //存储轮询间隔
        db.pollInterval = pollInterval;
        // The saved password comes from the shared code map, not the password field, so it is
        // empty when region yields no suffix.
        db.loginPassword = getStoredPassword();

        return db;
    }

    /**
     * DB转设备
     *
     * @param db
     */
    public final void fromDbBean(DBLocalDevice db) {

        // Restores only the persisted fields; the password field, type, channel lists and cached
        // login info are left as they were.
        address = db.deviceAddress;
        storeId = db.storeId;
        analogChannelNum = db.channelNum;
        analogStartChannel = db.startChannel;
        serialNumber = db.getSerialNo();
        userName = db.getLoginName();
        rtspPort = db.rtspPort;
        deviceFlag = db.deviceFlag;

        deviceType = db.deviceType;
        handle = db.handle;
        id = db.getDeviceId();
        digitalChannelNum = db.ipChannelNum;
        digitalStartChannel = db.startIpChannel;
        encryption = db.encryption;
        setDisplayName(db.getDisplayName());
        setChannelLimit(db.channelLimit);
        port = db.port;

        registrationMode = DeviceConstant.REG_MODE_TYPE_ENUM.getMode(db.regMode);

        region = db.getRegion();
        name = db.getDeviceName();

        //存储协议类型
        protocol = db.protocol;
        //存储代理模式
        proxyMode = db.proxyMode;

        // 存储额外信息
        extraInfo = db.extraInfo;
        //轮询时间间隔
        pollInterval = db.pollInterval;
    }

    @Override
    public final String getAlias() {
        return getName();
    }

    @Override
    public final boolean isDeviceOnline() {
        return true;
    }

    @Override
    public final List<? extends ICameraInfo> getCameraList() {
        synchronized (channelLock) {
            // Built from getAlarmChannels, so only audio-enabled channels appear, after the
            // restricted-channel rule.
            List<ICameraInfo> dev = new ArrayList<>();

            dev.addAll(getAlarmChannels());

            return dev;
        }
    }

    @Override
    public final int getDeviceType2() {
        return getEnabledChannelCount();
    }

    @Override
    public final DeviceModel getDeviceModel() {

        int chCount = this.getEnabledChannelCount();
        // More than one enabled channel reports NVR; zero or one reports IPC, so 2 gives NVR and 1
        // gives IPC.
        return chCount > 1 ? DeviceModel.NVR : DeviceModel.IPC;
    }


    @Override
    public final boolean isUpgradable() {
        return isUpgradeAvailable();
    }

    @Override
    public final int getHttpPort() {
        return handle;
    }

    @Override
    public final int getRtspPort() {
        return handle;
    }

    @Override
    public final String getDeviceSerial() {
        return Long.toString(getId());
    }

    @Override
    public final boolean isLocked() {
        return LocalDeviceBusiness.getInstance().isDeviceOnline(this);
    }

    @Override
    public final long getCreateTime() {
        return getId();
    }

    @Override
    public final boolean isDisabled() {
        int chCount = this.getEnabledChannelCount();
        // True exactly when one enabled channel remains; zero or several give false.
        return chCount == 1 ? true : false;
    }

    @Override
    public final int getProtocolVersion() {
        return getEnabledChannelCount();
    }

    @Override
    public final List<? extends ICameraInfo> getChannelList() {

        // Entries whose getType() is 3 are dropped; every other camera from getCameraList is kept
        // in order.
        List<ICameraInfo> list = (List<ICameraInfo>) getCameraList();
        List<ICameraInfo> pass = new ArrayList<>();
        Iterator<ICameraInfo> it = list.iterator();
        while (it.hasNext()) {
            ICameraInfo local = it.next();
            if (local.getType() != 3) {
                pass.add(local);
            }
        }
        return pass;
    }

    @Override
    public final String getDeviceVersion() {
        // Uses serialNumber, whereas the password and toDeviceInfoEx serial come from region.
        return Utils.extractSerialSuffix(serialNumber);
    }

    @Override
    public final boolean isOwner() {
        return false;
    }

    @Override
    public final String getOwnerName() {
        return null;
    }

    @Override
    public final boolean isBound() {

        // A level of -1 returns false before the try block, so refresh is skipped on that path
        // only.
        int netStatus = getSignalLevel();
        if (netStatus == -1) {
            return false;
        }

        boolean isBinded = false;

        try {
            NET_DVR_NETCFG_V30 NETCFG_V30 = new NET_DVR_NETCFG_V30();
            // Fetches the network configuration into NET_DVR_NETCFG_V30 using the login handle; a
            // failed fetch returns false, and the finally block still saves the device.
            if (!HCNetSDK.getInstance().NET_DVR_GetDVRConfig(getLoginInfo().getHandle(), 1000, 0, NETCFG_V30)) {
                return false;
            }

            byte[] byEthIp = ByteArrayUtil.truncateAtNull(NETCFG_V30.struEtherNet[0].struDVRIP.sIpV4);
            // new String(byte[]) decodes with the platform default charset.
            String strEthIp = new String(byEthIp);

            byte[] byEthIp2 = ByteArrayUtil.truncateAtNull(NETCFG_V30.struEtherNet[1].struDVRIP.sIpV4);
            String strEthIp2 = new String(byEthIp2);

            byte[] byPPPoeIp = ByteArrayUtil.truncateAtNull(NETCFG_V30.struPPPoE.struPPPoEIP.sIpV4);
            String strPPPoeIp = new String(byPPPoeIp);

            // The null and PPPoE checks run first, so an address equal to the PPPoE IP is unbound
            // even if an Ethernet entry also matches it.
            if (getResolvedAddress() == null || getResolvedAddress().equals(strPPPoeIp)) {
                isBinded = false;
            } else if (getResolvedAddress().equals(strEthIp) || getResolvedAddress().equals(strEthIp2)) {
                //指定地址同当前 以太网0地址或以太网1地址同， 表明该设备已经绑定
                isBinded = true;
            } else {
                isBinded = false;
            }
        } finally {
            //每次判读时刷新设备状态
            refresh();
        }
        return isBinded;
    }

    @Override
    public final boolean isPtzSupported() {
        return false;
    }

    @Override
    public final boolean isDefaultPassword() {
        return false;
    }

    @Override
    public final int getAlarmCount() {
        return getLoginInfo().getHandle();
    }

    @Override
    public final boolean isFavorite() {
        return false;
    }

    @Override
    public final boolean isSubscribed() {
        return false;
    }

    @Override
    public final boolean isAlarmEnabled() {
        return false;
    }

    @Override
    public final String getIpAddress() {
        return getResolvedAddress();
    }

    @Override
    public final String getUsername() {
        return userName;
    }

    @Override
    public final boolean isSharedDevice() {
        return false;
    }

    @Override
    public final String getRegion() {
        return region;
    }

    @Override
    public final boolean isReady() {
        return false;
    }

    public final LocalDeviceAbility getAbility() {
        return ability;
    }

    public final PlaybackConvertDeviceCompress getPlaybackConverter() {
        return playbackConverter;
    }

    @Override
    public final boolean hasSession() {
        return true;
    }

    @Override
    public final int getSignalLevel() {

        // Calls isDeviceValid, then reports the login handle that setLoginLevel stores; isBound
        // treats -1 as not bound.
        LocalDeviceBusiness.getInstance().isDeviceValid(this);
        return getLoginInfo().getHandle();
    }

    @Override
    public final void refresh() {
        // Persists the whole device through the business layer; isBound calls this on each check
        // past the signal test.
        LocalDeviceBusiness.getInstance().saveDevice(this);
    }

    @Override
    public final boolean isActive() {
        return DeviceUpdateManager.getInstance().canUpdate(this);
    }

    /**
     * Builds a fresh DeviceInfoEx; channel counts and start channels are cast to byte, so a value
     * above 127 wraps negative, for example 200 becomes -56.
     */
    public final DeviceInfoEx toDeviceInfoEx() {
        // 转换为DeviceInfoEx, 序列号去掉后缀
        DeviceInfoEx deviceInfoEx = new DeviceInfoEx();

        // The serial is the suffix taken from region, the same key the verification code map uses.
        deviceInfoEx.setDeviceSerial(Utils.extractSerialSuffix(region));
        deviceInfoEx.setIpAddress(getResolvedAddress());
        deviceInfoEx.setHostAddress(getResolvedAddress());
        // the device's own login (loginLocal) reads its address and SDK port from these
        deviceInfoEx.setUsername(getResolvedAddress());
        deviceInfoEx.setSdkPort(port);
        deviceInfoEx.deviceInfoStruct.byChanNum = (byte) analogChannelNum;
        deviceInfoEx.deviceInfoStruct.byStartChan = (byte) analogStartChannel;
        deviceInfoEx.setHttpPort(handle);
        deviceInfoEx.setDeviceId(getId());
        // a LAN device has its session (hasSession) under its store id
        deviceInfoEx.setSessionId(storeId);
        deviceInfoEx.deviceInfoStruct.byIPChanNum = (byte) digitalChannelNum;
        deviceInfoEx.deviceInfoStruct.byStartDChan = (byte) digitalStartChannel;
        deviceInfoEx.setDisplayName(getDisplayName());
        deviceInfoEx.setPort(port);
        deviceInfoEx.setServerPort(port);
        deviceInfoEx.setRegion(region);
        deviceInfoEx.setLoginName(userName);
        deviceInfoEx.setChannelLimit(getChannelLimit());
        //轮询时间间隔带给上层
        deviceInfoEx.pollInterval = pollInterval;

        deviceInfoEx.setPassword(getStoredPassword());
        // the device's own login (loginLocal) reads its password from here
        deviceInfoEx.setLoginPassword(password != null ? password : getStoredPassword());

        // 能力集需要复制一份

        DeviceAbility abilityEx = new DeviceAbility();
        // The new DeviceAbility shares the same basic, channel and stream ability objects and map
        // reference rather than deep copies.
        abilityEx.basicAbility = ability.basicAbility;
        abilityEx.setAbilityMap(ability.getAbilityMap());
        abilityEx.channelAbility = ability.channelAbility;
        abilityEx.streamAbility = ability.streamAbility;
        deviceInfoEx.deviceAbility = abilityEx;

        return deviceInfoEx;
    }

}
