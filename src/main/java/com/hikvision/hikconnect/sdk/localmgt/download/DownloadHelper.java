/*
 * Queues cloud recording downloads and runs at most three at a time, keeping each task in either a
 * FIFO wait list or a running list. addTask rejects duplicates, enqueueTask builds the local video
 * and thumbnail paths, records the task in the database and appends it to the wait list, and
 * refreshDownloaders moves the head of the wait list onto a free or idle downloader slot.
 * Downloader events come back through internalListener, which forwards them to the single external
 * listener, refills the slots and tells every registered CloundDownloadListener that the lists
 * changed. The instance is created lazily, reloads unfinished tasks from the database, and is
 * discarded by stop().
 */
package com.hikvision.hikconnect.sdk.localmgt.download;

import android.net.Uri;
import android.content.Intent;
import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.util.DatabaseUtil;
import com.hikvision.hikconnect.sdk.util.GenerateFilePath;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 云存储下载帮助类，单例.<br>
 */
public class DownloadHelper {
    private final static String TAG = "DownloadHelper";
    /**
     * Cleared by stop(), so the next getInstance() builds a fresh helper and reloads tasks from
     * the database.
     */
    private static DownloadHelper downloadHelper = null;
    /**
     * Optional single receiver of every downloader event; when it is null, success and failure
     * fall back to the finish-tip broadcast in internalListener.
     */
    public  MyDownloadListener   downloadListener;

    /**
     * Implemented by screens that only need to redraw after a task is added, removed or finished,
     * or after its cover arrives.
     */
    public abstract static class CloundDownloadListener {
        protected abstract void onTaskListChanged();
    }

    /**
     * A copy-on-write set lets listeners add or remove themselves while notifyListeners is
     * iterating, without a ConcurrentModificationException.
     */
    public Set<CloundDownloadListener> cloudDownloadListeners = new CopyOnWriteArraySet<CloundDownloadListener>();

    /**
     * Handed to every downloader in refreshDownloaders, so all task events pass through here
     * before reaching downloadListener.
     */
    private MyDownloadListener internalListener = new MyDownloadListener() {

        // A removed task is looked for in the wait list first and only taken from the running list
        // if it was not waiting; the freed slot is then refilled.
        @Override
        public final void onTaskRemoved(TaskBean taskBean) {
            if (!waitList.remove(taskBean)) {
                runningList.remove(taskBean);
            }
            if (downloadListener != null) {
                downloadListener.onTaskRemoved(taskBean);
            }
            refreshDownloaders();
            notifyListeners(taskBean);
        }

        @Override
        public final void onDownloadReady(TaskBean taskBean) {
            LogUtil.printDebug(TAG, "--准备就绪，可以开始下载了--");
            if (downloadListener != null) {
                downloadListener.onDownloadReady(taskBean);
            }
        }

        @Override
        public final void onDownloadPause(TaskBean taskBean) {
            if (downloadListener != null) {
                downloadListener.onDownloadPause(taskBean);
            }
        }

        @Override
        public final void onDownloadProgress(TaskBean taskBean, long position, long totalSize) {
            if (downloadListener != null) {
                downloadListener.onDownloadProgress(taskBean, position, totalSize);
            }
        }

        // With no external listener, the finish tip and the broadcast fire only once
        // getActiveTaskCount() reaches zero, so a batch produces one signal, not one per file.
        @Override
        public final void onDownloadSuccess(TaskBean taskBean) {
            if (downloadListener != null) {
                downloadListener.onDownloadSuccess(taskBean);
            } else {
                if (getActiveTaskCount() == 0) {
                    localInfo.markCloudDownFinishTip();
                    Intent intent = new Intent();
                    intent.setAction("com.vedeogo.action.UPDATE_DOT_BROADCAST_ACTION");
                    localInfo.context.sendBroadcast(intent);
                }
            }
            refreshDownloaders();
            notifyListeners(taskBean);
        }

        // Failure follows the same path as success: forward, or flag the finish tip once nothing
        // is active, then refill the slots and notify.
        @Override
        public final void onDownloadFail(TaskBean taskBean, int errorCode) {
            if (downloadListener != null) {
                downloadListener.onDownloadFail(taskBean, errorCode);
            } else {
                if (getActiveTaskCount() == 0) {
                    localInfo.markCloudDownFinishTip();
                    Intent intent = new Intent();
                    intent.setAction("com.vedeogo.action.UPDATE_DOT_BROADCAST_ACTION");
                    localInfo.context.sendBroadcast(intent);
                }
            }
            refreshDownloaders();
            notifyListeners(taskBean);
        }

        @Override
        public final void onDownloadStop(TaskBean taskBean) {
            if (downloadListener != null) {
                downloadListener.onDownloadStop(taskBean);
            }
        }

        @Override
        public final void onDownloadStart(TaskBean taskBean) {
            if (downloadListener != null) {
                downloadListener.onDownloadStart(taskBean);
            }
        }

        @Override
        public final void onCoverDownloaded(TaskBean taskBean) {
            // The new cover shows once the lists are redrawn.
            notifyListeners(taskBean);
        }
    };

    /**
     * Synchronized so concurrent first calls cannot create two helpers; init() runs only on the
     * call that creates the instance.
     */
    public static synchronized DownloadHelper getInstance() {
        LogUtil.printDebug(TAG, "DownloadHelper getInstance downloadHelper==null" + (downloadHelper == null));
        if (downloadHelper == null) {
            downloadHelper = new DownloadHelper();
            downloadHelper.init();
        }
        return downloadHelper;
    }

    private LocalInfo localInfo;
    /**
     * A task sits in exactly one of these lists; the running list also keeps finished (state 3)
     * and restored tasks, so its size is not the number of live downloads.
     */
    private List<TaskBean> waitList = new ArrayList<TaskBean>();
    private List<TaskBean> runningList = new ArrayList<TaskBean>();

    /**
     * 云下载器数组.<br>
     * 最多支持同时下载(3)个
     */
    private ICloudDownloader[] downloaders = new ICloudDownloader[3];

    private DownloadHelper() {
        this.localInfo = LocalInfo.getInstance();
    }

    /**
     * Restored tasks go into the running list, not the wait list, so no downloader is started for
     * them until resumeTask moves them back.
     */
    private synchronized void init() {
        LogUtil.printDebug(TAG, "DownloadHelper init");
        List<TaskBean> unFinishedTasks = DatabaseUtil.getDownloadTasks(localInfo.context);
        LogUtil.printDebug(TAG, "DownloadHelper init unFinishedTasks.size=" + (unFinishedTasks == null ? 0 : unFinishedTasks.size()));
        if (unFinishedTasks != null && !unFinishedTasks.isEmpty()) {
            downloadHelper.runningList = unFinishedTasks;
        }
    }

    /**
     * Returns 1003 for a null file, 1002 for a duplicate, otherwise whatever enqueueTask returns
     * (0 or 1001).
     */
    public final synchronized int addTask(DeviceInfoExt deviceInfoExt, CloudFile activeSource) {
        if (activeSource == null) {
            return 1003;
        }
        String fileId = null;
        // Cloud V3 files are identified by their single id, older ones by their sequence number
        // turned into text, so an older file always gets a non-empty id.
        if (activeSource.isCloudV3()) {
            fileId = activeSource.getFileSingleId();
        } else {
            fileId = activeSource.getSeqId() + "";
        }
        boolean isRepeat = false;
        // An empty id skips the duplicate check entirely and the file is always queued.
        if (!TextUtils.isEmpty(fileId)) {
            for (TaskBean taskBean : waitList) {
                if (taskBean.file != null) {
                    String waitFileId = taskBean.file.isCloudV3() ? taskBean.file.getFileSingleId() : String.valueOf(taskBean.file.getSeqId());
                    if (fileId.equals(waitFileId)) {
                        // 找到相同的文件了
                        isRepeat = true;
                        break;
                    }

                }
            }

            if (!isRepeat) {
                for (TaskBean taskBean : runningList) {
                    if (taskBean.file != null) {
                        if (taskBean.file.isCloudV3()) {
                            // v3
                            if (!taskBean.file.getFileSingleId().equals(fileId)) {
                                continue;
                            }
                        }

                        else {
                            // v1
                            if (!String.valueOf(taskBean.file.getSeqId()).equals(fileId)) {
                                continue;
                            }
                        }

                        // 找到相同的文件了,但是不能是已经完成的
                        if (taskBean.state != 3) {
                            isRepeat = true;
                            break;
                        }

                    }
                }
            }
        }
        if (isRepeat) {
            return 1002;
        }

        TaskBean task = new TaskBean(deviceInfoExt.getDeviceInfoEx(), activeSource.getChannelNo(), activeSource);
        return enqueueTask(deviceInfoExt, task);
    }

    /**
     * 加入下载队列中. <br>
     * <p>
     * 加入前先执行一些filePath(视频文件)和thumbPath(缩略图)的生成<br>
     * </p>
     */
    private int enqueueTask(DeviceInfoExt deviceInfo, TaskBean taskBean) {

        // Both paths stay null if appDirectory is null; the task is still counted and may still be
        // queued.
        String filePath = null;
        String thumbPath = null;
        try {
            // The file name is built from the sequence number for every file, including V3 files
            // that were deduplicated by single id.
            String simpleFileName = String.valueOf(taskBean.file.getSeqId());
            // 后缀根据设备类型做出区分
            if (deviceInfo != null) {
                // DB1C devices take precedence over the fisheye suffix when a device is both.
                if("DB1C".equalsIgnoreCase(deviceInfo.getDeviceInfo().getDeviceSubCategory())) {
                    simpleFileName += GenerateFilePath.DB1C_SUFFIX;
                } else if (deviceInfo.getDeviceSupport().getSupportFishEye() == 1) {
                    simpleFileName += GenerateFilePath.FISHEYE_SUFFIX;
                }

            }
            String appDirectory = localInfo.appDirectory;
            if (appDirectory != null && simpleFileName != null) {
                File dirFile = new File(appDirectory);
                if (!dirFile.exists()) {
                    if(!dirFile.mkdir()){
                        LogUtil.printError(TAG, "mkdir failed") ;
                    }
                }
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, hence the +1.
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DAY_OF_MONTH);

                // One folder per day under the app directory, named yyyyMMdd with zero padding.
                String dateDirectory = String.format("%s/%04d%02d%02d", appDirectory, year, month, day);
                File dateDirFile = new File(dateDirectory);
                if (!dateDirFile.exists()) {
                    if(!dateDirFile.mkdir()){
                        LogUtil.printError(TAG, "mkdir failed") ;
                    }
                }

                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                int second = c.get(Calendar.SECOND);
                int millisecond = c.get(Calendar.MILLISECOND);
                // The name is the full timestamp down to milliseconds plus the base name; for
                // sequence number 42 on a fisheye device it ends in "_42" plus the fisheye suffix
                // and ".mp4".
                filePath = dateDirectory + String.format("/%04d%02d%02d%02d%02d%02d%03d_%s.mp4", year, month, day, hour, minute, second, millisecond,
                        simpleFileName);
                File f = new File(filePath);
                if (!f.exists()) {
                    if(!f.createNewFile()){
                        LogUtil.printDebug(TAG, "f.createNewFile fail") ;
                    }
                }

            }
            taskBean.filePath = filePath;
            // 缩略图路径
            int splitIdx = -1;
            // The thumbnail lives in a "thumbnails" folder beside the video, inside the same day
            // folder.
            if (filePath != null && (splitIdx = filePath.lastIndexOf("/")) != -1) {
                String subPath = filePath.substring(0, splitIdx + 1);
                thumbPath = subPath + "thumbnails";
                File thumbFile = new File(thumbPath);
                if (!thumbFile.exists()) {
                    if(!thumbFile.mkdir()){
                        LogUtil.printError(TAG, "mkdir failed") ;
                    }

                }
                String thumbName = filePath.substring(splitIdx + 1);
                // Only the extension changes, so "..._42.mp4" gets the cover
                // "thumbnails/..._42.jpeg".
                thumbName = thumbName.replace(".mp4", ".jpeg");

                thumbPath = thumbPath + "/" + thumbName;
                LogUtil.printDebug(TAG, "generateThumbnailPath thumbnail path:" + thumbPath);
            }
            taskBean.coverPath = thumbPath;

            LogUtil.printDebug(TAG, "filePath = " + taskBean.filePath + "\nthumbnailPath = " + taskBean.coverPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Waiting tasks plus running tasks not in state 3 are counted against a limit of 9.
        int waitCount = waitList.size();
        LogUtil.printDebug(TAG, "return waitArray.size():" + waitList.size());
        for (TaskBean runningBean: runningList) {
            if(runningBean.state != 3) {
                waitCount++;
            }
        }
        // For example 4 waiting plus 5 unfinished running gives 9 and returns 1001; 8 is accepted
        // and brings the total to 9.
        LogUtil.printDebug(TAG, "return waitAndRuningCount:" + waitCount);

        // 等待队列+正在下载的数量比较
        if (waitCount >= 9) {
            LogUtil.printDebug(TAG, "return ERROR_TASK_MAX:1001, waitAndRuningCount:"
                    + waitCount);
            return 1001;
        } else {
            // 符合下载条件,插入下载数据库
            Uri insertResult = DatabaseUtil.insertImage(localInfo.context, null, taskBean.file.getDeviceSerial(), 0L, taskBean.filePath, taskBean.coverPath, 1,
                    taskBean.channel, String.valueOf(taskBean.file.getSeqId()), false, 0L, 0L, taskBean.file);

            LogUtil.printDebug(TAG, "capturePictrue insertImageDatabase:" + insertResult + ",\npath = " + taskBean.filePath);
            // Appended at the tail; refreshDownloaders always takes from the head, so tasks start
            // in the order they were added.
            waitList.add(taskBean);
        }

        // Listeners are told before the slots refill, so a new task first shows as waiting.
        notifyListeners(taskBean);
        refreshDownloaders();
        return 0;
    }

    /**
     * Each of the three slots is checked: an empty or stopped downloader is replaced by a new one,
     * an idle running one is reused, and a busy running one is left alone.
     */
    private synchronized void refreshDownloaders() {
        LogUtil.printDebug(TAG, "refreshDownloaderArray:" + waitList.size());

        for (int i = 0; i < downloaders.length; i++) {
            // Reached for an empty slot, a stopped downloader, or a running downloader that is
            // still busy.
            if (downloaders[i] == null || !downloaders[i].isRunning() || !downloaders[i].isIdle()) {
                // A downloader that is running but busy keeps its task; only empty or stopped
                // slots are refilled here.
                if (downloaders[i] == null || !downloaders[i].isRunning()) {
                    // 置空,等待自动回收
                    downloaders[i] = null;
                    // 从等待队列取一个新的任务做，同时添加到正在下载的列表中
                    if (!waitList.isEmpty()) {
                        // The head of the wait list moves to the running list before the download
                        // starts, so it is never in both lists.
                        TaskBean bean = waitList.get(0);
                        waitList.remove(0);
                        runningList.add(bean);
                        downloaders[i] = new Downloader();
                        downloaders[i].assignTask(bean, internalListener);
                        downloaders[i].start();
                    }

                }
            }

			else {
				// A running, idle downloader gets the next task and is woken with recover()
				// instead of being recreated.
				if (!waitList.isEmpty()) {
					// 从等待队列取一个新的任务做，同时添加到正在下载的列表中
					TaskBean taskBean = waitList.get(0);
					waitList.remove(0);
					runningList.add(taskBean);
					// 用之前下载器修改其下载任务
					downloaders[i].assignTask(taskBean, internalListener);
					downloaders[i].recover();
				}
			}
        }
    }

    /**
     * 通知更新界面
     */
    private void notifyListeners(TaskBean taskBean) {

        synchronized (runningList) {
            for (TaskBean bean: runningList) {
            }
        }

        // Each registered listener gets one onTaskListChanged call per notification, whatever the
        // task.
        for (CloundDownloadListener downloadListener: this.cloudDownloadListeners) {
            int wait_count = waitList.size();
            int run_count = waitList.size();
            downloadListener.onTaskListChanged();
            if (taskBean != null && taskBean.file != null) {
                String seqId = String.valueOf(taskBean.file.getSeqId());
            }
        }
    }

    /**
     * Clears both lists and kills every downloader, so nothing keeps running after the singleton
     * is dropped.
     */
    public final synchronized void stop() {

        waitList.clear();
        runningList.clear();

        for (int i = 0; i < downloaders.length; i++) {
            if (downloaders[i] != null) {
                downloaders[i].kill();
                downloaders[i] = null;
            }
        }
        // Unfinished tasks stay in the database and are loaded again by the next getInstance().
        downloadHelper = null;

        LogUtil.printDebug(TAG, "DownloadHelper stop");
    }

    /**
     * 获取等待和正在下载任务的个数
     */
    public final synchronized int getActiveTaskCount() {
        // Everything waiting is active; in the running list only states 1 and 5 count.
        int count = waitList.size();
        // 统计正在下载的任务
        for (TaskBean bean: runningList) {
            if (bean.state == 1 || bean.state == 5) {
                count++;
            }
        }
        return count;
    }

    /**
     * 恢复任务
     */
    public final synchronized void resumeTask(TaskBean taskBean) {

        // Only tasks in state 6 can be resumed; any other state is ignored.
        if (taskBean.state != 6) {
            return;
        }

        // Removed from the running list before the file check, so a task without a file is dropped
        // from both lists.
        runningList.remove(taskBean);
        /**
         * 重置为等待
         */
        taskBean.state = 5;
        taskBean.downloadedBytes = 0L;
        // The task is already reset to waiting with zero bytes at this point, even though it will
        // not be queued.
        if (taskBean.file == null) {
            LogUtil.printDebug(TAG, "参数错误，未添加到下载列表");
            return;
        }

        // The download restarts from byte zero when a slot takes it.
        waitList.add(taskBean);
        refreshDownloaders();
    }

    /**
     * Description：设置回调监听
     */
    public final void setDownloadListener(MyDownloadListener downloadListener) {
        // Replaces any earlier listener; passing null switches success and failure back to the
        // broadcast fallback.
        this.downloadListener = downloadListener;
    }

    /**
     * Description：根据文件路径，返回对应的任务，如果没有则返回null
     */
    public final synchronized TaskBean findTaskByPath(String path) {

        // Waiting tasks are searched before running ones and the first match wins;
        // TextUtils.equals treats two nulls as equal, so a null path matches a task whose path was
        // never set.
        for (TaskBean taskBean: waitList) {
            if (TextUtils.equals(taskBean.filePath, path)) {
                return taskBean;
            }
        }

        for (TaskBean taskBean: runningList) {
            if (TextUtils.equals(taskBean.filePath, path)) {
                return taskBean;
            }
        }
        return null;
    }

}
