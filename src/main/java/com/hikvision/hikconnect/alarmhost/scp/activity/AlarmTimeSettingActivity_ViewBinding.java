/*
 * ButterKnife binding for AlarmTimeSettingActivity that fills its list view and title bar from the
 * inflated layout. It attaches no listeners; unbind only nulls the two fields and clears its own
 * reference.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

/**
 * AlarmTimeSettingActivity布局View绑定
 */
public class AlarmTimeSettingActivity_ViewBinding implements Unbinder {

    private AlarmTimeSettingActivity target;

    @UiThread
    public AlarmTimeSettingActivity_ViewBinding(AlarmTimeSettingActivity target, View source) {
        this.target = target;

        // Fails with the quoted field name if the id is not in the layout.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleBar'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlarmTimeSettingActivity target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mListView = null;
        target.mTitleBar = null;

    }
}
