/*
 * Builds a two-wheel options picker: the first wheel lists twelve month labels and the second
 * lists the day numbers for the chosen month, with February always given 29 days. setContext must
 * be called first, because it creates the shared PickerOptions with localized cancel and confirm
 * text. Until then disableCyclic and setOnOptionsSelectListener do nothing and build returns null.
 * populateDates fills the month and day lists that build passes to the picker; if it is skipped,
 * build passes null lists.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.axiom2.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * describe : 月/日选择构造器
 */
public class DateMdPickerBuilder {
    private PickerOptions pickerOptions = null;
    private Context context;
    private List<String> monthLabels = null;
    private List<List<String>> dayLists = null;

    public final DateMdPickerBuilder setContext(Context context) {
        // Options are created only once, so a later setContext call replaces the context field but
        // keeps the first context's button labels.
        if (this.pickerOptions == null) {
            this.pickerOptions = new PickerOptions();
            pickerOptions.context = context;
            pickerOptions.textContentCancel = context.getString(R.string.hc_public_cancel);
            pickerOptions.textContentConfirm = context.getString(R.string.hc_public_confirm);
        }
        this.context = context;
        return this;
    }

    public final DateMdPickerBuilder populateDates() {
        String[] monthLabels = new String[12];
        for (int i = 0; i < 12; i++) {
            monthLabels[i] = StringUtils.getMonthName(i + 1);
        }

        this.monthLabels = new ArrayList<String>();
        this.dayLists = new ArrayList<List<String>>();
        for (int i = 0; i < 12; i++) {
            List<String> dayLists = new ArrayList<String>();
            this.monthLabels.add(monthLabels[i]);

            int maxDay;
            // i is a zero-based month index: 1 is February and 3, 5, 8, 10 are April, June,
            // September and November. For example, i = 3 gives maxDay 30 and the days "1" to "30".
            switch (i) {
                case 1:
                    maxDay = 29;
                    break;
                case 3:
                case 5:
                case 8:
                case 10:
                    maxDay = 30;
                    break;
                default:
                    maxDay = 31;
                    break;
            }

            for (int j = 1; j <= maxDay; j++) {
                dayLists.add(String.valueOf(j));
            }

            this.dayLists.add(dayLists);
        }

        return this;
    }

    public final DateMdPickerBuilder disableCyclic() {
        if (this.pickerOptions != null) {
            // Called before setContext, this has no effect.
            this.pickerOptions.cyclic1 = false;
        }
        return this;
    }

    public final DateMdPickerBuilder setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        if (this.pickerOptions != null) {
            this.pickerOptions.optionsSelectListener = listener;
        }
        return this;
    }

    public final OptionsPickerView<String> build() {
        if (this.pickerOptions == null) {
            return null;
        } else {
            OptionsPickerView<String> pickerView = new OptionsPickerView<String>(this.pickerOptions);
            // The two lists are matched by index: dayLists.get(k) holds the days shown when
            // monthLabels.get(k) is selected.
            pickerView.setPicker(monthLabels, dayLists);
            return pickerView;
        }
    }
}
