// Stand-in for Android-PickerView 4.1.x (com.contrarywind:Android-PickerView, not served by any registry):
// a picker of up to three linked wheels. It keeps the items and the selected index of each wheel.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> {
    private final PickerOptions options;
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private boolean showing;
    private android.view.View clickView;

    public OptionsPickerView(PickerOptions options) {
        this.options = options;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.items1 = options1Items;
        this.items2 = options2Items;
        this.items3 = options3Items;
    }

    public void setSelectOptions(int option1) {
        options.option1 = option1;
    }

    public void setSelectOptions(int option1, int option2) {
        options.option1 = option1;
        options.option2 = option2;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        options.option1 = option1;
        options.option2 = option2;
        options.option3 = option3;
    }

    public void setTitleText(String text) {
        options.textContentTitle = text;
    }

    public void show() {
        showing = true;
    }

    /** Shows the picker for the view that was tapped; that view is the one a selection reports. */
    public void show(android.view.View v) {
        clickView = v;
        show();
    }

    public boolean isShowing() {
        return showing;
    }

    /** Confirms the wheels' current selection, as the picker's confirm button does. */
    public void returnData() {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(options.option1, options.option2, options.option3, clickView);
        }
    }

}
