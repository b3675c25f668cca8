/*
 * Drives the entrance-door main screen: it loads a short recent-event list and the door
 * open/closed status for one device and hands the results to the view. Devices in the ISAPI
 * entrance-door model group go through EntranceOptionRepository: event records are converted to
 * DoorAlarmDataInfo, and door status is written back to the locally stored device. Other devices
 * use the IEntraceGuardBiz calls. Event loading first asks for attendance events and, if none come
 * back, repeats the search for "other" events, recording in eventType which kind is shown. The
 * static formatters are shared by every instance and turn device UTC times into local strings.
 */
package com.hikvision.hikconnect.entrance.main;

import android.text.TextUtils;

import com.google.common.base.Optional;
import com.hikvision.hikconnect.entrance.common.EntranceRequestUtils;
import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.data.device.EntranceOptionRepository;
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.device.IEntraceGuardBiz;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.AcsEventCondReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.AcsEventRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.AcsWorkStatusRes;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup;
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.DoorAlarmDataInfo;
import com.hikvision.hikconnect.sdk.util.DateTimeUtil;
import com.hikvision.hikconnect.sdk.util.MD5Util;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;

import io.reactivex.functions.Function;
import io.reactivex.observers.DefaultObserver;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class EntranceGuardMainPresent extends BasePresenter implements EntranceGuardMainContract.Present {
    public int state = -1;
    /**
     * Attribute of the most recent event search, set before the request is sent, so after an empty
     * attendance result it reads "other".
     */
    public String eventType;
    /**
     * Built on the first event search from the session id hash, then reused for every later search
     * from this presenter, including the "other" retry.
     */
    private String searchId = "";
    EntranceGuardMainContract.View view;
    private DeviceInfoExt deviceInfo;
    private IEntraceGuardBiz biz;
    /**
     * Shared static SimpleDateFormat instances are not thread-safe; convertTime may run off the
     * main thread, so it is synchronized to use them one call at a time.
     */
    static DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
    /**
     * Writes no zone designator and uses the default zone captured when the class is loaded;
     * convertTime produces its output through it.
     */
    static DateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

    static {
        // When parsing, the offset the Z pattern reads from the string decides the instant; the
        // UTC zone only matters if utcFormat is used to format.
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        localFormat.setTimeZone(TimeZone.getDefault());
    }

    public EntranceGuardMainPresent(DeviceInfoExt deviceInfoExt, EntranceGuardMainContract.View view) {
        super(view);
        this.deviceInfo = deviceInfoExt;
        biz = BizFactory.create(IEntraceGuardBiz.class);
        this.view = view;
    }

    @Override
    public final void loadAlarmList() {
        // ISAPI entrance-door devices get their list from the event search instead of the
        // alarm-list call, and loadEvents shows its own loading state.
        if (DeviceModelGroup.ISAPI_ENTRANCE_DOOR.isBelong(deviceInfo.getDeviceModel())) {
            loadEvents("attendance");
            return;
        }
        view.showLoading();
        // The list is fetched on an io thread and delivered on the main thread through
        // ioMainTransformer; an empty list shows the no-record state instead.
        biz.getAllDoorAlarmList(deviceInfo.getDeviceSerial(), 5).compose(Utils.ioMainTransformer()).subscribe(new DefaultObserver<List<DoorAlarmDataInfo>>() {
            public void onComplete() {
            }

            public void onError(Throwable e) {
                view.showLoadFailed();
            }

            public void onNext(List<DoorAlarmDataInfo> doorAlarmDataInfoList) {
                if (doorAlarmDataInfoList.size() == 0) {
                    view.showNoRecord();
                } else {
                    view.showAlarmList(doorAlarmDataInfoList);
                }
            }
        });
    }

    @Override
    public final void loadDoorStatus() {
        if (DeviceModelGroup.ISAPI_ENTRANCE_DOOR.isBelong(deviceInfo.getDeviceModel())) {
            final String sn = deviceInfo.getDeviceSerial();
            deviceInfo.getDeviceInfoEx();
            // The work status is fetched and mapped through updateDoorStatus, which persists it;
            // only a view refresh follows, and the Integer itself is not passed on.
            subscribeOnMainThread(EntranceOptionRepository.fetchWorkStatus(sn, EntranceRequestUtils.getOpenStatusValue()).rxGet()
                    .map((Function<Optional<AcsWorkStatusRes>, Integer>) optional -> updateDoorStatus(sn, optional)), new DefaultObserver<Integer>() {
                @Override
                public void onComplete() {

                }

                // Errors are ignored, so the view keeps whatever door status it showed before.
                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Integer integer) {
                    view.refreshDoorStatus();
                }
            });
            return;
        }
        // The biz result is not stored here; each emission only asks the view to refresh.
        biz.getDoorStatus(deviceInfo.getDeviceSerial()).compose(Utils.ioMainTransformer()).subscribe(
                new DefaultObserver<Integer>() {
                    public void onComplete() {
                    }

                    public void onError(Throwable e) {
                    }

                    public void onNext(Integer state) {
                        view.refreshDoorStatus();
                    }
                });
    }

    /**
     * Maps the first magneticStatus entry to the stored door status: 0 becomes 1 and 1 becomes 0,
     * while an absent response, an empty list or any other value leaves 0. The value is saved into
     * the locally cached device's optionals.
     */
    private static Integer updateDoorStatus(String sn, Optional<AcsWorkStatusRes> optional) throws Exception {
        DeviceInfoExt deviceInfoExt = DeviceManager.getDevice(sn).local();
        int status = 0;
        if (optional.isPresent() && optional.get().magneticStatus.size() > 0) {
            int nativeStatus = optional.get().magneticStatus.get(0);
            // the device reports the inverse of the stored door status
            if (nativeStatus == 0 || nativeStatus == 1) {
                status = 1 - nativeStatus;
            }
        }
        // A device missing from the local store gets neither the save nor the event, but the
        // computed status is still returned; a missing statusInfo skips only the save.
        if (deviceInfoExt != null) {
            DeviceStatusInfo statusInfo = deviceInfoExt.getStatusInfo();
            if (statusInfo != null) {
                statusInfo.getOptionals().setAcsDoorStatus(status);
                statusInfo.save();
            }
            EventBus.getDefault().post(new RefreshChannelListViewEvent());
        }
        return Integer.valueOf(status);
    }

    /**
     * Searches for up to five events of the given attribute, starting at result position 0, with
     * major and minor set to 0 and a time range from this year's first day to now.
     */
    private void loadEvents(final String eventAttribute) {
        eventType = eventAttribute;
        view.showLoading();
        // The search id is derived once: the hash of the cached session id, cut to its first 20
        // characters when longer.
        if (TextUtils.isEmpty(searchId)) {
            searchId = MD5Util.getMd5(AccountManager.getCachedSessionId());
            if (!TextUtils.isEmpty(searchId) && searchId.length() > 20) {
                searchId = searchId.substring(0, 20);
            }
        }
        Calendar startClendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        // Setting DAY_OF_YEAR to 1 keeps the current year and clock time, so a call at 14:30
        // searches from 14:30 on the year's first day until now.
        startClendar.set(Calendar.DAY_OF_YEAR, 1);
        AcsEventCondReq req = new AcsEventCondReq();
        req.searchID = searchId;
        req.major = 0;
        req.minor = 0;
        req.maxResults = 5;
        req.searchResultPosition = 0;
        // The device takes ISO 8601 times with the zone offset, as the event list page sends them.
        DateFormat acsFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        // Locale.US keeps the digits ASCII; Z writes the offset in the form +0200 for a zone two
        // hours ahead of UTC.
        req.startTime = acsFormat.format(startClendar.getTime());
        req.endTime = acsFormat.format(endCalendar.getTime());
        req.eventAttribute = eventAttribute;

        subscribeOnMainThread(
                EntranceOptionRepository.fetchAcsEvents(deviceInfo.getDeviceSerial(), req)
                        .rxGet()
                        .map(optional -> convertEvents(optional)),
                new DefaultObserver<List<DoorAlarmDataInfo>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoadFailed();
                    }

                    @Override
                    public void onNext(List<DoorAlarmDataInfo> doorAlarmDataInfoList) {
                        // The "other" search is the final step and shows no record when empty. An
                        // empty attendance result triggers exactly one retry with "other", so at
                        // most two searches run.
                        if (TextUtils.equals(eventAttribute, "other")) {
                            if (doorAlarmDataInfoList.size() == 0) {
                                view.showNoRecord();
                            } else {
                                view.showAlarmList(doorAlarmDataInfoList);
                            }
                        } else {
                            if (doorAlarmDataInfoList.size() == 0) {
                                loadEvents("other");
                            } else {
                                view.showAlarmList(doorAlarmDataInfoList);
                            }
                        }
                    }
                });
    }

    /**
     * Copies card number, major, minor and converted time from each InfoList entry; an absent
     * response or a missing or empty InfoList yields an empty list, which the observer treats as
     * no record.
     */
    private List convertEvents(Optional<AcsEventRes> optional) throws Exception {
        List<DoorAlarmDataInfo> infos = new ArrayList<>();
        List<AcsEventRes.InfoList> list = null;
        if (optional.isPresent()) {
            list = optional.get().InfoList;
        }
        if (list != null && list.size() > 0) {
            for (AcsEventRes.InfoList item : list) {
                DoorAlarmDataInfo alarm = new DoorAlarmDataInfo();
                alarm.cardNo = item.cardNo;
                alarm.logMajor = item.major;
                alarm.logMinor = item.minor;
                alarm.logTime = convertTime(item.time);
                infos.add(alarm);
            }
        }
        return infos;
    }

    @Override
    public final String getEventType() {
        return eventType;
    }

    /**
     * Parses a time carrying a numeric offset and reformats it in the default zone without the
     * offset, e.g. 08:00:00+0000 becomes 10:00:00 in a zone two hours ahead of UTC. Any failure,
     * including a null time, is logged and yields an empty string, so only that record gets an
     * empty logTime.
     */
    private static synchronized String convertTime(String time) {
        String localTime = "";
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(utcFormat.parse(time));
            localTime = localFormat.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localTime;
    }
}
