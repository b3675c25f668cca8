/*
 * Builds the traffic statistics screen: it sets the layout and title and makes the left button
 * close the screen. It then calls resetExpiredTraffic on the TrafficStatisticsBusiness singleton
 * and writes six byte counts, each formatted by formatTraffic, into their text views.
 */
package com.elvoro.iVMS.ui.control.config;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.business.trafficStatistics.TrafficStatisticsBusiness;
import com.elvoro.iVMS.ui.control.main.BaseActivity;

/**
 * 流量统计：移动网络与Wi-Fi的今日、本月与累计流量
 */
public class DataStatisticsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_statistics_activity);
        centerTitle.setText(R.string.kDataStatistics);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TrafficStatisticsBusiness traffic = TrafficStatisticsBusiness.getInstance();
        // Called before any of the six fields is read, so the values shown are the ones left after
        // resetExpiredTraffic.
        traffic.resetExpiredTraffic();
        show(R.id.mobile_today_traffic, traffic.mobileTodayTraffic);
        show(R.id.mobile_month_traffic, traffic.mobileMonthTraffic);
        show(R.id.mobile_history_traffic, traffic.mobileHistoryTraffic);
        show(R.id.wifi_today_traffic, traffic.wifiTodayTraffic);
        show(R.id.wifi_month_traffic, traffic.wifiMonthTraffic);
        show(R.id.wifi_history_traffic, traffic.wifiHistoryTraffic);
    }

    /**
     * Casts the looked-up view to TextView, so every id passed in must name a TextView in
     * data_statistics_activity.
     */
    private void show(int viewId, long traffic) {
        ((TextView) findViewById(viewId)).setText(TrafficStatisticsBusiness.formatTraffic(traffic));
    }
}
