/*
 * Builds a two- or three-column time picker whose rows carry labels like "3min" and "12s" (and
 * "1h" for hours), bounded by limits given in total seconds, and turns picked indexes back into
 * numbers. Callers must call initOptions first: every setter does nothing, and build() returns
 * null, while options is null. Then one of the build* methods fills the label lists, the setters
 * fill the picker options, and build() hands both to OptionsPickerView. The built view is kept so
 * the select* methods can move its wheels later, and the get*LevelValue methods read the label
 * lists left by the latest build* call.
 */
package com.hikvision.hikconnect.axiom2.util;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hikvision.hikconnect.axiom2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 警报时间选择器构造类
 */
public class AlarmTimePickerBuilder {
    private PickerOptions options = null;
    /**
     * First-column labels, one per row, replaced by each build* method; public so callers can read
     * the built rows.
     */
    public List<String> firstLevelOptions = null;
    /**
     * Row i holds the second-column labels shown when the first column is at index i, so it has
     * one row per first-column label.
     */
    public List<List<String>> secondLevelOptions = null;
    /**
     * Seconds per hour and minute, indexed [hour][minute]; only buildHoursUpTo fills it, and it is
     * null until that runs.
     */
    private List<List<List<String>>> thirdLevelOptions = null;

    /**
     * Last view made by build(), kept so selectMinuteSecond and selectHourMinuteSecond can move
     * wheels that are already on screen.
     */
    private OptionsPickerView pickerView;

    /**
     * 初始化操作：创建选择器配置，设置取消和确认按钮文字
     *
     */
    public final AlarmTimePickerBuilder initOptions(Context context){
        // Only the first call takes effect; later calls keep the first context and button texts.
        if (options == null) {
            options = new PickerOptions();
            options.context = context;
            options.textContentCancel = context.getString(R.string.hc_public_cancel);
            options.textContentConfirm = context.getString(R.string.hc_public_confirm);
        }
        return this;
    }

    /**
     * 构建分钟选择器的显示：范围[0分钟-上限时间]
     * @param upSeconds 上限的总秒数
     */
    public final AlarmTimePickerBuilder buildMinutesUpTo(int upSeconds) {
        firstLevelOptions = new ArrayList<>();
        secondLevelOptions = new ArrayList<>();

        // Example: upSeconds 125 gives upTimeM 2 and upTimeS 5, so rows 0min, 1min and 2min, the
        // first two with 0s..59s and the last with 0s..5s.
        int upTimeM = upSeconds / 60;
        int upTimeS = upSeconds % 60;
        for (int i = 0; i <= upTimeM; i++) {
            List<String> secondLevelOptionList = new ArrayList<>();
            firstLevelOptions.add(formatMinute(i));

            int endSencond = 59;
            // Only the last minute is cut short, so no minute and second pair goes past upSeconds.
            if (upTimeM == i) {
                endSencond = upTimeS;
            }
            for (int j = 0; j <= endSencond; j++) {
                secondLevelOptionList.add(formatSecond(j));
            }

            secondLevelOptions.add(secondLevelOptionList);
        }

        return this;
    }

    private static String formatHour(int value) {
        StringBuilder sb = new StringBuilder();
        sb.append(value).append("h");
        return sb.toString();
    }

    private static String formatMinute(int value){
        StringBuilder sb = new StringBuilder();
        sb.append(value).append("min");
        return sb.toString();
    }

    private static String formatSecond(int value){
        StringBuilder sb = new StringBuilder();
        sb.append(value).append("s");
        return sb.toString();
    }

    /**
     * 构建分钟选择器的显示：范围[下限时间-上限时间]
     * @param maxSeconds 上限的总秒数
     * @param minSeconds 下限的总秒数
     */
    public final AlarmTimePickerBuilder buildMinutesBetween(int maxSeconds, int minSeconds) {
        firstLevelOptions = new ArrayList<>();
        secondLevelOptions = new ArrayList<>();

        // Example: maxSeconds 125 and minSeconds 70 give minutes 1 and 2; minute 1 lists 10s..59s
        // and minute 2 lists 0s..5s. If the minimum minute is above the maximum minute the loop
        // never runs and both lists stay empty.
        int minTimeM = minSeconds / 60;
        int minTimeS = minSeconds % 60;
        int maxTimeM = maxSeconds / 60;
        int maxTimeS = maxSeconds % 60;
        for (int i = minTimeM; i <= maxTimeM; i++) {
            List<String> secondLevelOptionList = new ArrayList<>();
            firstLevelOptions.add(formatMinute(i));

            //当分钟等于最小分钟且等于最大分钟时，秒就要在最大分钟和最小分钟秒之间
            if (i == minTimeM && i != maxTimeM) {
                for (int j = minTimeS; j < 60; j++) {
                    secondLevelOptionList.add(formatSecond(j));
                }
            } else if(i != minTimeM && i != maxTimeM) {
                for (int j = 0; j < 60; j++) {
                    secondLevelOptionList.add(formatSecond(j));
                }
            } else if( i == minTimeM && i == maxTimeM){
                for (int j = minTimeS; j <= maxTimeS; j++) {
                    secondLevelOptionList.add(formatSecond(j));
                }
            }else {
                for (int j = 0; j <= maxTimeS; j++) {
                    secondLevelOptionList.add(formatSecond(j));
                }
            }

            secondLevelOptions.add(secondLevelOptionList);
        }

        return this;
    }

    /**
     * 构建小时级的选择器
     * @param upSeconds 上限的总秒数
     */
    public final AlarmTimePickerBuilder buildHoursUpTo(int upSeconds){
        firstLevelOptions = new ArrayList<>();
        secondLevelOptions = new ArrayList<>();
        thirdLevelOptions = new ArrayList<>();

        // Example: 3725 seconds gives upTimeH 1, upTimeM 2 and upTimeS 5; hour 0 gets all 60
        // minutes with 60 seconds each, and hour 1 gets 0min..2min with 2min limited to 0s..5s.
        // upSeconds % 60 equals the leftover seconds because an hour is a whole number of minutes.
        int upTimeH = upSeconds / 3600;
        int upTimeM = (upSeconds - (upTimeH * 3600)) / 60;
        int upTimeS = upSeconds % 60;
        for (int i = 0; i <= upTimeH; i++) {
            List<String> minuteList = new ArrayList<String>();
            List<List<String>> secondList = new ArrayList<List<String>>();
            firstLevelOptions.add(formatHour(i));

            if(i != upTimeH){
                // 时
                for (int j = 0; j < 60; j++) {
                    minuteList.add(formatMinute(j));
                    // 分
                    List<String> second = new ArrayList<String>();
                    for (int k = 0; k < 60; k++) {
                        second.add(formatSecond(k));
                    }
                    secondList.add(second);
                }
                secondLevelOptions.add(minuteList);
                thirdLevelOptions.add(secondList);
            }else{
                for (int j = 0; j <= upTimeM; j++) {
                    minuteList.add(formatMinute(j));
                    // 分
                    List<String> second = new ArrayList<String>();
                    int wholeMinute = 59;
                    if (j == upTimeM) {
                        wholeMinute = upTimeS;
                    }
                    for (int k = 0; k <= wholeMinute; k++) {
                        second.add(formatSecond(k));
                    }
                    secondList.add(second);
                }
                secondLevelOptions.add(minuteList);
                thirdLevelOptions.add(secondList);
            }
        }
        return this;
    }

    /**
     * Turns off looping for the first wheel only.
     */
    public final AlarmTimePickerBuilder disableCyclic(){
        if (options != null) {
            options.cyclic1 = false;
        }
        return this;
    }

    public final AlarmTimePickerBuilder setTitleText(String titleText){
        if (options != null) {
            options.textContentTitle = titleText;
        }
        return this;
    }

    /**
     * Takes indexes directly, while selectMinuteSecond works them out from minute and second
     * values.
     */
    public final AlarmTimePickerBuilder setSelectedIndexes(int option1, int option2){
        if (options != null) {
            options.option1 = option1;
            options.option2 = option2;
        }
        return this;
    }

    /**
     * Finds indexes by label in the lists built by buildMinutesUpTo or buildMinutesBetween; a
     * minute outside the built range makes indexOf return -1, and get then throws
     * IndexOutOfBoundsException. Example: after buildMinutesBetween(125, 70), min 1 and sec 10
     * give indexes 0 and 0 because minute 1 starts at 10s.
     */
    public final AlarmTimePickerBuilder selectMinuteSecond(int min, int sec) {
        if (options != null) {
            options.option1 = firstLevelOptions.indexOf(formatMinute(min));
            options.option2 = secondLevelOptions.get(options.option1).indexOf(formatSecond(sec));

            if (pickerView != null) {
                pickerView.setSelectOptions(options.option1, options.option2);
            }
        }
        return this;
    }

    public final AlarmTimePickerBuilder setSelectedIndexes(int option1, int option2, int option3){
        if (options != null) {
            options.option1 = option1;
            options.option2 = option2;
            options.option3 = option3;
        }
        return this;
    }

    /**
     * Same lookup over three levels, so buildHoursUpTo must have run first; otherwise
     * thirdLevelOptions is null.
     */
    public final AlarmTimePickerBuilder selectHourMinuteSecond(int hour, int min, int sec) {
        if (options != null) {
            options.option1 = firstLevelOptions.indexOf(formatHour(hour));
            options.option2 = secondLevelOptions.get(options.option1).indexOf(formatMinute(min));
            options.option3 = thirdLevelOptions.get(options.option1).get(options.option2).indexOf(formatSecond(sec));

            if (pickerView != null) {
                pickerView.setSelectOptions(options.option1, options.option2, options.option3);
            }
        }
        return this;
    }

    public final AlarmTimePickerBuilder setOnOptionsSelectListener(OnOptionsSelectListener optionsSelectListener){
        if (options != null) {
            options.optionsSelectListener = optionsSelectListener;
        }
        return this;
    }

    public final OptionsPickerView<String> build(){
        if (null == options) {
            return null;
        }
        final OptionsPickerView<String> pv = new OptionsPickerView<>(options);
        // When only the minute builders have run, the third list passed here is null.
        pv.setPicker(firstLevelOptions, secondLevelOptions, thirdLevelOptions);
        pickerView = pv;
        return pv;
    }

    public final int getFirstLevelValue(int i) {
        int value = 0;

        String timeStr = firstLevelOptions.get(i);
        // Deletes every non-digit, so "12min" becomes "12" and parses to 12; i must be a valid row
        // of the current lists.
        Pattern pTime = Pattern.compile("[^0-9]");
        Matcher mTime = null;
        mTime = pTime.matcher(timeStr);
        timeStr = mTime.replaceAll("").trim();
        value = Integer.parseInt(timeStr);

        return value;
    }

    public final int getSecondLevelValue(int i, int j) {
        int value = 0;

        // Same parsing on row i of the second column, so "5s" gives 5.
        String timeStr = secondLevelOptions.get(i).get(j);
        Pattern pTime = Pattern.compile("[^0-9]");
        Matcher mTime = null;
        mTime = pTime.matcher(timeStr);
        timeStr = mTime.replaceAll("").trim();
        value = Integer.parseInt(timeStr);

        return value;
    }

    public final int getThirdLevelValue(int i, int j, int k) {
        int value = 0;

        // Needs the three-level lists from buildHoursUpTo; "7s" gives 7.
        String timeStr = thirdLevelOptions.get(i).get(j).get(k);
        Pattern pTime = Pattern.compile("[^0-9]");
        Matcher mTime = null;
        mTime = pTime.matcher(timeStr);
        timeStr = mTime.replaceAll("").trim();
        value = Integer.parseInt(timeStr);

        return value;
    }
}
