/*
 * Builds a bigkoo OptionsPickerView whose linked columns list every duration up to a limit, as
 * labels such as "3m" and "15s", or "1h", "2m", "5s" in the three-column form. Call
 * initWithContext first, because it creates the PickerOptions that the setters and build write
 * into. Most setters silently do nothing when options is still null. One of the build methods then
 * fills the item lists, the setters adjust selection, title, cycling and listener, and build hands
 * the options and lists to the picker view. The column lists stay aligned: the second-column list
 * at index i holds the choices shown under first-column item i.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hikvision.hikconnect.alarmhost.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmTimePickerBuilder {

    /**
     * Stays null until initWithContext runs, and build returns null while it does.
     */
    public PickerOptions options = null;

    /**
     * Labels for the first column; secondItems and thirdItems are nested so each inner list
     * matches one entry of the column before it.
     */
    private List<String> firstItems = null;
    private List<List<String>> secondItems = null;
    private List<List<List<String>>> thirdItems = null;

    /**
     * Creates options only once, so a later call with a different context keeps the first context
     * and button texts.
     */
    public final AlarmTimePickerBuilder initWithContext(Context context) {
        if (this.options == null) {
            this.options = new PickerOptions();
            PickerOptions pickerOptions = this.options;
            pickerOptions.context = context;
            pickerOptions.textContentCancel = context.getString(R.string.hc_public_cancel);
            this.options.textContentConfirm = context.getString(R.string.hc_public_confirm);
        }
        return this;
    }

    /**
     * Sets the data source for the picker
     *
     * @param second the total second for pick.
     * @return AlarmTimePickerBuilder
     */
    public final AlarmTimePickerBuilder buildMinuteSecondOptions(int second) {
        this.firstItems = new ArrayList<>();
        this.secondItems = new ArrayList<>();

        // Splits the limit into whole minutes and the leftover seconds, e.g. 125 gives minute 2
        // and second2 5.
        int minute = second / 60;
        int second2 = second % 60;
        for (int i = 0; i <= minute; i++) {
            ArrayList<String> arrayList = new ArrayList<>();
            this.firstItems.add(String.valueOf(i) + "m");

            // Only the last minute is capped at the leftover seconds. With 125 the labels "0m" and
            // "1m" each get "0s" through "59s", and "2m" gets "0s" through "5s".
            int temp = minute == i ? second2 : 59;
            for (int j = 0; j <= temp; j++) {
                arrayList.add(j + "s");
            }
            this.secondItems.add(arrayList);
        }
        return this;
    }

    /**
     * Lists every minute and second between minSecond and maxSecond inclusive; note that the
     * maximum comes first. If maxSecond is less than minSecond the loop never runs and both lists
     * stay empty.
     */
    public final AlarmTimePickerBuilder buildMinuteSecondRange(int maxSecond, int minSecond) {
        this.firstItems = new ArrayList<>();
        this.secondItems = new ArrayList<>();

        int minMinute = minSecond / 60;
        int minSecond2 = minSecond % 60;
        int maxMinute = maxSecond / 60;
        int maxSecond2 = maxSecond % 60;

        for (int minute = minMinute; minute <= maxMinute; minute++) {
            ArrayList<String> arrayList = new ArrayList<>();
            this.firstItems.add(String.valueOf(minute) + "m");

            // The first minute of a range that spans several minutes starts at the minimum's
            // seconds and runs to 59. With min 70 and max 185, "1m" gets 10s to 59s, "2m" gets 0s
            // to 59s, and "3m" gets 0s to 5s.
            if (minute == minMinute && minute != maxMinute) {
                for (int j = minSecond2; j < 60; j++) {
                    arrayList.add(j + "s");
                }
            } else if (minute == minMinute || minute == maxMinute) {
                // When both bounds fall in the same minute, only the seconds between them are
                // listed, e.g. min 70 and max 80 give just "1m" with 10s to 20s.
                if (minute == minMinute && minute == maxMinute) {
                    for (int j = minSecond2; j <= maxSecond2; j++) {
                        arrayList.add(j + "s");
                    }
                } else {
                    for (int j = 0; j <= maxSecond2; j++) {
                        arrayList.add(j + "s");
                    }
                }
            } else {
                for (int j = 0; j < 60; j++) {
                    arrayList.add(j + "s");
                }
            }
            this.secondItems.add(arrayList);
        }
        return this;
    }

    /**
     * Sets the data source for the picker
     *
     * @param second the total second for pick.
     * @return AlarmTimePickerBuilder
     */
    public final AlarmTimePickerBuilder buildHourMinuteSecondOptions(int second) {
        this.firstItems = new ArrayList<>();
        this.secondItems = new ArrayList<>();
        this.thirdItems = new ArrayList<>();

        // Removes whole hours first, then splits the rest, e.g. 3725 gives hour 1, minute 2,
        // second2 5.
        int hour = second / 3600;
        second -= hour * 3600;
        int minute = second / 60;
        int second2 = second % 60;
        for (int i = 0; i <= hour; i++) {
            List<String> arrayList = new ArrayList<>();
            List<List<String>> arrayList2 = new ArrayList<>();
            this.firstItems.add(String.valueOf(i) + "h");

            // Every hour before the last offers all 60 minutes, each with all 60 seconds.
            if (i != hour) {
                for (int minute2 = 0; minute2 < 60; minute2++) {
                    arrayList.add(String.valueOf(minute2) + "m");
                    List<String> arrayList3 = new ArrayList<>();
                    for (int second3 = 0; second3 < 60; second3++) {
                        arrayList3.add(String.valueOf(second3) + "s");
                    }
                    arrayList2.add(arrayList3);
                }
                this.secondItems.add(arrayList);
                this.thirdItems.add(arrayList2);
            } else {
                for (int minute3 = 0; minute3 <= minute; minute3++) {
                    arrayList.add(String.valueOf(minute3) + "m");
                    List<String> arrayList3 = new ArrayList<>();
                    // The bound is recomputed on each pass, so only the final minute of the final
                    // hour stops at second2. With 3725, "1h" offers "0m" to "2m", and "2m" offers
                    // only 0s to 5s.
                    for (int second4 = 0; second4 <= (minute3 == minute ? second2 : 59); second4++) {
                        arrayList3.add(String.valueOf(second4) + "s");
                    }
                    arrayList2.add(arrayList3);
                }
                this.secondItems.add(arrayList);
                this.thirdItems.add(arrayList2);
            }
        }
        return this;
    }

    /**
     * Only the first column's cyclic flag is cleared.
     */
    public final AlarmTimePickerBuilder disableCyclic() {
        PickerOptions pickerOptions = this.options;
        if (pickerOptions != null) {
            pickerOptions.cyclic1 = false;
        }
        return this;
    }

    /**
     * The values are indexes into firstItems and the matching inner lists, not minutes or seconds.
     */
    public final AlarmTimePickerBuilder setSelectedPosition(int firstOption, int secondOption) {
        PickerOptions pickerOptions = this.options;
        if (pickerOptions != null) {
            pickerOptions.option1 = firstOption;
            pickerOptions.option2 = secondOption;
        }
        return this;
    }

    public final AlarmTimePickerBuilder setInitialSelection(int firstOption, int secondOption, int thirdOption) {
        PickerOptions pickerOptions = this.options;
        if (pickerOptions != null) {
            pickerOptions.option1 = firstOption;
            pickerOptions.option2 = secondOption;
            pickerOptions.option3 = thirdOption;
        }
        return this;
    }

    public final AlarmTimePickerBuilder setOnSelectListener(OnOptionsSelectListener selectListener) {
        PickerOptions pickerOptions = this.options;
        if (pickerOptions != null) {
            pickerOptions.optionsSelectListener = selectListener;
        }
        return this;
    }

    /**
     * Writes options without a null check, so initWithContext must have run first.
     */
    public final AlarmTimePickerBuilder setTitle(String title) {
        this.options.textContentTitle = title;
        return this;
    }

    /**
     * For the two-column builds thirdItems is passed as whatever it last held. It is null if no
     * three-column build ran on this builder.
     */
    public final OptionsPickerView<String> build() {
        if (this.options == null) {
            return null;
        }

        OptionsPickerView<String> optionsPickerView = new OptionsPickerView<>(this.options);
        optionsPickerView.setPicker(this.firstItems, this.secondItems, this.thirdItems);
        return optionsPickerView;
    }
}
