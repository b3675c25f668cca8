/*
 * Fills each view field of CardManagementActivity by finding the view with its id in source and
 * casting it to the field's type. The field description string is used in the error raised when a
 * required view is missing or of the wrong type. unbind releases every field and the target
 * reference.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class CardManagementActivity_ViewBinding implements Unbinder {
    private CardManagementActivity target;

    @UiThread
    public CardManagementActivity_ViewBinding(CardManagementActivity target, View source) {
        // The target is kept so unbind can later null the same activity's fields.
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mLyCard = Utils.findRequiredViewAsType(source, R.id.ly_card, "field 'mLyCard'", LinearLayout.class);
        target.mRlyAdd = Utils.findRequiredViewAsType(source, R.id.rly_add_card, "field 'mRlyAdd'", RelativeLayout.class);
        target.mLvCard = Utils.findRequiredViewAsType(source, R.id.lv_card, "field 'mLvCard'", ListView.class);
        target.mBtnLoad = Utils.findRequiredViewAsType(source, R.id.btn_load, "field 'mBtnLoad'", ImageButton.class);
        target.mBtnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'mBtnAdd'", ImageButton.class);
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CardManagementActivity target = this.target;
        // A second unbind fails here, because the target was cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so any later call hits the check above.
        this.target = null;

        target.mTitleBar = null;
        target.mLyCard = null;
        target.mRlyAdd = null;
        target.mLvCard = null;
        target.mBtnLoad = null;
        target.mBtnAdd = null;
        target.mTvTip = null;
    }
}
