/*
 * Logs in to local recorders through HCNetSDK, rebuilds each device's channel list from the login
 * reply and per-group IP channel configuration, and persists devices and channels through
 * LocalDeviceManager and DBManager. The singleton needs initialize(context) before any login,
 * because loginDevice and addDefaultChannel read string resources from that context. Logins run
 * under the device's loginInfo.lock. saveDevice is the release step: it decrements
 * loginInfo.loginCount and, once the count reaches zero, logs out three seconds later unless the
 * count has changed by then. Runnables on ThreadManager pools log in all DDNS or all non-DDNS
 * devices in bulk, refresh channel names, and hand clock sync to LocalDeviceTimingOperator.
 */
package com.elvoro.iVMS.business.localdevice;

import android.content.Context;
import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.device.update.DeviceUpdateManager;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.ThreadManager;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_ACTIVATECFG;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_IPPARACFG_V40;
import com.hikvision.netsdk.NET_DVR_NETCFG_V30;
import com.hikvision.netsdk.NET_DVR_PICCFG_V30;
import com.hikvision.netsdk.NET_DVR_UPNP_NAT_STATE;
import com.hikvision.netsdk.NET_DVR_USER_INFO_V30;
import com.hikvision.netsdk.NET_DVR_USER_V30;
import com.hikvision.netsdk.NET_DVR_ZEROCHANCFG;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.ByteArrayUtil;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.NetStatusUtil;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.business.hikonline.HikOnlineBusiness;
import com.elvoro.iVMS.business.interfaces.ILocalDeviceBusiness;
import com.elvoro.iVMS.database.DBManager;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.mobile.streamconfig.StreamConfig;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 本地设备业务
 *
 */
public class LocalDeviceBusiness implements ILocalDeviceBusiness {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static LocalDeviceBusiness   instance = null;

    /**
     * Set by initialize. loginDevice and addDefaultChannel call getResources on it when they build
     * channel titles, so it must be set before either runs.
     */
    private Context                      context  = null;

    /**
     * 是否停止处理非DDNS设备
     */
    private boolean nonDdnsLoginStopped = false;


    /**
     * 是否停止处理DDNS设备
     */
    private boolean ddnsLoginStopped = false;

    public static ILocalDeviceBusiness getInstance() {
        if (null == instance) {
            instance = new LocalDeviceBusiness();
        }
        return instance;
    }

    private LocalDeviceBusiness() {
    }

    /**
     * 初始化
     *
     * @param context
     */
    @Override
    public final void initialize(Context context) {
        this.context = context;
    }

    /**
     * Activates the device with the given password through NET_DVR_ActivateDevice at its resolved
     * address and port, then logs in through isDeviceValid and releases that login with
     * saveDevice. Without a network it fails with app error 5600. On SDK failure the SDK's error
     * becomes the app error and false is returned; only error 252 still marks playbackIndex 1 and
     * attempts the login.
     */
    @Override
    public final boolean checkDevicePassword(final LocalDevice device, String password) {
        if (!NetStatusUtil.isNetworkConnected()) {
            AppErrorManager.getInstance().setLastError(5600);
            return false;
        }
        final NET_DVR_ACTIVATECFG activeCfg = new NET_DVR_ACTIVATECFG();
        // Copies all encoded bytes of the password; a password longer than sPassword throws
        // ArrayIndexOutOfBoundsException.
        byte[] passwordBytes = password.getBytes();
        System.arraycopy(passwordBytes, 0, activeCfg.sPassword, 0, passwordBytes.length);

        if (!HCNetSDK.getInstance().NET_DVR_ActivateDevice(device.getResolvedAddress(),
                                                           device.port,
                                                           activeCfg)) {
            final int lastError = HCNetSDK.getInstance().NET_DVR_GetLastError();
            // Even with this failure code the device is logged in once, so its channel list is
            // refreshed with the credentials it already holds, while the method still reports
            // failure.
            if (252 == lastError) {
                device.playbackIndex = 1;
                if (isDeviceValid(device)) {
                    saveDevice(device);
                }
            }
            AppErrorManager.getInstance().setLastError(lastError);
            return false;
        }

        // The password is set before the login below, and saveDevice then drops the login that was
        // taken for this check.
        device.playbackIndex = 1;
        // 更改密码
        device.setPassword(password);
        // 登陆获得支持的功能列表
        if (isDeviceValid(device)) {
            saveDevice(device);
        }
        return true;
    }

    /**
     * Logs in and refreshes the device's channels, and returns whether the login succeeded. When
     * offline, it only makes sure at least one default channel exists and sets error 5600. A
     * successful login is not released here; the callers in this class follow it with saveDevice.
     */
    @Override
    public final boolean isDeviceValid(final LocalDevice device) {

        if (!NetStatusUtil.isNetworkConnected()) {
            if (device.getAnalogChannels().size() <= 0) {
                addDefaultChannel(device);
            }

            AppErrorManager.getInstance().setLastError(5600);
            return false;
        }

        // 一台设备同一时间只有一个线程可以登陆该设备
        synchronized (device.getLoginInfo().lock) {
            boolean result = loginDevice(device);

			if (!result && device.getAnalogChannels().size() <= 0) {
                // 登陆失败，至少添加一个默认通道
                addDefaultChannel(device);
            }
            // Runs on success and on failure, so a default channel added after a failed login is
            // also stored.
            LocalDeviceManager.getInstance().updateDevice(device);

            // On success it also runs DeviceUpdateManager.checkUpdate and queues the clock sync on
            // the long pool, so the sync happens after this lock is released.
            if(result) {
                DeviceUpdateManager.getInstance().checkUpdate(device);
                ThreadManager.getLongPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        LocalDeviceTimingOperator.getInstance();
                        LocalDeviceTimingOperator.syncTime(device);
                    }
                });
            }

            return result;
        }
    }

    /**
     * Releases one login. It decrements loginInfo.loginCount when the count is positive and, when
     * that brings it to zero, queues a logout on the play pool. A count already at zero does
     * nothing, so extra calls never push it below zero.
     */
    @Override
    public final void saveDevice(final LocalDevice device) {
        synchronized (device.getLoginInfo().lock) {
            if (device.getLoginInfo().loginCount > 0) {
                if (device.getLoginInfo().loginCount <= 0) {
                    CustomLog.log(new Throwable("mLoginCount 计算不正确"));
                } else {
                    device.getLoginInfo().loginCount--;
                }

                if (0 == device.getLoginInfo().loginCount) {
                    // 延迟后再登出
                    ThreadManager.getPlayPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // After the 3000 ms wait, the count and handle are checked again
                                // under the lock. If loginCount is above zero by then, the logout
                                // is skipped; an interrupt only shortens the wait.
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            synchronized (device.getLoginInfo().lock) {
                                if (0 == device.getLoginInfo().loginCount) {
                                    if (device.getLoginInfo().getHandle() >= 0) {
                                        LogUtil.printInfo(
                                                          "LocalDeviceBusiness",
                                                          "logoutAfterDelay() 正执行登出操作"
                                                                          + device.getName()
                                                                          + " 登陆计数："
                                                                          + device.getLoginInfo().loginCount);

                                        HCNetSDK.getInstance().NET_DVR_Logout_V30(device.getLoginInfo().getHandle());
                                        device.setLoginLevel(-1);
                                    }
                                } else {
                                    LogUtil.printInfo("LocalDeviceBusiness",
                                                      "logoutAfterDelay() 还不需要执行登出操作");
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Logs out at once under the lock, whatever loginCount is, and sets the login level to -1. A
     * device whose handle is negative is left alone.
     */
    @Override
    public final void deleteDevice(LocalDevice device) {
        synchronized (device.getLoginInfo().lock) {
            if (device.getLoginInfo().getHandle() >= 0) {
                LogUtil.printInfo("LocalDeviceBusiness", "logoutImmediately() 正执行登出操作"
                                                         + device.getName() + " 登陆计数："
                                                         + device.getLoginInfo().loginCount);
                HCNetSDK.getInstance().NET_DVR_Logout_V30(device.getLoginInfo().getHandle());
                device.setLoginLevel(-1);
            }
        }
    }

    /**
     * Queues UpdateRunnable on the play pool to refresh channel names and returns true at once,
     * before the refresh has run.
     */
    @Override
    public final boolean isDeviceAdded(LocalDevice device) {
        ThreadManager.getPlayPool().execute(new UpdateRunnable(device));

        // 在线程中更新昵称
        return true;
    }

    /**
     * Logs in, reads network configuration 1000 and works out the device's HTTP port, with
     * device.handle holding the stored port. When the port differs from the stored one, handle is
     * updated and DBManager.deleteLocalDevice is called with the device's bean. Returns false only
     * when the login fails; a failed config read still returns true after the login is released.
     */
    @Override
    public final boolean isDeviceOnline(LocalDevice device) {
        synchronized (device.getLoginInfo().lock) {
            if (!loginDevice(device)) {
                return false;
            }
        }

        NET_DVR_NETCFG_V30 cfgV30 = new NET_DVR_NETCFG_V30();
        // An unset stored port counts as 80; a stored port is kept as the old value to compare.
        if (device.handle <= 0) {
            device.handle = 80;
        }

        if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(device.getLoginInfo().getHandle(),
                                    1000, 0, cfgV30)) {
            final int typeHttpPort = cfgV30.wHttpPortNo;
            // A zero port from the device means 80: wHttpPortNo 0 gives 80, while 8080 stays 8080.
            int port = typeHttpPort != 0 ? typeHttpPort : 80;
            byte[] ethernetStrIp = ByteArrayUtil.truncateAtNull(cfgV30.struEtherNet[0].struDVRIP.sIpV4);
            String strIp = new String(ethernetStrIp);
            ethernetStrIp = ByteArrayUtil.truncateAtNull(cfgV30.struEtherNet[1].struDVRIP.sIpV4);
            String strIp2 = new String(ethernetStrIp);
            byte[] pppoeIp = ByteArrayUtil.truncateAtNull(cfgV30.struPPPoE.struPPPoEIP.sIpV4);
            String pppoeIpStr = new String(pppoeIp);
            // When the resolved address matches neither Ethernet IPv4 address nor the PPPoE
            // address, the first UPnP mapping's external port replaces the port if that mapping's
            // status is 3, again reading 0 as 80.
            if (device.getResolvedAddress() == null
                || !(device.getResolvedAddress().equals(strIp)
                     || device.getResolvedAddress().equals(strIp2)
                     || device.getResolvedAddress().equals(pppoeIpStr))) {
                NET_DVR_UPNP_NAT_STATE mUpnpNatState = new NET_DVR_UPNP_NAT_STATE();
                if (HCNetSDK.getInstance().NET_DVR_GetUpnpNatState(device.getLoginInfo().getHandle(),
                                                                   mUpnpNatState)
                    && 3 == mUpnpNatState.strUpnpPort[0].dwStatus) {
                    port = mUpnpNatState.strUpnpPort[0].wExternalPort != 0 ? mUpnpNatState.strUpnpPort[0].wExternalPort
                                                                          : 80;
                }
            }
            LogUtil.printInfo("LocalDeviceBusiness", "LocalDeviceBusiness 之前的HTTP PORT : "
                                                     + device.handle + " 新的HTTP PORT： " + port);
            // Example: stored 80 and a device reporting 8000 set handle to 8000, and the device
            // row is deleted through DBManager.
            if (device.handle != port) {
                device.handle = port;
                DBManager.getInstance().deleteLocalDevice(device.toDbBean());
            }
        }
        saveDevice(device);
        return true;
    }

    /**
     * A null device gives error 5606, and encryption other than 1 gives 5607. Otherwise the result
     * is that of LocalDeviceManager.deleteDevice for the device id.
     */
    @Override
    public final boolean isDeviceSupported(LocalDevice device) {
        if (null == device) {
            AppErrorManager.getInstance().setLastError(5606);
            return false;
        }

        if (1 != device.encryption) {
            AppErrorManager.getInstance().setLastError(5607);
            return false;
        }

        return LocalDeviceManager.getInstance().deleteDevice(device.getId());
    }

    /**
     * Resets the non-DDNS stop flag and queues a pass over all non-DDNS devices; clearDevices does
     * the same for DDNS devices.
     */
    @Override
    public final void initDevices() {
        nonDdnsLoginStopped = false;
        ThreadManager.getPlayPool().execute(new LoginAllDeviceRunnable(false));
    }

    /**
     * The DDNS pass returns without doing anything unless HikOnlineBusiness reports a connection.
     */
    @Override
    public final void clearDevices() {
        ddnsLoginStopped = false;
        ThreadManager.getPlayPool().execute(new LoginAllDeviceRunnable(true));
    }


    /**
     * Checks remote right index 3 for the user named loginType on an existing login. It reads user
     * configuration 1006 and scans the 32 user slots for a matching name. Returns 330000 when that
     * right is 1, 330013 when it is not or no slot matches, and the SDK error code when the read
     * fails.
     */
    @Override
    public final int addDevice(int loginId, String loginType) {
        NET_DVR_USER_V30 vm_user = new NET_DVR_USER_V30();

        if (!HCNetSDK.getInstance().NET_DVR_GetDVRConfig(loginId, 1006,
                                 0, vm_user)) {
            //查询错误
            return HCNetSDK.getInstance().NET_DVR_GetLastError();
        }

        // 判断用户权限
        NET_DVR_USER_INFO_V30 user = null;
        for (int index = 0; index < 32; index++) {
            user = vm_user.struUser[index];
            byte[] bloginType = ByteArrayUtil.truncateAtNull(user.sUserName);
            String loginTypeStr = "";
            if (bloginType != null) {
                loginTypeStr = new String(bloginType);
            }

            // A slot whose name bytes are null never matches.
            if (bloginType != null && loginTypeStr.equals(loginType)) {
                if (user.byRemoteRight[3] == 1) {
                    return 330000;
                } else {
                    return 330013;
                }
            }
        }
        return 330013;
    }

    /**
     * Logs in every stored device of one registration kind: ddnsOnly selects DDNS devices, and
     * false selects all the others.
     */
    class LoginAllDeviceRunnable implements Runnable {
        boolean ddnsOnly = false;

        LoginAllDeviceRunnable(boolean ddnsOnly) {
            this.ddnsOnly = ddnsOnly;
        }

        @Override
        public void run() {

            if (ddnsOnly
                && !HikOnlineBusiness.getInstance().isConnected()) {
                return;
            }

            // The matching stop flag is read before each device, so setting it ends the pass
            // before the next login but not in the middle of one.
            for (LocalDevice localDevice : LocalDeviceManager.getInstance().getDevices()) {
                if(ddnsOnly){
                    if(ddnsLoginStopped){
                        break;
                    }

                    if(localDevice.registrationMode != DeviceConstant.REG_MODE_TYPE_ENUM.DDNS){
                        continue;
                    }
                }else{
                    if(nonDdnsLoginStopped){
                        break;
                    }

                    if(localDevice.registrationMode == DeviceConstant.REG_MODE_TYPE_ENUM.DDNS){
                        continue;
                    }
                }

                // After a successful login, the name refresh is queued and this pass's login is
                // released with saveDevice; the refresh performs its own login.
                if (isDeviceValid(localDevice)) {
                    isDeviceAdded(localDevice);
                    saveDevice(localDevice);
                }
            }
        }
    }


    /**
     * Runs updateChannelNames on a pool thread on behalf of isDeviceAdded.
     */
    class UpdateRunnable implements Runnable {

        LocalDevice device = null;

        UpdateRunnable(LocalDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            updateChannelNames(device);
        }
    }

    /**
     * Logs in while the caller holds loginInfo.lock, then rebuilds the channel list in order: zero
     * channel, analog channels from byStartChan, then IP channels after the analog ones. It reuses
     * stored LocalChannel entries by position and creates and stores new ones past the end. If a
     * handle is already open, it only calls incrementRetry and returns true without refreshing
     * anything.
     */
    private boolean loginDevice(LocalDevice device) {
        if (device.getLoginInfo().getHandle() >= 0) {
            device.incrementRetry();
            return true;
        }

        // playbackIndex stays -1 if the login fails with any error other than 250, which sets it
        // to 0; a successful login sets it to 1.
        device.playbackIndex = -1;
        String ip = device.getResolvedAddress();
        int port = device.port;
        String user = device.getUsername();
        String password = device.password;
        NET_DVR_DEVICEINFO_V30 v30 = new NET_DVR_DEVICEINFO_V30();
        int userId = HCNetSDK.getInstance().NET_DVR_Login_V30(ip, port, user, password, v30);

        LogUtil.printError("login userId", String.valueOf(userId));
        if (userId < 0) {
            device.setLoggedIn(false);
            if (250 == HCNetSDK.getInstance().NET_DVR_GetLastError()) {
                device.playbackIndex = 0;
            }
            AppErrorManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }

        device.setLoggedIn(true);
        device.setLoginLevel(userId);
        device.playbackIndex = 1;
        device.type = v30.byAlarmOutPortNum;
        device.userId = v30.byStartDTalkChan;

        byte[] serialByte = ByteArrayUtil.truncateAtNull(v30.sSerialNumber);
        String serialNo = new String(serialByte);
        // 如果序列号发生改变，需要重新添加设备
        if (isSerialChanged(device.serialNumber, serialNo)) {
            device.encryption = 0;
            // 先从数据库中删除该设备
            LocalDeviceManager.getInstance().deleteDevice(device.getId());
        }
        // 再保存该设备至数据库
        if(!isDeviceAdded2(device)) {
            LocalDeviceManager.getInstance().addDevice(device);
        }
        // Assigned after the comparison so that isSerialChanged sees the previously stored serial.
        device.serialNumber = serialNo;

        LogUtil.printInfo("LocalDeviceBusiness", "设备名称： " + device.getName() + " serialNo: " + serialNo);

        ArrayList<LocalChannel> channels = device.getAnalogChannels();
        //将所有通道先置为关闭
        for (LocalChannel localChannel : channels) {
            localChannel.audioEnabled = false;
        }

        LocalChannel zeroChannel = null;
        if (v30.byZeroChanNum > 0) {
            // 支持零通道
            NET_DVR_ZEROCHANCFG cool = new NET_DVR_ZEROCHANCFG();
            boolean getConfigSuccess = false;
            // 取配置，成功则以该配置为准，否则默认开启
            if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(device.getLoginInfo().getHandle(), 1102, 1, cool)) {
                getConfigSuccess = 1 == cool.byEnable;
            } else {
                getConfigSuccess = true;
            }

            int channelSize = channels.size();
            // A stored list longer than the analog count plus the known digital count already
            // holds a zero channel at index 0. Example: 4 analog plus 8 digital with 13 stored
            // gives 12 < 13, so entry 0 is reused.
            if ((v30.byChanNum + device.digitalChannelNum) < channelSize) {
                zeroChannel = channels.get(0);
                zeroChannel.type = 3;
                zeroChannel.channelNo = 1;
                zeroChannel.audioEnabled = getConfigSuccess;
                zeroChannel.title = context.getResources().getString(R.string.kZeroChannel);
                zeroChannel.streamType = 0;
                zeroChannel.name = serialNo;
                // Removed so that the analog and digital positions below start at index 0; it is
                // put back at the front after the loops.
                channels.remove(0);
                LocalDeviceManager.getInstance().enableChannel(zeroChannel);
            } else {
                String tempTitle = context.getResources().getString(R.string.kZeroChannel);
                int tempChannleNo = 1;
                zeroChannel = new LocalChannel(device.getId(), tempTitle, 3, tempChannleNo, getConfigSuccess);
                zeroChannel.streamType = 0;
                zeroChannel.name = serialNo;
                DBManager.getInstance().addLocalChannel(zeroChannel.toDbChannel());
            }
            device.protocol = 1;
        }

        // The size is taken before the loop so that channels appended inside it are not treated as
        // stored ones.
        int recedChannelSize = channels.size();
        // 模拟通道
        for (int i = 0; i < v30.byChanNum; i++) {
            if (i < recedChannelSize) {
                final LocalChannel activeChannel = channels.get(i);
                activeChannel.type = 1;
                // Example: byStartChan 33 and i = 2 give channel number 35.
                activeChannel.channelNo = (int) (v30.byStartChan + i);
                activeChannel.audioEnabled = true;
                activeChannel.name = serialNo;
                LocalDeviceManager.getInstance().enableChannel(activeChannel);
            } else {
                String tempTitle = context.getResources().getString(R.string.kCamera);
                // The title is the camera string plus a space and a two-digit index; for example,
                // i = 4 gives the suffix " 05".
                tempTitle = String.format(Locale.getDefault(), tempTitle + " %02d", i + 1);
                int tempChannleNo = (int) (v30.byStartChan + i);
                LocalChannel channel = new LocalChannel(device.getId(), tempTitle, 1, tempChannleNo, true);
                channel.name = serialNo;
                channels.add(channel);
                DBManager.getInstance().addLocalChannel(channel.toDbChannel());
            }
        }
        device.analogStartChannel = v30.byStartChan;
        device.analogChannelNum = v30.byChanNum;

        // The IP channel count is split over a high byte and a low byte; for example,
        // byHighDChanNum 1 and byIPChanNum 4 give 260.
        int ipChannelNum = v30.byHighDChanNum * 256 + v30.byIPChanNum;
        final int remainder = v30.byChanNum % 64;
        final int ipRemainder = ipChannelNum % 64;
        int analogGroupCount = 0;
        int digitalGroupCount = 0;
        // Both group counts round up to groups of 64. For example, 70 analog channels give
        // remainder 6 and 2 groups, and 260 IP channels give remainder 4 and 5 groups.
        if (0 == remainder) {
            analogGroupCount = v30.byChanNum / 64;
        } else {
            analogGroupCount = (v30.byChanNum / 64) + 1;
        }
        if (0 == ipRemainder) {
            digitalGroupCount = ipChannelNum / 64;
        } else {
            digitalGroupCount = (ipChannelNum / 64) + 1;
        }

        // Configuration 1062 is read once per group, up to the larger of the two counts, with the
        // group index as the third argument.
        final int groupCount = analogGroupCount < digitalGroupCount ? digitalGroupCount : analogGroupCount;
        for (int i = 0; i < groupCount; i++) {
            NET_DVR_IPPARACFG_V40 ipParaCfg = new NET_DVR_IPPARACFG_V40();
            boolean result = HCNetSDK.getInstance().NET_DVR_GetDVRConfig(userId, 1062, i, ipParaCfg);
            LogUtil.debug("LocalDeviceBusiness", "NET_DVR_DIGITAL_CHANNEL_STATE : " + HCNetSDK.getInstance().NET_DVR_GetLastError());

            if (result) {
                if (v30.byChanNum > 0) {
                    // 模拟通道数
                    int analogChannelsInGroup;
                    // Only the last group of an uneven count is short; with 70 channels, group 0
                    // has 64 and group 1 has 6.
                    if (0 != remainder && i == (analogGroupCount - 1)) {
                        analogChannelsInGroup = remainder;
                    } else {
                        analogChannelsInGroup = 64;
                    }

                    // The loop test uses i, not c, so analog flags are applied only for groups
                    // below analogGroupCount; they always index channels from 0.
                    for (int c = 0; i < analogGroupCount && c < analogChannelsInGroup; c++) {
                        final LocalChannel activeChannel = channels.get(c);
                        final byte enableFlag = ipParaCfg.byAnalogChanEnable[c];
                        activeChannel.audioEnabled = 0 != enableFlag;
                        LocalDeviceManager.getInstance().enableChannel(activeChannel);
                    }
                }
                // Read again for each group, so channels appended by an earlier group count as
                // stored in later groups.
                int channelSize = channels.size();
                if (ipChannelNum > 0) {
                    int digitalChannelsInGroup;
                    if (0 != ipRemainder && i == (digitalGroupCount - 1)) {
                        digitalChannelsInGroup = ipRemainder;
                    } else {
                        digitalChannelsInGroup = 64;
                    }
                    for (int x = 0; x < digitalChannelsInGroup; x++) {

                        // Digital channel x of group i sits at list position i*64 + x + byChanNum.
                        // For example, 4 analog channels, group 1 and x = 3 give position 71 and
                        // channel number byStartDChan + 67.
                        if (((i * 64) + x + v30.byChanNum) < channelSize) {
                            // 默认数字通道在模拟通道之后
                            final LocalChannel digitalChannel = channels.get((i * 64) + x + v30.byChanNum);
                            digitalChannel.type = 0;
                            digitalChannel.channelNo = v30.byStartDChan + x + (i * 64);
                            digitalChannel.audioEnabled = ipParaCfg.struIPChanInfo[x].byEnable != 0;
                            digitalChannel.name = serialNo;
                            LocalDeviceManager.getInstance().enableChannel(digitalChannel);
                        } else {
                            String tempTitle = context.getResources().getString(R.string.kCamera);
                            tempTitle = String.format(Locale.getDefault(), "IP" + tempTitle + " %02d", (i * 64) + x + 1);
                            boolean tempEnable = (ipParaCfg.struIPChanInfo[x].byEnable != 0);
                            int tempChannleNo = v30.byStartDChan + (i * 64) + x;
                            LocalChannel channel = new LocalChannel(device.getId(), tempTitle, 0, tempChannleNo, tempEnable);
                            channel.name = serialNo;
                            channels.add(channel);
                            DBManager.getInstance().addLocalChannel(channel.toDbChannel());
                        }
                    }
                    // Written for each group whose read succeeds, so the totals are set as soon as
                    // any group is read.
                    device.digitalChannelNum = ipChannelNum;
                    device.digitalStartChannel = v30.byStartDChan;
                }
            }
        }
        // Puts the zero channel back at the front, whether it was reused or newly created.
        if (v30.byZeroChanNum > 0 && null != zeroChannel) {
            channels.add(0, zeroChannel);
        }

        // each channel's stream parameters are read and set through the stream-config library
        for (LocalChannel c : channels) {
            c.streamConfig = new StreamConfig(userId, c.channelNo, c);
        }
        device.clearChannels();
        device.addChannels(channels);

        device.incrementRetry();
        return true;
    }

    /**
     * Compares the device with each managed device using LocalDevice.equals. loginDevice adds the
     * device to the manager only when this returns false.
     */
    private static boolean isDeviceAdded2(LocalDevice device) {
        for (LocalDevice addedDevice : LocalDeviceManager.getInstance().getDevices()) {
            if (addedDevice.equals(device)) {
                LogUtil.printInfo("LocalDeviceBusiness", "LocalDeviceBusiness 设备已经添加");
                return true;
            }
        }
        LogUtil.printInfo("LocalDeviceBusiness", "LocalDeviceBusiness 设备还未添加");
        return false;
    }

    /**
     * Logs in under the lock, then reads picture configuration 1002 for each enabled non-zero
     * channel, passing getVersion() as the channel argument, and copies the device's channel name
     * into title. A changed title is saved with saveChannel and an unchanged one goes through
     * updateChannel. Channels whose read fails keep their title, and saveDevice releases the login
     * at the end.
     */
    private boolean updateChannelNames(LocalDevice localDevice) {
        synchronized (localDevice.getLoginInfo().lock) {
            if (!loginDevice(localDevice)) {
                return false;
            }
        }

        for (LocalChannel tempChannel : localDevice.getAnalogChannels()) {
            // Type 3 is the type loginDevice gives the zero channel; channels with audioEnabled
            // false are skipped too.
            if (3 == tempChannel.getType() || !tempChannel.audioEnabled) {
                continue;
            }

            NET_DVR_PICCFG_V30 identification = new NET_DVR_PICCFG_V30();
            if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(localDevice.getLoginInfo().getHandle(),
                                                            1002, tempChannel.getVersion(),
                                                            identification)) {
                // hidden is set for every channel whose read succeeds, whether or not its name
                // changed.
                tempChannel.hidden = true;
                final String channelName = ByteArrayUtil.bytesToString(identification.sChanName);
                boolean result = false;
                // An empty device name clears the title, and result is true only if the title was
                // not already empty; otherwise result is true when the name differs exactly.
                if (TextUtils.isEmpty(channelName)) {
                    result = !TextUtils.isEmpty(tempChannel.title);
                    tempChannel.title = "";
                } else {
                    result = !tempChannel.title.equals(channelName);
                    tempChannel.title = channelName;
                }

                if(result) {
                    LocalDeviceManager.getInstance().saveChannel(tempChannel);
                }else{
                    LocalDeviceManager.getInstance().updateChannel(tempChannel);
                }
            }
        }

        saveDevice(localDevice);
        return true;
    }

    /**
     * @param dbSerial
     * @param newSerial
     */
    private static boolean isSerialChanged(String dbSerial, String newSerial) {
        // An empty stored serial, as before the first successful login, counts as unchanged, so
        // the device is not deleted; any other difference counts as a change.
        boolean result = false;
        if (TextUtils.isEmpty(dbSerial)) {
            return result;
        }

        result = !newSerial.equals(dbSerial);
        return result;
    }

    /**
     * 添加默认通道
     *
     * @param device
     */
    private void addDefaultChannel(LocalDevice device) {
        // Unlike the titles in loginDevice, "01" is appended with no space. The channel becomes
        // analog channel 1 on the device and is stored through DBManager.
        String title = context.getResources().getString(R.string.kCamera);
        title = String.format(Locale.getDefault(), title + "%02d", 1);
        int channelNo = 1;
        LocalChannel defaultChannel = new LocalChannel(device.getId(), title, 1, channelNo, true);
        device.analogStartChannel = 1;
        device.addChannel(defaultChannel);
        DBManager.getInstance().addLocalChannel(defaultChannel.toDbChannel());
    }

}
