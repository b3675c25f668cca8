/*
 * Builds a two-column options picker with month names in the first column and, for each month, the
 * day numbers valid in that month in the second. initWithContext must run first because it creates
 * the options that the other steps write into; fillDateLists must run before build, or the picker
 * receives null lists. Each step returns the builder, so calls can be chained.
 */
package com.hikvision.hikconnect.axiom2.util;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hikvision.hikconnect.axiom2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期选择器，默认包含(month, day)
 */
public class DateMdPickerBuilder {

    private PickerOptions pickerOptions = null;
    private Context context;
    private List<String> monthList = null;
    private List<List<String>> dayListByMonth = null;

    /**
     * The options are created only once, so a later call with another Context updates the context
     * field but leaves the first Context and button texts in the options.
     */
    public final DateMdPickerBuilder initWithContext(Context context) {
        if (pickerOptions == null) {
            pickerOptions = new PickerOptions();
            pickerOptions.context = context;
            pickerOptions.textContentConfirm = context.getString(R.string.hc_public_confirm);
            pickerOptions.textContentCancel = context.getString(R.string.hc_public_cancel);
        }
        this.context = context;
        return this;
    }
    public final DateMdPickerBuilder fillDateLists(){
        String[] monthStrings = new String[12];
        for (int i = 0; i < 12; i++) {
            monthStrings[i] = StringUtils.getMonthName(i + 1);
        }

        monthList = new ArrayList<>();
        dayListByMonth = new ArrayList<>();

        for (int i = 0; i < 12; i++) {
                List<String> listDay = new ArrayList<>();
            monthList.add(monthStrings[i]);

            int dayLength;
            // i is zero-based. Case 1 is February, given 29 days so that a leap day can be picked.
            // Cases 3, 5, 8 and 10 are April, June, September and November, with 30 days. For
            // example, i = 3 yields "1" to "30".
            switch (i) {
                case 1:
                    dayLength = 29;
                    break;
                case 3:
                case 5:
                case 8:
                case 10:
                    dayLength = 30;
                    break;
                default:
                    dayLength = 31;
                    break;
            }
            for (int j = 1; j <= dayLength; j++) {
                listDay.add(String.valueOf(j));
            }
            dayListByMonth.add(listDay);
        }
        return this;
    }
    public final DateMdPickerBuilder disableCyclic(){
        if (pickerOptions != null) {
            pickerOptions.cyclic1 = false;
        }
        return this;
    }
    public final DateMdPickerBuilder setOnSelectListener(OnOptionsSelectListener listener){
        if (pickerOptions != null) {
            pickerOptions.optionsSelectListener = listener;
        }
        return this;
    }
    /**
     * Returns null when initWithContext was never called.
     */
    public final OptionsPickerView<String> build(){
        if (pickerOptions == null) {
            return null;
        }
        OptionsPickerView<String> optionsPickerView = new OptionsPickerView<String>(
                pickerOptions);
        optionsPickerView.setPicker(monthList, dayListByMonth);
        return optionsPickerView;
    }
}
