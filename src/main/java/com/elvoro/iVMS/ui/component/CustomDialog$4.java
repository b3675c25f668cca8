/*
 * Click handler that cancels the dialog it holds and notifies no listener.
 */
package com.elvoro.iVMS.ui.component;

import android.view.View;

class CustomDialog$4 implements View.OnClickListener {
    CustomDialog dialog;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.cancel();
    }
}
