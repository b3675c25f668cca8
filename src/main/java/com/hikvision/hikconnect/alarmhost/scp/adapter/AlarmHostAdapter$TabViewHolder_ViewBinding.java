/*
 * Binds the tab row into TabViewHolder: the add-zone icon, the zone and wireless tab labels, and
 * their two indicators. The add icon and both tab labels send clicks to onClickView, while the
 * indicators are plain fields. unbind clears the five holder fields, then the three listeners, and
 * throws if the bindings are already gone.
 */
package com.hikvision.hikconnect.alarmhost.scp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;

public class AlarmHostAdapter$TabViewHolder_ViewBinding implements Unbinder {
    private AlarmHostAdapter.TabViewHolder target;
    /**
     * Holds the three click targets so unbind can detach them. The indicators need no entry here
     * because they have no listener.
     */
    private View addDefendView;
    private View defendListTabView;
    private View wirelessListTabView;

    @UiThread public AlarmHostAdapter$TabViewHolder_ViewBinding(final AlarmHostAdapter.TabViewHolder target, View view) {
        this.target = target;
        View addDefend = Utils.findRequiredView(view, R.id.add_defend_iv, "field 'mAddDefendIv' and method 'onClickView'");
        target.mAddDefendIv = Utils.castView(addDefend, R.id.add_defend_iv,
                "field 'mAddDefendIv'", ImageView.class);
        addDefendView = addDefend;
        addDefend.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClickView(view);
            }
        });
        // The tab label's click reaches onClickView, which posts only when the tab is not already
        // activated. The activated state set by the adapter therefore decides whether a tap does
        // anything.
        View defendListTab = Utils.findRequiredView(view, R.id.defend_list_tab, "field 'mDefendTabTv' and method 'onClickView'");
        target.mDefendTabTv = Utils.castView(defendListTab, R.id.defend_list_tab,
                "field 'mDefendTabTv'", TextView.class);
        defendListTabView = defendListTab;
        defendListTab.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClickView(view);
            }
        });
        // Indicators are bound as plain View without a cast, since only their visibility and
        // activated state are set.
        target.mDefendTabIndicator =
                Utils.findRequiredView(view, R.id.defend_list_tab_indicator, "field 'mDefendTabIndicator'");
        View wirelessListTab = Utils.findRequiredView(view, R.id.wireless_device_list_tab, "field 'mWirelessTabTv' and method 'onClickView'");
        target.mWirelessTabTv = Utils.castView(wirelessListTab, R.id.wireless_device_list_tab,
                "field 'mWirelessTabTv'", TextView.class);
        wirelessListTabView = wirelessListTab;
        wirelessListTab.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClickView(view);
            }
        });
        target.mWirelessTabIndicator =
                Utils.findRequiredView(view, R.id.wireless_device_list_tab_indicator, "field 'mWirelessTabIndicator'");
    }

    @Override
    @CallSuper
    public void unbind() {
        AlarmHostAdapter.TabViewHolder target = this.target;
        // Throws on a second call. The local copy stays usable for clearing after this.target is
        // nulled.
        if (target == null) { throw new IllegalStateException("Bindings already cleared." ); }
        this.target = null;

        target.mAddDefendIv = null;
        target.mDefendTabTv = null;
        target.mDefendTabIndicator = null;
        target.mWirelessTabTv = null;
        target.mWirelessTabIndicator = null;

        // Removing the listeners breaks the link from the row views back to the holder captured in
        // each listener.
        addDefendView.setOnClickListener(null);
        addDefendView = null;
        defendListTabView.setOnClickListener(null);
        defendListTabView = null;
        wirelessListTabView.setOnClickListener(null);
        wirelessListTabView = null;
    }
}
