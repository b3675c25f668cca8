/*
 * Click handler that reports the negative button code -2 to the dialog's negativeListener, then
 * cancels the dialog.
 */
package com.elvoro.iVMS.ui.component;

import android.view.View;

class CustomDialog$1 implements View.OnClickListener {
    CustomDialog dialog;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.negativeListener.onClick(this.dialog, -2);
        this.dialog.cancel();
    }
}
