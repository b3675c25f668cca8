/*
 * Click handler that reports the positive button code -1 to the dialog's positiveListener, then
 * cancels the dialog.
 */
package com.elvoro.iVMS.ui.component;

import android.view.View;

class CustomDialog$3 implements View.OnClickListener {
    CustomDialog dialog;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.positiveListener.onClick(this.dialog, -1);
        this.dialog.cancel();
    }
}
