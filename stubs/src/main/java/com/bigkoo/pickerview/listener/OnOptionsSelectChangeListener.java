// Stand-in for Android-PickerView 4.1.x (com.contrarywind:Android-PickerView, not served by any registry):
// told when the options the wheels stand on change while the user scrolls them.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
