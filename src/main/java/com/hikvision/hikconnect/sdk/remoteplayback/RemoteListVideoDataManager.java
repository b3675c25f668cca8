/*
 * Builds month calendars for playback by finding which days of a month have recordings, either on
 * the device through the CAS client or in the cloud through a REST form post. The local path picks
 * a server address and P2P flag from the device's playHandle. It then fills a month search request
 * and retries once, after deleting the cached CAS device info, when the first error is 380042 or
 * 380003. Local days come back as a set of day numbers and cloud days as a comma-joined string.
 * Both methods are static, so the singleton instance holds no state they use.
 */
package com.hikvision.hikconnect.sdk.remoteplayback;

import android.text.TextUtils;

import com.hc.CASClient.CASClient;
import com.hc.CASClient.ST_DEV_INFO;
import com.hc.CASClient.ST_SEARCH_RECORD_INFO;
import com.hc.CASClient.ST_SERVER_INFO;
import com.hikvision.hikconnect.sdk.data.device.DeviceRepository;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.exception.CASClientSDKException;
import com.hikvision.hikconnect.sdk.main.AppManager;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.restful.YSNetSDK;
import com.hikvision.hikconnect.sdk.restful.bean.req.SearchCloudHasDateTime;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.cloudmgr.SearchCloudHasDateTimeReq;
import com.hikvision.hikconnect.sdk.restful.model.cloudmgr.SearchCloudHasDateTimeResp;
import com.hikvision.hikconnect.sdk.util.CollectionUtil;
import com.hikvision.hikconnect.sdk.util.DateTimeUtil;
import com.hikvision.hikconnect.sdk.util.EZDateFormat;
import com.hikvision.hikconnect.sdk.util.LogUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Deprecated
public class RemoteListVideoDataManager {

  private static final String TAG = "RemoteListVideoDataManager";
  private static RemoteListVideoDataManager instance = new RemoteListVideoDataManager();

  private RemoteListVideoDataManager() {
  }

  public static RemoteListVideoDataManager getInstance() {
    return instance;
  }

  public static Set<Integer> getLocalRecordDays(String szDevSerial, final DeviceInfoExt devInfoExt,
      int iChannelNo, Date searchMonth) throws CASClientSDKException {
    CASClient casclient = AppManager.getInstance().casClient;
    ST_SERVER_INFO info = new ST_SERVER_INFO();
    boolean p2pMode;
    DeviceInfoEx localInfo = devInfoExt.getDeviceInfoEx();

    // playHandle 1 uses the local IP and command port, 2 uses the net IP and command port, and any
    // other value uses the device's CAS address with p2pMode set to true.
    if (localInfo.playHandle == 1) {
      p2pMode = false;
      info.szServerIP = devInfoExt.getConnectionInfo().getLocalIp();
      info.nServerPort = devInfoExt.getConnectionInfo().getLocalCmdPort();
    } else if (localInfo.playHandle == 2) {
      p2pMode = false;
      info.szServerIP = devInfoExt.getConnectionInfo().getNetIp();
      info.nServerPort = devInfoExt.getConnectionInfo().getNetCmdPort();
    } else {
      p2pMode = true;
      info.szServerIP = devInfoExt.getDeviceInfo().getCasIp();
      info.nServerPort = devInfoExt.getDeviceInfo().getCasPort();
    }

    String userSession;

    // 获取userSession
    userSession = YSNetSDK.getInstance().getLoggedInAccount();

    //Device Operation Code
    ST_DEV_INFO deviceInfo = devInfoExt.getDevOperationCode().toSTDevInfo();
    ST_SEARCH_RECORD_INFO stSearRecoInfo = new ST_SEARCH_RECORD_INFO();
    stSearRecoInfo.iSearchType = 2;
    stSearRecoInfo.iChannelNo = iChannelNo;
    stSearRecoInfo.szDevSerial = szDevSerial;
    stSearRecoInfo.iRecordType = 255;
    Calendar tempTime = Calendar.getInstance();
    tempTime.setTime(searchMonth);
    int searchYear = tempTime.get(Calendar.YEAR);
    // Calendar.MONTH is zero-based, so a searchMonth in March gives 2 and is sent as 3.
    int searchMoth = tempTime.get(Calendar.MONTH) + 1;
    stSearRecoInfo.iYear = searchYear;
    stSearRecoInfo.iMonth = searchMoth;
    stSearRecoInfo.szRes = "";
    stSearRecoInfo.szStartTime = "";
    stSearRecoInfo.szStopTime = "";
    String localFileData = casclient
        .serchRecordByMounth(info, userSession, deviceInfo, stSearRecoInfo, p2pMode);
    // The raw CAS error is offset by 380000, so a raw 0 becomes 380000, and every check below
    // compares against these offset values.
    int iLastError = casclient.getLastError() + 380000;

    //如果第一次获取本地录像列表失败,刷新设备在线信息重新获取设备操作码
    LogUtil.printDebug(TAG, "本地获取数据第一次返回码为：" + iLastError + " ,重新获取操作码");
    if (iLastError == 380042 || iLastError == 380003) {
      // After the cached CAS info is deleted, the retry reads the operation code from devInfoExt
      // again, while reusing the same server info, session, search request and p2pMode.
      DeviceRepository.deleteCasDeviceInfo(devInfoExt.getDeviceSerial()).local();

      localFileData = casclient
          .serchRecordByMounth(info, userSession, devInfoExt.getDevOperationCode().toSTDevInfo(),
              stSearRecoInfo, p2pMode);
      iLastError = casclient.getLastError() + 380000;
    }

    // Throws only when there is no data and the code is not 380000, so a null reply with code
    // 380000 falls through and gives an empty set.
    if ((localFileData == null) && (iLastError != 380000)) {
      LogUtil.printDebug(TAG, "本地 lastError:" + iLastError);
      throw new CASClientSDKException(" LocalFileData size 0", iLastError);
    }

    LogUtil.printDebug(TAG, "localFileData：" + localFileData);

    Set<Integer> havePlayBackDays = new HashSet<>();

    // 12,13,14,17,19
    if (!TextUtils.isEmpty(localFileData)) {
      String[] haveVideoDays = localFileData.split(",");
      for (String haveVideoDay : haveVideoDays) {
        havePlayBackDays.add(Integer.parseInt(haveVideoDay));
      }
    }
    return havePlayBackDays;
  }

  /**
   * 获取云录像月历
   * @param deviceSerial 设备序列号
   * @param channelNo 通道号
   * @param searchMonth 查询月份
   */
  public static String getCloudRecordDays(String deviceSerial, int channelNo, Date searchMonth)
      throws YSNetSDKException {
    SearchCloudHasDateTime info = new SearchCloudHasDateTime();
    info.setChannelNo(channelNo);
    info.setDeviceSerial(deviceSerial);
    info.setFileType(1);
    // The whole searchMonth timestamp is sent at second precision, and the reply is cast to a list
    // of date strings.
    info.setSearchDate(
        EZDateFormat.format("yyyy-MM-dd HH:mm:ss", searchMonth));
    List<String> strings = (List<String>) YSNetSDK.getInstance().getRestfulUtils()
        .postForm(new SearchCloudHasDateTimeReq().buidParams(info),
            "/api/cloud/hasDateTime/search", new SearchCloudHasDateTimeResp());
    // Stays null when the list is null or empty, so callers get null instead of an empty string.
    String cloudDays = null;
    if (CollectionUtil.isNotEmpty(strings)) {
      StringBuffer stringBuilder = new StringBuffer();
      for (String string : strings) {
        Date date =
            DateTimeUtil.parseDate(string, "yyyy-MM-dd");
        Calendar submillisecond = Calendar.getInstance();
        submillisecond.setTime(date);
        // Only the day of month of each yyyy-MM-dd string is kept, each followed by a comma, so
        // two dates on days 3 and 17 produce "3,17,".
        int days = submillisecond.get(Calendar.DAY_OF_MONTH);
        stringBuilder.append(days + ",");
      }
      cloudDays = stringBuilder.toString();
    }
    LogUtil.printError(TAG, "云：" + strings);
    return cloudDays;
  }
}
