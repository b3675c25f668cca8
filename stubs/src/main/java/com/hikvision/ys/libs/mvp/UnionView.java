// Stands in for com.hikvision.ys.libs.mvp.UnionView of the vendor's in-house "ys libs" library (not
// served by any registry): the view side of the library's MVP pair; screens of the add-device
// component implement it (see com.hikvision.ys.UnionBaseActivity).
package com.hikvision.ys.libs.mvp;

public interface UnionView {

    /** Shows a blocking progress indication. */
    void showLoading();

    /** Shows a blocking progress indication with the given text (null: no text). */
    void showLoading(String content);

    /** Hides the progress indication shown by showLoading. */
    void dismissLoading();

    void showToast(String content);

    void showToast(int resId);
}
