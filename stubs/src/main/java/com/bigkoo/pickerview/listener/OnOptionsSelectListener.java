// Stand-in for Android-PickerView 4.1.x (com.contrarywind:Android-PickerView, not served by any registry):
// the callback told which item of each wheel was confirmed.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
