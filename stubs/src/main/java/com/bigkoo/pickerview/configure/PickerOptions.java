// Stand-in for Android-PickerView 4.1.x (com.contrarywind:Android-PickerView, not served by any registry):
// the settings a picker is built from.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class PickerOptions {
    public OnOptionsSelectListener optionsSelectListener;
    public OnOptionsSelectChangeListener optionsSelectChangeListener;
    public int option1;
    public int option2;
    public int option3;
    public boolean cyclic1;
    public boolean outSideCancelable = true;
    public Context context;
    public String textContentConfirm;
    public String textContentCancel;
    public String textContentTitle;
}
