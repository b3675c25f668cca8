/*
 * Loads door access events for one device, filtered by a time range and an event type, and pushes
 * them page by page to the list view. loadEvents chooses the source. Devices in the ISAPI entrance
 * door group are queried directly with a search id and a result position; any other device is
 * queried through IEntraceGuardBiz. The presenter keeps the paging state between calls (range,
 * type, page size, position and search id), so loadNextPage continues the search that
 * loadEventsFromDevice started. Device event times are converted from their offset form to local
 * time before they reach the view.
 */
package com.hikvision.hikconnect.entrance.eventlist;

import android.content.Context;

import com.google.common.base.Optional;
import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.data.device.EntranceOptionRepository;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.device.IEntraceGuardBiz;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.AcsEventCondReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.AcsEventRes;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup;
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.DoorAlarmDataInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.DoorAlarmInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.EventTypeInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.DateTimeUtil;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.ys.devicemgr.DeviceManager;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DefaultObserver;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class EntranceEventListPresent extends BasePresenter implements
        EntranceEventListContract.Present {

    Context context;
    EntranceEventListContract.View view;
    Calendar startCal;//查询开始时间
    Calendar endCal;//查询结束时间
    EventTypeInfo eventType;//事件类型
    /**
     * Index of the next result to request; reset to 0 when a search starts and advanced by
     * pageSize after each page arrives.
     */
    int searchPosition;
    /**
     * 本次查询的ID
     */
    private String searchId = "";

    /**
     * Parses device event times, which carry a numeric zone offset after the seconds.
     */
    static DateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",
            Locale.getDefault());

    /**
     * Writes wall-clock time in the default zone with no offset; used both for times handed to the
     * adapter and for request start and end times.
     */
    static DateFormat localDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
            Locale.getDefault());

    static{
        utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        localDateFormat.setTimeZone(TimeZone.getDefault());
    }

    /**
     * Lowered to 10 for distribution entrance doors in loadEvents.
     */
    int pageSize = 20;//一次请求返回的事件个数
    int matchCount = 0;//本次事件总个数
    List<EventTypeInfo> eventTypeList = new ArrayList<EventTypeInfo>();
    /**
     * When false, loadEvents always moves endCal to the moment of the call.
     */
    boolean endTimeSet = false;
    boolean isRefreshing = false;

    public EntranceEventListPresent(Context context, EntranceEventListContract.View view) {
        super(view);
        this.context = context;
        this.view = view;
        // The default range starts on the first day of the current year; only the day changes, so
        // the time of day stays at the moment of construction.
        startCal = Calendar.getInstance();
        startCal.set(Calendar.DAY_OF_YEAR, 1);
        endCal = Calendar.getInstance();
    }

    /**
     * eventType must be assigned before this is called, because both branches read its codes
     * without a null check.
     */
    public final void loadEvents(final String deviceId) {
        if (!endTimeSet) {
            endCal = Calendar.getInstance();
        } else {
            //如果选择的结束时间是今天，就用当前时间
            if (DateTimeUtil.isSameDay(endCal, Calendar.getInstance())) {
                endCal = Calendar.getInstance();
            }
        }
        LogUtil.e("EntranceEventListActivity",
                "startCal:" + startCal.get(Calendar.YEAR) + ":" + (startCal.get(Calendar.MONTH) + 1)
                        + ":" + startCal.get(Calendar.DATE));
        LogUtil.e("EntranceEventListActivity",
                "endCal:" + endCal.get(Calendar.YEAR) + ":" + (endCal.get(Calendar.MONTH) + 1) + ":"
                        + endCal.get(Calendar.DATE) + ", endTimestamp = " + endCal.getTime()
                        .getTime());

        // The locally held device info decides the route; a null result falls to the non-device
        // branch.
        DeviceInfoExt deviceInfoExt = DeviceManager.getDevice(deviceId).local();
        if (deviceInfoExt != null
                && DeviceModelGroup.ISAPI_ENTRANCE_DOOR.isBelong(deviceInfoExt.getDeviceModel())) {
            if (DeviceModel.DISTRIBUTION_ENTRANCE_DOOR == deviceInfoExt.getDeviceModel()) {
                // Distribution entrance doors are asked for 10 events per request instead of 20,
                // and loadEventsFromDevice then fetches two such pages in a row for the first
                // screen.
                pageSize = 10;
            }
            loadEventsFromDevice(deviceId);
        } else {
            // This branch always asks for the first pageSize records from offset 0 and advances
            // searchPosition by pageSize when they arrive.
            searchPosition = 0;
            BizFactory.create(IEntraceGuardBiz.class)
                    .getDoorAlarmList(deviceId, 0, pageSize, startCal, endCal,
                            eventType.getLogMajor(), eventType.getLogMinor())
                    .compose(Utils.ioMainTransformer()).subscribe(
                    new DefaultObserver<DoorAlarmInfo>() {
                        @Override public void onNext(DoorAlarmInfo value) {
                            searchPosition = searchPosition + pageSize;
                            view.showEventPage(value.getLogDataList(), value.isListEndPage());
                        }

                        @Override public void onError(Throwable e) {
                            if (e instanceof YSNetSDKException) {
                                YSNetSDKException ye = (YSNetSDKException) e;
                                long errorCode = ye.getErrorCode();
                            }
                            view.showLoadError();
                        }

                        @Override public void onComplete() {

                        }
                    });
        }
    }

    //从设备获取事件
    private void loadEventsFromDevice(final String deviceId) {
        // Each new search starts from position 0 with a fresh id, so an earlier search is never
        // continued.
        searchPosition = 0;
        //searchID：用于表示客户端请求数据的标识，由客户端保证此searchID在多次请求中唯一。
        searchId = generateSearchId();

        AcsEventCondReq acsEventCondReq = new AcsEventCondReq();
        acsEventCondReq.searchID = searchId;
        acsEventCondReq.major = eventType.getLogMajor();
        acsEventCondReq.minor = eventType.getLogMinor();
        acsEventCondReq.maxResults = pageSize;
        acsEventCondReq.searchResultPosition = 0;
        // Times are sent as local wall-clock time followed by the zone offset, as built by
        // formatAcsTime.
        acsEventCondReq.startTime = formatAcsTime(startCal.getTimeInMillis());
        acsEventCondReq.endTime = formatAcsTime(endCal.getTimeInMillis());
        acsEventCondReq.eventAttribute = eventType.getEventAttribute();
        // Newest events come first, so the first page holds the most recent matches.
        acsEventCondReq.timeReverseOrder = true;
        // The cast fixes the type of the method reference, because the result is held as a raw
        // Observable.
        Observable observable = EntranceOptionRepository.fetchAcsEvents(deviceId, acsEventCondReq)
                .rxGet()
                .map((Function<Optional<AcsEventRes>, DoorAlarmInfo>) this::parseFirstPageResult);
        subscribeOnMainThread(observable, new DefaultObserver<DoorAlarmInfo>() {
            @Override
            public void onNext(final DoorAlarmInfo value) {
                searchPosition += pageSize;
                // searchPosition was reset to 0, so after the first page it equals pageSize, and
                // the test holds exactly when pageSize is 10. For example, pageSize 10 gives
                // position 10: the list is replaced with these events and loadNextPage requests
                // from position 10 onward, which arrives through appendEventPage. With pageSize 20
                // the page goes straight to showEventPage along with its end flag.
                if (searchPosition == 10 && pageSize == 10) {
                    view.showEventList(value.getLogDataList());
                    loadNextPage(deviceId);
                } else {
                    view.showEventPage(value.getLogDataList(), value.isListEndPage());
                }
            }

            @Override
            public void onError(final Throwable e) {
                if (e instanceof YSNetSDKException) {
                    final YSNetSDKException ye = (YSNetSDKException) e;
                    long errorCode = ye.getErrorCode();
                }
                view.showLoadError();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * An absent response yields an empty event list, null status and id strings and zero match
     * counts rather than an error, so the view receives an empty page.
     */
    private DoorAlarmInfo parseFirstPageResult(Optional<AcsEventRes> acsEventResOptional)
            throws Exception {
        DoorAlarmInfo doorAlarmInfo = new DoorAlarmInfo();
        doorAlarmInfo.logDataList = new ArrayList<DoorAlarmDataInfo>();
        List<AcsEventRes.InfoList> infoList = null;
        if (acsEventResOptional.isPresent()) {
            infoList = acsEventResOptional.get().InfoList;
        }
        doorAlarmInfo.responseStatusString =
                acsEventResOptional.isPresent() ? acsEventResOptional.get().responseStatusStrg
                        : null;
        doorAlarmInfo.searchID =
                acsEventResOptional.isPresent() ? acsEventResOptional.get().searchID : null;
        doorAlarmInfo.rumOfMatches =
                acsEventResOptional.isPresent() ? acsEventResOptional.get().numOfMatches : 0;
        doorAlarmInfo.totalMatches =
                acsEventResOptional.isPresent() ? acsEventResOptional.get().totalMatches : 0;

        if (infoList != null && infoList.size() > 0) {
            for (AcsEventRes.InfoList alarmInfo : infoList) {
                DoorAlarmDataInfo dataInfo = new DoorAlarmDataInfo();
                dataInfo.cardNo = alarmInfo.cardNo;
                dataInfo.logMajor = alarmInfo.major;
                dataInfo.logMinor = alarmInfo.minor;
                // Device times are rewritten in the local zone; a time that fails to parse becomes
                // an empty string, which the adapter lists without a date header.
                dataInfo.logTime = formatLogTime(alarmInfo.time);
                doorAlarmInfo.logDataList.add(dataInfo);
            }
        }
        return doorAlarmInfo;
    }

    /**
     * 加载下一页
     */
    final void loadNextPage(final String deviceSerial) {
        AcsEventCondReq acsEventCondReq = new AcsEventCondReq();
        acsEventCondReq.searchID = searchId;
        acsEventCondReq.major = eventType.getLogMajor();
        acsEventCondReq.minor = eventType.getLogMinor();
        acsEventCondReq.maxResults = pageSize;
        acsEventCondReq.searchResultPosition = searchPosition;
        acsEventCondReq.startTime = formatAcsTime(startCal.getTimeInMillis());
        acsEventCondReq.endTime = formatAcsTime(endCal.getTimeInMillis());
        acsEventCondReq.eventAttribute = eventType.getEventAttribute();
        acsEventCondReq.timeReverseOrder = true;

        Observable observable = EntranceOptionRepository.fetchAcsEvents(deviceSerial, acsEventCondReq)
                .rxGet()
                .map((Function<Optional<AcsEventRes>, DoorAlarmInfo>) this::parseNextPageResult);
        subscribeOnMainThread(observable, new DefaultObserver<DoorAlarmInfo>() {
            @Override
            public void onNext(final DoorAlarmInfo value) {
                // The position moves only on success, so a failed page is requested again from the
                // same position on the next call.
                searchPosition = searchPosition + pageSize;
                view.appendEventPage(value.getLogDataList(), value.isListEndPage());
            }

            @Override
            public void onError(final Throwable e) {
                if (e instanceof YSNetSDKException) {
                    final YSNetSDKException ye = (YSNetSDKException) e;
                    long errorCode = ye.getErrorCode();
                }
                // Failures here go to showLoadMoreError rather than showLoadError, so the view can
                // tell a failed later page from a failed first load.
                view.showLoadMoreError();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same mapping as parseFirstPageResult: an absent response gives an empty list, null strings
     * and zero counts.
     */
    private DoorAlarmInfo parseNextPageResult(Optional<AcsEventRes> res) throws Exception {
        DoorAlarmInfo doorAlarmInfo = new DoorAlarmInfo();
        doorAlarmInfo.logDataList = new ArrayList<DoorAlarmDataInfo>();
        List<AcsEventRes.InfoList> infoList = null;
        if (res.isPresent()) {
            infoList = res.get().InfoList;
        }
        doorAlarmInfo.responseStatusString =
                res.isPresent() ? res.get().responseStatusStrg : null;
        doorAlarmInfo.searchID = res.isPresent() ? res.get().searchID : null;
        doorAlarmInfo.rumOfMatches = res.isPresent() ? res.get().numOfMatches : 0;
        doorAlarmInfo.totalMatches = res.isPresent() ? res.get().totalMatches : 0;

        if (infoList != null && infoList.size() > 0) {
            for (AcsEventRes.InfoList alarmInfo : infoList) {
                DoorAlarmDataInfo dataInfo = new DoorAlarmDataInfo();
                dataInfo.cardNo = alarmInfo.cardNo;
                dataInfo.logMajor = alarmInfo.major;
                dataInfo.logMinor = alarmInfo.minor;
                dataInfo.logTime = formatLogTime(alarmInfo.time);
                doorAlarmInfo.logDataList.add(dataInfo);
            }
        }
        return doorAlarmInfo;
    }

    /**
     * Example: 10:00:00 with offset +0000 becomes 18:00:00 in a default zone of +8 h, written
     * without an offset. On a parse failure the error is printed and an empty string is returned.
     */
    private static String formatLogTime(String utcTime) {
        String localTime = "";
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(utcDateFormat.parse(utcTime));
            localTime = localDateFormat.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return localTime;
    }

    /**
     * Gives local time plus the zone's offset at that time, e.g. a +8 h zone yields the time followed
     * by +8:00, a -5 h zone -5:00 and a -9:30 zone -9:30; the hour is not zero-padded.
     */
    private static String formatAcsTime(long time) {
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        String localTime = localDateFormat.format(date);
        // The offset is taken for this instant, so a zone with summer time gets the offset in
        // force on that date; dividing milliseconds by 60000 gives minutes.
        int offsetMinutes = calendar.getTimeZone().getOffset(time) / 60000;
        // The sign is applied separately from the absolute value so half-hour zones keep a
        // positive minute part; for example, -330 minutes gives 5:30, then a leading minus.
        String timezone = Math.abs(offsetMinutes) / 60 + String.format(Locale.US, ":%02d", Math.abs(offsetMinutes) % 60);
        return localTime + (offsetMinutes < 0 ? "-" : "+") + timezone;
    }

    /**
     * Builds a ten-character string of random decimal digits, leading zeros included, giving 10^10
     * possible ids; uniqueness across requests rests on that chance alone.
     */
    private static String generateSearchId() {
        SecureRandom sr = new SecureRandom();
        String searchId = "";
        for (int i = 0; i < 10; i++) {
            searchId += String.valueOf(sr.nextInt(10));
        }
        return searchId;
    }
}
