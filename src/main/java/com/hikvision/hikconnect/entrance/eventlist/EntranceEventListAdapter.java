/*
 * Turns a flat list of door event records into list rows, placing a date header before each run of
 * events that fall on the same calendar day, and renders both kinds of row. setAlarmList rebuilds
 * the mixed items list, in which a Calendar marks a header and a DoorAlarmDataInfo marks an event,
 * then asks the list to redraw. getCount, getItemViewType and getView all read that one list.
 * Header text shows the localised word for today, or otherwise the year, month, day and weekday
 * name.
 */
package com.hikvision.hikconnect.entrance.eventlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.hikconnect.entrance.R;
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.DoorAlarmDataInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.EntraceShowItemAlarmType;
import com.hikvision.hikconnect.sdk.util.DateTimeUtil;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 门禁事件列表的适配器
 */
public class EntranceEventListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Mixed row list in input order: Calendar entries are headers and DoorAlarmDataInfo entries
     * are events.
     */
    private List<Object> items = new ArrayList<Object>();
    /**
     * Copy of the last list passed to setAlarmList, without headers.
     */
    List<DoorAlarmDataInfo> alarmList = new ArrayList<DoorAlarmDataInfo>();
    String datePattern = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Uses the same zone-less pattern the presenter's formatLogTime writes for device events, so
     * those times are read back as local wall-clock time.
     */
    DateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());//要解析的时间格式
    /**
     * getWeekdays returns an array whose index 0 is empty and whose indexes 1 to 7 hold Sunday to
     * Saturday, matching Calendar.DAY_OF_WEEK values, so the weekday can be indexed directly.
     */
    private final String[] weekdays = DateFormatSymbols.getInstance(Locale.getDefault())
            .getWeekdays();//星期名称

    public EntranceEventListAdapter(Context context) {
        this.context = context;
    }

    public void setAlarmList(List<DoorAlarmDataInfo> data) {
        items.clear();
        alarmList.clear();
        alarmList.addAll(data);

        // A header is added only when an event's day differs from the previous header's day, so
        // the input is expected in time order. For example, three events, two on one day and then
        // one on the next, give header, event, event, header, event: five rows in all. An event
        // whose time cannot be parsed is added with no header of its own, under whatever header
        // came before it.
        Calendar lastedCal = null;
        Calendar itemCal = Calendar.getInstance();
        for (DoorAlarmDataInfo info : data) {
            Calendar cal = parseLogTime(info.getLogTime());
            if (cal == null) {
                items.add(info);
                continue;
            }
            // itemCal is reused across iterations, so each header must store a clone; otherwise
            // every header would point at the same, last-set time.
            itemCal.setTime(cal.getTime());

            if (lastedCal == null || !isSameDay(lastedCal, itemCal)) {
                lastedCal = (Calendar) itemCal.clone();
                items.add(lastedCal);
            }
            items.add(info);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        if (items.get(position) instanceof Calendar) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        ViewHolder holder;
        // A recycled convertView always comes from the same view type, because getItemViewType
        // keeps the two apart, so its holder has the matching fields.
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.entrace_time_item,
                        parent, false);
                holder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.entrace_alarm_item,
                        parent, false);
                holder.alarmTypeTv = (TextView) convertView.findViewById(R.id.alarm_type_tv);
                holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (type == 0) {
            Calendar cal = (Calendar) items.get(position);
            String date = null;
            // Calendar.getInstance is the current moment, so a header for the current day reads as
            // today.
            if (isSameDay(cal, Calendar.getInstance())) {
                date = context.getString(R.string.today);
            }else{
                // Calendar months are zero-based, hence the plus one; the month and day are not
                // zero-padded.
                date = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(
                        Calendar.DAY_OF_MONTH) + " (" + weekdays[cal.get(Calendar.DAY_OF_WEEK)]
                        + ")";
            }
            holder.dateTv.setText(date);
        } else if (type == 1) {
            DoorAlarmDataInfo info = (DoorAlarmDataInfo) items.get(position);
            String time = DateTimeUtil.formatTime(info.getLogTime());
            holder.timeTv.setText(time);
            EntraceShowItemAlarmType eAlarmtype =
                    EntraceShowItemAlarmType.getEntraceAlarmType(info.getLogMajor(), info.getLogMinor());
            // Major and minor codes without a known alarm type leave the type text blank, which
            // also clears text left over from a recycled row.
            if (eAlarmtype != null) {
                holder.alarmTypeTv.setText(eAlarmtype.typeName);
            } else {
                holder.alarmTypeTv.setText("");
            }
        }

        return convertView;
    }

    static class ViewHolder {
        TextView dateTv;
        TextView alarmTypeTv;
        TextView timeTv;
    }

    /**
     * Compares both year and day of year, so the same date in different years does not match.
     */
    private static boolean isSameDay(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) && cal1.get(
                Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    /**
     * 解析日志时间
     */
    private Calendar parseLogTime(String time) {
        Calendar calLogTime = null;
        try {
            Date logTime = dateFormat.parse(time);
            calLogTime = Calendar.getInstance();
            calLogTime.setTime(logTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calLogTime;
    }
}
