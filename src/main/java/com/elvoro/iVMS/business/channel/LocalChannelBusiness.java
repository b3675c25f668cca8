/*
 * Searches a device's recorded files for one channel over a time window through HCNetSDK and
 * stores the result on the channel. searchPlaybackRecords opens a find handle, polls it until the
 * SDK reports no more files, and collects each file's start and end time. It then closes the
 * handle, clamps the list's first start and last end to the requested window, and copies those
 * times to the channel. On failure it stores a code in AppErrorManager for the calling thread and
 * returns false.
 */
package com.elvoro.iVMS.business.channel;

import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_FILECOND;
import com.hikvision.netsdk.NET_DVR_FINDDATA_V30;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.business.interfaces.ILocalChannelBusiness;
import com.elvoro.iVMS.entity.FileInfo;
import com.elvoro.iVMS.entity.channel.LocalChannel;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;

public class LocalChannelBusiness extends BaseChannelBusiness implements ILocalChannelBusiness {
    private static ILocalChannelBusiness instance = null;

    /**
     * 获取业务实体对象
     *
     * @return 业务实体对象
     */
    public synchronized static ILocalChannelBusiness getInstance() {
        // Lazily created under the class lock. The field is typed as the interface, so callers see
        // only ILocalChannelBusiness methods.
        if (null == instance) {
            instance = new LocalChannelBusiness();
        }
        return instance;
    }

    /**
     * Blocks the calling thread until the search ends, since the loop sleeps 10 ms each time the
     * SDK is still searching.
     */
    @Override
    public final boolean searchPlaybackRecords(int iLogBin, LocalChannel channel, Calendar start, Calendar end) {

        // A login id of -1 or a null channel returns false without touching the channel or
        // recording an error code.
        if (-1 == iLogBin || null == channel) {
            return false;
        }

        // enabled is cleared here and also drives the loop below. The loop runs only while it
        // stays false, so if it becomes true elsewhere the polling stops and the files gathered so
        // far are kept.
        channel.enabled = false;
        channel.fileList.clear();

        LinkedList<FileInfo> tempChannelList = new LinkedList<>();

        //启动录像文件查找
        NET_DVR_FILECOND fileCond = new NET_DVR_FILECOND();
        fileCond.lChannel = channel.getVersion();//通道号
        fileCond.dwFileType = 0XFF;//录像文件类型(0xff-全部)
        fileCond.dwIsLocked = 0XFF;//是否锁定(0 : 未锁定 ;1-已锁定;0xff:表示全部)
        fileCond.dwUseCardNo = 0;

        fileCond.struStartTime.dwYear = start.get(Calendar.YEAR);//开始时间
        // Calendar months start at 0, so March (MONTH 2) is sent as 3, and toCalendar subtracts 1
        // again on the way back.
        fileCond.struStartTime.dwMonth = start.get(Calendar.MONTH) + 1;
        fileCond.struStartTime.dwDay = start.get(Calendar.DAY_OF_MONTH);
        fileCond.struStartTime.dwHour = start.get(Calendar.HOUR_OF_DAY);
        fileCond.struStartTime.dwMinute = start.get(Calendar.MINUTE);
        fileCond.struStartTime.dwSecond = start.get(Calendar.SECOND);

        fileCond.struStopTime.dwYear = end.get(Calendar.YEAR);//结束时间
        fileCond.struStopTime.dwMonth = end.get(Calendar.MONTH) + 1;
        fileCond.struStopTime.dwDay = end.get(Calendar.DAY_OF_MONTH);
        fileCond.struStopTime.dwHour = end.get(Calendar.HOUR_OF_DAY);
        fileCond.struStopTime.dwMinute = end.get(Calendar.MINUTE);
        fileCond.struStopTime.dwSecond = end.get(Calendar.SECOND);

        /**
         * @fn NET_DVR_FindFile_V30
         * @brief 通过时间查找文件
         * @param [in] iUserID NET_DVR_Login_V30()的返回值
         * @param [in] lpFindCond 查找文件参数
         * @return -1表示失败，其他值作为FindNextFile()的参数
         */
        int iFindHandle = HCNetSDK.getInstance().NET_DVR_FindFile_V30(iLogBin, fileCond);
        // A failed open records the SDK's own error code. No handle exists yet, so there is
        // nothing to close.
        if (-1 == iFindHandle) {
            AppErrorManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        } else {
            NET_DVR_FINDDATA_V30 struFindData = new NET_DVR_FINDDATA_V30();
            while (!channel.enabled) {

                /**
                 * @fn NET_DVR_FindNextFile_V30
                 * @brief 逐个获取查找到的文件信息
                 * @param [in] lFindHandle FindFile()的返回值
                 * @param [out] lpFindData 文件信息
                 * @return 见下面注释
                 */
                //再向后查询
                int iFindState = HCNetSDK.getInstance().NET_DVR_FindNextFile_V30(iFindHandle, struFindData);
                if (HCNetSDK.NET_DVR_FILE_SUCCESS == iFindState) {
                    //查询成功,将数据存到队列中
                    Calendar startTime = toCalendar(struFindData.struStartTime);
                    Calendar endTime = toCalendar(struFindData.struStopTime);
                    FileInfo fileInfo = new FileInfo(startTime, endTime);
                    // Files are kept in the order the SDK returns them, and later steps treat the
                    // first and last entries as the ends of the range.
                    tempChannelList.add(fileInfo);
                } else if (HCNetSDK.NET_DVR_FILE_NOFIND == iFindState) {
                    //文件查找失败，没有录像文件
                    AppErrorManager.getInstance().setLastError(5300);
                    // This early return and the one below call NET_DVR_FindClose_V30 on the open
                    // handle first.
                    HCNetSDK.getInstance().NET_DVR_FindClose_V30(iFindHandle);
                    return false;
                } else if (HCNetSDK.NET_DVR_ISFINDING == iFindState) {
                    //正在查找中
                    try {
                        // While the device is still searching, the loop polls every 10 ms. An
                        // interrupt closes the handle and ends the search.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        HCNetSDK.getInstance().NET_DVR_FindClose_V30(iFindHandle);
                        return false;
                    }
                } else if (HCNetSDK.NET_DVR_NOMOREFILE == iFindState) {
                    //查找完毕
                    break;
                } else {
                    // Any other state stores the SDK error, closes the handle and fails.
                    AppErrorManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
                    HCNetSDK.getInstance().NET_DVR_FindClose_V30(iFindHandle);
                    return false;
                }
            }
        }

        // Reached after a NOMOREFILE break or when enabled turned true; this is the close for the
        // normal path.
        HCNetSDK.getInstance().NET_DVR_FindClose_V30(iFindHandle);
        //tempChannelList中就是该通道的所有录像文件信息
        if (!tempChannelList.isEmpty()) {
            //第一个节点的开始时间不早于start
            Calendar tempStart = tempChannelList.get(0).startTime;
            if (tempStart.before(start)) {
                // Clamping edits the FileInfo's own Calendar: with an 08:00 start and a first file
                // from 07:50, that file's startTime becomes 08:00.
                tempStart.setTimeInMillis(start.getTimeInMillis());
            }

            //最后一个节点的结束时间不晚于end
            Calendar tempEnd = tempChannelList.get(tempChannelList.size() - 1).endTime;
            if (tempEnd.after(end)) {
                tempEnd.setTimeInMillis(end.getTimeInMillis());
            }

            channel.fileList.addAll(tempChannelList);
            //设置通道的起止时间
            Calendar timerStart = tempChannelList.get(0).startTime;
            // The channel's range is copied by value into its existing Calendars, so
            // channel.startTime and endTime must already be non-null.
            channel.startTime.setTimeInMillis(timerStart.getTimeInMillis());
            Calendar timerEnd = tempChannelList.get(tempChannelList.size() - 1).endTime;
            channel.endTime.setTimeInMillis(timerEnd.getTimeInMillis());
            return true;
        } else {
            //文件查找失败，没有录像文件
            LogUtil.printInfo("LocalChannelBusiness", "LocalChannelBusiness 搜索录像成功，但没有录像文件，不应该走到该流程！");
            // An empty result after a successful search is treated like NET_DVR_FILE_NOFIND and
            // stores 5300.
            AppErrorManager.getInstance().setLastError(5300);
            return false;
        }
    }

    private static Calendar toCalendar(NET_DVR_TIME dateTime) {
        return new GregorianCalendar(dateTime.dwYear, dateTime.dwMonth - 1, dateTime.dwDay,
                dateTime.dwHour, dateTime.dwMinute, dateTime.dwSecond);
    }
}
