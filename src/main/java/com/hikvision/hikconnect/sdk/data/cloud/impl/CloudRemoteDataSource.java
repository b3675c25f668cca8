/*
 * Talks to the cloud recording web API and reconciles its answers with locally cached files,
 * waiting on execute for each response. syncCloudFiles merges an update list into a
 * caller-supplied local list, using the date record from CloudRepository to carry the
 * deleted-videos hash from one call to the next, and saves files and the record back locally.
 * fetchCloudFileDetails fills in files still missing details, and deleteCloudFiles removes files
 * remotely and reports failures. fetchLabelVideos attaches labels, with faces for type 4 labels,
 * to a day's videos. Play counts and labels of local files are carried onto their server
 * replacements by matching keys.
 */
package com.hikvision.hikconnect.sdk.data.cloud.impl;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.cloud.CloudFace;
import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.cloud.CloudLabel;
import com.hikvision.hikconnect.sdk.cloud.CloudVideoRecord;
import com.hikvision.hikconnect.sdk.data.cloud.CloudDataSource;
import com.hikvision.hikconnect.sdk.data.cloud.CloudRepository;
import com.hikvision.hikconnect.sdk.pre.http.api.CloudApiEx;
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.DeleteCloudFileResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.restful.bean.req.CloudDetailBean;
import com.hikvision.hikconnect.sdk.restful.bean.resp.CloudVideoUpdateDetailListResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.cloudmgr.CloudVideoActListResp;
import com.hikvision.hikconnect.sdk.restful.model.cloudmgr.CloudVideoFaceResp;
import com.hikvision.hikconnect.sdk.restful.model.cloudmgr.CloudVideoLabelResp;
import com.hikvision.hikconnect.sdk.restful.model.cloudmgr.CloudVideoUpdateListResp;
import com.hikvision.hikconnect.sdk.util.EZDateFormat;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.compiler.annotations.PreResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class CloudRemoteDataSource extends BaseDataSource implements CloudDataSource {
    /**
     * Proxy created once per instance from the alternate domain Retrofit; every remote call in
     * this class goes through it.
     */
    public CloudApiEx cloudApi;

    public CloudRemoteDataSource(final BaseRepository repository) {
        super(repository);
        this.cloudApi = RetrofitFactory.getDomainRetrofitAlt().create(CloudApiEx.class);
    }

    /**
     * Returns null when the response or its label part is missing, otherwise the label list
     * (possibly null), with each label's time parsed from its timeStr in yyyy-MM-dd HH:mm:ss form.
     */
    public final List<CloudLabel> fetchCloudLabels(final String deviceSerial, final int channelNo, final String cloudDate, final int videoType) throws Exception {
        final CloudVideoLabelResp resp = this.cloudApi.getCloudLabelInfo(deviceSerial, channelNo, videoType, cloudDate).execute();
        if (resp == null || resp.label == null) {
            return null;
        }
        final List<CloudLabel> labels = resp.label.labelList;
        if (labels != null) {
            for (final CloudLabel label : labels) {
                label.time = EZDateFormat.parseTime("yyyy-MM-dd HH:mm:ss", label.timeStr);
            }
        }
        return labels;
    }

    public final List<CloudFile> syncCloudFiles(
            @PreResult final List<CloudFile> cloudFiles,
            final String deviceSerial,
            final int channelNo,
            final int videoType,
            final String cloudDate) throws Exception {
        CloudVideoRecord local;
        // Any failure reading the stored date record is printed and treated as no record, so the
        // sync starts from a fresh record instead of failing.
        try{
            local = CloudRepository.getCloudVideoRecord(deviceSerial, channelNo, cloudDate).get();
        }catch (Exception ex) {
            ex.printStackTrace();
            local = null;
        }
        if(local == null) {
            local = new CloudVideoRecord(deviceSerial, channelNo, cloudDate);
        }
        List<CloudFile> localFiles = cloudFiles;
        if (localFiles == null) {
            localFiles = new ArrayList<CloudFile>();
        }
        // The record's stored deleted-videos hash goes with each request, and the hash in the
        // answer replaces it below, so consecutive syncs chain through the saved record.
        final CloudVideoUpdateListResp resp = this.cloudApi.getCloudVideoUpdateList(deviceSerial, channelNo, videoType, cloudDate, 20, "", local.getDeleteVideosHash()).execute();
        if (resp != null && resp.videos != null) {
            // allDelType 1 drops everything for this day: the in-memory list is cleared, and the
            // cached files and record for the date are deleted in one transaction before the new
            // videos are merged.
            if (resp.videos.allDelType == 1) {
                localFiles.clear();
                CloudRealmDataSource store = new CloudRealmDataSource(mRepository);
                store.executeTransaction(new DeleteByDateProcess(store, deviceSerial, channelNo, cloudDate));
            }
            if (resp.videos.videos != null) {
                for (final CloudFile cloudRecordFile : resp.videos.videos) {
                    cloudRecordFile.setDeviceSerial(deviceSerial);
                    // Keys must exist before the matching loop below, which compares local and
                    // remote files only by key.
                    cloudRecordFile.generateKey();
                    cloudRecordFile.setCloudDateString(cloudDate);
                    cloudRecordFile.setChannelNo(channelNo);
                    // latestStartTime keeps the greatest start string seen; string compareTo gives
                    // time order only while the strings share the yyyy-MM-dd HH:mm:ss layout
                    // parsed at the end.
                    if (TextUtils.isEmpty(local.getLatestStartTime())) {
                        local.setLatestStartTime(cloudRecordFile.getStartTimeStr());
                    }else if (cloudRecordFile.getStartTimeStr().compareTo(local.getLatestStartTime()) > 0) {
                        local.setLatestStartTime(cloudRecordFile.getStartTimeStr());
                    }
                    // 沿用本地同一文件的播放次数和标签，并用新文件替换本地文件
                    final Iterator<CloudFile> it = localFiles.iterator();
                    CloudFile localRecord = null;
                    while (it.hasNext()) {
                        final CloudFile candidate = it.next();
                        if (candidate.getKey().equals(cloudRecordFile.getKey())) {
                            cloudRecordFile.setPlayCount(candidate.getPlayCount());
                            cloudRecordFile.setLabelList(candidate.getLabelList());
                            localRecord = candidate;
                            break;
                        }
                    }
                    // The old copy is removed after the loop, so the iterator is not disturbed.
                    // The remote file is appended later, so a file changed on the server appears
                    // once, with the local play count and labels.
                    if (localRecord != null) {
                        localFiles.remove(localRecord);
                    }
                }
                // Remote videos are saved locally before being appended, so the cache and the
                // returned list hold the same updated files.
                if (resp.videos.videos.size() > 0) {
                    CloudRepository.saveCloudFiles(resp.videos.videos).local();
                    localFiles.addAll(resp.videos.videos);
                }
            }
            // Deletions are skipped after a full clear because the list is already empty.
            if (resp.videos.allDelType != 1 && resp.videos.deleteVideos != null && resp.videos.deleteVideos.size() > 0) {
                for (final CloudFile cloudRecordFile : resp.videos.deleteVideos) {
                    cloudRecordFile.generateKey();
                }
                CloudRepository.fetchCloudFiles(resp.videos.deleteVideos, deviceSerial, channelNo).get();
                // Each local file is dropped when any deleted video has the same key; e.g. local
                // keys a, b, c with deletions b and x leave a and c.
                final Iterator<CloudFile> it = localFiles.iterator();
                while (it.hasNext()) {
                    final CloudFile localRecord = it.next();
                    final Iterator<CloudFile> deleteIt = resp.videos.deleteVideos.iterator();
                    CloudFile deleteRecord = null;
                    while (deleteIt.hasNext()) {
                        deleteRecord = deleteIt.next();
                        if (deleteRecord.getKey().equals(localRecord.getKey())) {
                            it.remove();
                            break;
                        }
                    }
                }
            }
            // The record is saved only when a response arrived. After a full clear it is written
            // again with the new hash, recreating the row deleted above.
            local.setDeleteVideosHash(resp.videos.deleteVideosHash);
            CloudRepository.saveCloudVideoRecord(local).local();
        }
        // Start and stop times are parsed for every returned file, including those kept from the
        // local list, even when the server gave no response.
        for (final CloudFile cloudRecordFile : localFiles) {
            cloudRecordFile.setStartTime(EZDateFormat.parseTime("yyyy-MM-dd HH:mm:ss", cloudRecordFile.getStartTimeStr()));
            cloudRecordFile.setStopTime(EZDateFormat.parseTime("yyyy-MM-dd HH:mm:ss", cloudRecordFile.getStopTimeStr()));
        }
        return localFiles;
    }

    /**
     * Sends one delete request for all given files, each identified by its start and stop time
     * strings, seqId and storageVersion, and returns the failure list from the response.
     */
    public final List<CloudFile> deleteCloudFiles(final List<CloudFile> cloudFiles, final String deviceSerial, final int channelNo) throws YSNetSDKException {
        try {
            final CloudDetailBean cloudFileBean = new CloudDetailBean();
            cloudFileBean.setDeviceSerial(deviceSerial);
            cloudFileBean.setChannelNo(channelNo);
            final List<CloudDetailBean.Videos> videosList = new ArrayList<CloudDetailBean.Videos>();
            for (final CloudFile cloudRecordFile : cloudFiles) {
                final CloudDetailBean.Videos videos = new CloudDetailBean.Videos();
                videos.setStartTime(cloudRecordFile.getStartTimeStr());
                videos.setSeqId(cloudRecordFile.getSeqId());
                videos.setStopTime(cloudRecordFile.getStopTimeStr());
                videos.setStorageVersion(cloudRecordFile.getStorageVersion());
                videosList.add(videos);
            }
            cloudFileBean.setVideos(videosList);
            final DeleteCloudFileResp resp = this.cloudApi.deleteCloudFile(cloudFileBean).execute();
            return resp.fails;
        }
        catch (YSNetSDKException e) {
            // Only error 1300037 with an attached response object takes this path; any other error
            // is rethrown untouched.
            if (e.getErrorCode() == 1300037 && e.getObject() != null) {
                try {
                    final DeleteCloudFileResp failResp = (DeleteCloudFileResp)e.getObject();
                    final List<CloudFile> failFiles = failResp.fails;
                    if (failFiles != null && failFiles.size() > 0) {
                        // Files the server lists as failed are removed from the caller's list in
                        // place, leaving only the files not reported as failed; each failed record
                        // gets its key first so the two can be compared.
                        final Iterator<CloudFile> it = cloudFiles.iterator();
                        while (it.hasNext()) {
                            final CloudFile localRecord = it.next();
                            final Iterator<CloudFile> failIt = failFiles.iterator();
                            CloudFile failRecord = null;
                            while (failIt.hasNext()) {
                                failRecord = failIt.next();
                                failRecord.generateKey();
                                if (failRecord.getKey().equals(localRecord.getKey())) {
                                    it.remove();
                                    break;
                                }
                            }
                        }
                    }
                    // The remaining files go to CloudRepository.fetchCloudFiles via local. Any
                    // failure here is printed and swallowed, so the original exception is still
                    // the one thrown.
                    CloudRepository.fetchCloudFiles(cloudFiles, deviceSerial, channelNo).local();
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // The exception is rethrown in every case of this catch, after the local handling.
            throw e;
        }
    }

    /**
     * Requests details only for unloaded files whose keys are not already in cloudFiles, merges
     * them into cloudFiles, and returns that list, or a new one when cloudFiles is null.
     */
    public final List<CloudFile> fetchCloudFileDetails(List<CloudFile> cloudFiles, final String deviceSerial, final int channelNo, final List<CloudFile> unloadedFiles) throws YSNetSDKException {
        // Working on a copy leaves the caller's unloadedFiles untouched while already loaded keys
        // are removed.
        List<CloudFile> waitLoadFiles = new ArrayList<CloudFile>(unloadedFiles);
        if (cloudFiles != null) {
            final Iterator<CloudFile> it = waitLoadFiles.iterator();
            while (it.hasNext()) {
                final CloudFile unloadedFile = it.next();
                final Iterator<CloudFile> loadedIt = cloudFiles.iterator();
                CloudFile loadedFile = null;
                while (loadedIt.hasNext()) {
                    loadedFile = loadedIt.next();
                    if (unloadedFile.getKey().equals(loadedFile.getKey())) {
                        it.remove();
                        break;
                    }
                }
            }
        }
        if (waitLoadFiles.size() > 0) {
            final CloudDetailBean cloudFileBean = new CloudDetailBean();
            cloudFileBean.setDeviceSerial(deviceSerial);
            cloudFileBean.setChannelNo(channelNo);
            final List<CloudDetailBean.Videos> videosList = new ArrayList<CloudDetailBean.Videos>();
            for (final CloudFile cloudRecordFile : waitLoadFiles) {
                final CloudDetailBean.Videos videos = new CloudDetailBean.Videos();
                videos.setStartTime(cloudRecordFile.getStartTimeStr());
                videos.setSeqId(cloudRecordFile.getSeqId());
                videos.setStopTime(cloudRecordFile.getStopTimeStr());
                videos.setStorageVersion(cloudRecordFile.getStorageVersion());
                videosList.add(videos);
            }
            cloudFileBean.setVideos(videosList);
            // Each file is identified as in deleteCloudFiles, by its start and stop strings, seqId
            // and storageVersion.
            final CloudVideoUpdateDetailListResp resp = this.cloudApi.getCloudVideoDetailList(cloudFileBean).execute();
            for (final CloudFile detailFile : resp.videos) {
                detailFile.generateKey();
                try {
                    // The date string is the text before the first space of the start time; a null
                    // start string throws, is printed, and leaves that file's date unset.
                    detailFile.setCloudDateString(detailFile.getStartTimeStr().split(" ")[0]);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Play count and labels from the matching unloaded file are copied across, so
                // locally kept values survive the replacement.
                for (final CloudFile waitLoadFile : waitLoadFiles) {
                    if (waitLoadFile.getKey().equals(detailFile.getKey())) {
                        detailFile.setPlayCount(waitLoadFile.getPlayCount());
                        detailFile.setLabelList(waitLoadFile.getLabelList());
                        break;
                    }
                }
            }
            // Details are saved locally, then appended; when cloudFiles is non-null it is modified
            // in place.
            CloudRepository.saveCloudFiles(resp.videos).local();
            if (cloudFiles == null) {
                cloudFiles = new ArrayList<CloudFile>();
            }
            cloudFiles.addAll(resp.videos);
        }
        if (cloudFiles == null) {
            cloudFiles = new ArrayList<CloudFile>();
        }
        // Times are parsed for the whole list, so files that were already loaded get start and
        // stop times as well.
        for (final CloudFile cloudFile : cloudFiles) {
            cloudFile.setStartTime(EZDateFormat.parseTime("yyyy-MM-dd HH:mm:ss", cloudFile.getStartTimeStr()));
            cloudFile.setStopTime(EZDateFormat.parseTime("yyyy-MM-dd HH:mm:ss", cloudFile.getStopTimeStr()));
        }
        return cloudFiles;
    }

    /**
     * Returns the day's videos with matching labels attached. Any failure while getting or joining
     * labels is printed, and the videos come back with whatever labels were attached so far.
     */
    public final List<CloudFile> fetchLabelVideos(final String deviceSerial, final int channelNo, final int videoType, final String cloudDate) throws Exception {
        final CloudVideoActListResp resp = this.cloudApi.getCloudLabelVideoList(deviceSerial, channelNo, videoType, cloudDate).execute();
        final List<CloudFile> cloudVideos = resp.videos;
        // A null videos field makes this loop throw before the label try block, so that error
        // reaches the caller.
        for (final CloudFile cloudVideo : cloudVideos) {
            cloudVideo.generateKey();
            cloudVideo.setStartTime(EZDateFormat.parseTime("yyyy-MM-dd HH:mm:ss", cloudVideo.getStartTimeStr()));
            cloudVideo.setStopTime(EZDateFormat.parseTime("yyyy-MM-dd HH:mm:ss", cloudVideo.getStopTimeStr()));
        }
        try {
            final List<CloudLabel> labelList = this.fetchCloudLabels(deviceSerial, channelNo, cloudDate, videoType);
            boolean hasFaceLabel = false;
            // A null label list from fetchCloudLabels throws here and lands in the outer catch, so
            // the videos are returned without labels.
            for (final CloudLabel label : labelList) {
                if (label.type == 4) {
                    hasFaceLabel = true;
                    break;
                }
            }
            // Faces are fetched only when at least one type 4 label exists.
            if (hasFaceLabel) {
                try {
                    final List<CloudFace> faceList = this.fetchCloudFaces(deviceSerial, channelNo, cloudDate);
                    if (faceList != null && !faceList.isEmpty() && labelList != null && !labelList.isEmpty()) {
                        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            for (final CloudFace face : faceList) {
                                // Each detection time is matched to the first type 4 label with
                                // the identical time string; a detection time that fails to parse
                                // ends the matching for all remaining faces.
                                for (final String time : face.detectTimes) {
                                    final Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(sdf.parse(time));
                                    for (final CloudLabel label : labelList) {
                                        if (label.type == 4 && label.timeStr.equals(time)) {
                                            label.setCloudFace(face);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                catch (Exception e) {
                    // When fetching faces fails, every type 4 label is removed, so no such label
                    // is left without its face.
                    e.printStackTrace();
                    LogUtil.printDebug("playback_CloudRemote", "getCloudFaceInfo failed. delete all face label");
                    final Iterator<CloudLabel> labelIt = labelList.iterator();
                    while (labelIt.hasNext()) {
                        if (labelIt.next().type == 4) {
                            labelIt.remove();
                        }
                    }
                }
            }
            if (labelList != null && !labelList.isEmpty() && cloudVideos != null && !cloudVideos.isEmpty()) {
                for (final CloudLabel label : labelList) {
                    boolean withCloud = false;
                    for (final CloudFile video : cloudVideos) {
                        // Bounds are inclusive and a label can join several videos; e.g. a label
                        // at time 100 goes to both a video spanning 50 to 100 and one spanning 100
                        // to 150.
                        if (label.time >= video.getStartTime() && label.time <= video.getStopTime()) {
                            video.addCloudLabel(label);
                            withCloud = true;
                        }
                    }
                    if (!withCloud) {
                        LogUtil.printDebug("playback_CloudRemote", "cloudLabelToVideos. label without cloud. label time " + label.timeStr + ", time " + label.time);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return cloudVideos;
    }

    /**
     * Returns the detection list from the face response as is; a null response throws
     * NullPointerException.
     */
    public final List<CloudFace> fetchCloudFaces(final String deviceSerial, final int channelNo, final String cloudDate) throws Exception {
        final CloudVideoFaceResp resp = this.cloudApi.getCloudFaceInfo(deviceSerial, channelNo, cloudDate).execute();
        return resp.detectList;
    }
}
