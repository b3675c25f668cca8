package com.ys.ezplayer.remoteplayback;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_FILECOND;
import com.hikvision.netsdk.NET_DVR_FINDDATA_V30;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.ys.ezplayer.common.GlobalHolder;
import com.ys.ezplayer.error.PlayerException;
import com.ys.ezplayer.param.CameraParam;
import com.ys.ezplayer.param.DeviceParam;
import com.ys.ezplayer.param.model.PlayCloudFile;
import com.ys.ezplayer.utils.LogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Searches the recordings of one camera in the current day range: on the device's storage through
 * the device SDK, or in the cloud through the remote parameters. A finished search keeps its files
 * so a later play of the same range can reuse it.
 */
public class RemoteFileSearch {
    private static final String TAG = "RemoteFileSearch";
    private static final float DAY_MILLIS = 24f * 3600 * 1000;

    private final boolean cloud;
    private DeviceParam deviceInfo;
    private CameraParam cameraInfo;
    private Calendar startTime;
    private Calendar stopTime;
    private final List<RemotePlayBackFile> files = new ArrayList<>();
    private volatile boolean searchDone = false;

    /**
     * @param cloud true to search the cloud recordings, false the device's storage
     */
    public RemoteFileSearch(boolean cloud) {
        this.cloud = cloud;
    }

    void setDeviceCamera(DeviceParam deviceInfo, CameraParam cameraInfo) {
        this.deviceInfo = deviceInfo;
        this.cameraInfo = cameraInfo;
    }

    /**
     * Sets the range to search; a new range drops the results of an earlier search.
     */
    public synchronized void setCurrentDay(Calendar startTime, Calendar stopTime) {
        this.startTime = startTime == null ? null : (Calendar) startTime.clone();
        this.stopTime = stopTime == null ? null : (Calendar) stopTime.clone();
        files.clear();
        searchDone = false;
    }

    public boolean getSearchDone() {
        return searchDone;
    }

    public synchronized boolean hasRecordFile() {
        return !files.isEmpty();
    }

    public synchronized List<RemotePlayBackFile> getFiles() {
        return new ArrayList<>(files);
    }

    /**
     * The recordings found on the device's storage; empty for a cloud search.
     */
    public synchronized List<RemotePlayBackFile> getFileList() {
        return cloud ? new ArrayList<>() : new ArrayList<>(files);
    }

    /**
     * The recordings found in the cloud, as cloud files; empty for a device search.
     */
    public synchronized List<PlayCloudFile> getCloudFileList() {
        List<PlayCloudFile> list = new ArrayList<>();
        if (!cloud) return list;
        for (RemotePlayBackFile file : files) {
            PlayCloudFile cloudFile = new PlayCloudFile();
            cloudFile.setStartMillis(file.getStartTime().getTimeInMillis());
            cloudFile.setStopMillis(file.getStopTime().getTimeInMillis());
            cloudFile.setFileType(file.getFileType());
            list.add(cloudFile);
        }
        return list;
    }

    /** Start of the searched range. */
    public synchronized Calendar getCurrentDayStart() {
        return startTime;
    }

    /** End of the searched range. */
    public synchronized Calendar getCurrentDayEnd() {
        return stopTime;
    }

    /**
     * Scroll offset of a time bar of viewWidth that puts playTime under its centre: the bar draws
     * the day from half a screen in to half a screen before its end (see RemoteFileTimeBar), so
     * offset 0 is the day's start and viewWidth - screenWidth its end.
     */
    public synchronized float getScrollPosByPlayTime(long playTime, int viewWidth, float screenWidth) {
        if (startTime == null) return 0f;
        float fill = viewWidth - screenWidth;
        float pos = (playTime - startTime.getTimeInMillis()) * fill / DAY_MILLIS;
        return Math.max(0f, Math.min(pos, fill));
    }

    /**
     * The time under the centre of a time bar of viewWidth scrolled to scrollX; null before a
     * range is set.
     */
    public synchronized Calendar pos2Calendar(int scrollX, float viewWidth, float screenWidth) {
        if (startTime == null) return null;
        float fill = viewWidth - screenWidth;
        if (fill <= 0) return (Calendar) startTime.clone();
        float pos = Math.max(0f, Math.min(scrollX, fill));
        Calendar calendar = (Calendar) startTime.clone();
        calendar.setTimeInMillis(startTime.getTimeInMillis() + (long) (pos * DAY_MILLIS / fill));
        return calendar;
    }

    /**
     * Runs the search on the calling (worker) thread. Without a range the whole day of the start
     * time, or of today, is searched.
     */
    synchronized void search() throws PlayerException {
        if (deviceInfo == null || cameraInfo == null) throw new PlayerException(400002);
        if (startTime == null || stopTime == null) {
            Calendar day = startTime != null ? (Calendar) startTime.clone() : Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            startTime = day;
            stopTime = (Calendar) day.clone();
            stopTime.add(Calendar.DAY_OF_MONTH, 1);
            stopTime.add(Calendar.SECOND, -1);
        }
        files.clear();
        if (cloud) {
            searchCloud();
        } else {
            searchDevice();
        }
        Collections.sort(files, (a, b) -> a.getStartTime().compareTo(b.getStartTime()));
        searchDone = true;
        LogHelper.d(TAG, cameraInfo.getDeviceSerial() + "/" + cameraInfo.getChannelNo() + " found " + files.size());
    }

    private void searchCloud() throws PlayerException {
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(startTime.getTime());
        List<PlayCloudFile> cloudFiles;
        try {
            cloudFiles = GlobalHolder.remoteParam.getCloudFileListPerDay(
                    cameraInfo.getDeviceSerial(), cameraInfo.getChannelNo(), date);
        } catch (PlayerException e) {
            throw e;
        } catch (Exception e) {
            LogHelper.w(TAG, e);
            throw new PlayerException(400002);
        }
        if (cloudFiles == null) return;
        long from = startTime.getTimeInMillis();
        long to = stopTime.getTimeInMillis();
        for (PlayCloudFile file : cloudFiles) {
            if (file.getStopMillis() <= from || file.getStartMillis() >= to) continue;
            files.add(new RemotePlayBackFile(toCalendar(file.getStartMillis()), toCalendar(file.getStopMillis()), true));
        }
    }

    private void searchDevice() throws PlayerException {
        int userId = deviceInfo.login();
        try {
            NET_DVR_FILECOND cond = new NET_DVR_FILECOND();
            cond.lChannel = deviceInfo.getLanChannelNo(cameraInfo.getChannelNo(), false);
            cond.dwFileType = 0xff;
            toNetTime(startTime, cond.struStartTime);
            toNetTime(stopTime, cond.struStopTime);
            HCNetSDK sdk = HCNetSDK.getInstance();
            int find = sdk.NET_DVR_FindFile_V30(userId, cond);
            if (find < 0) {
                throw new PlayerException(PlayerException.convertSdkError(sdk.NET_DVR_GetLastError()));
            }
            try {
                NET_DVR_FINDDATA_V30 data = new NET_DVR_FINDDATA_V30();
                while (true) {
                    int result = sdk.NET_DVR_FindNextFile_V30(find, data);
                    if (result == HCNetSDK.NET_DVR_ISFINDING) continue;
                    if (result != HCNetSDK.NET_DVR_FILE_SUCCESS) break;
                    files.add(new RemotePlayBackFile(fromNetTime(data.struStartTime), fromNetTime(data.struStopTime), false));
                }
            } finally {
                sdk.NET_DVR_FindClose_V30(find);
            }
        } finally {
            deviceInfo.logout();
        }
    }

    private static Calendar toCalendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    static void toNetTime(Calendar calendar, NET_DVR_TIME time) {
        time.dwYear = calendar.get(Calendar.YEAR);
        time.dwMonth = calendar.get(Calendar.MONTH) + 1;
        time.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        time.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
        time.dwMinute = calendar.get(Calendar.MINUTE);
        time.dwSecond = calendar.get(Calendar.SECOND);
    }

    private static Calendar fromNetTime(NET_DVR_TIME time) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(time.dwYear, time.dwMonth - 1, time.dwDay, time.dwHour, time.dwMinute, time.dwSecond);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
