/*
 * Lets the user pick a time zone from the list that TimeZoneManage provides. The screen opens with
 * the zone whose code came in the "timeZone" extra highlighted and scrolled into view. Tapping a
 * row returns that TimeZoneData under the same extra key and closes the screen.
 */
package com.hikvision.hikconnect.devicesetting.timezone;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.pre.model.device.TimeZoneData;
import com.hikvision.hikconnect.sdk.util.TimeZoneManage;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import java.io.Serializable;
import java.util.List;

/**
 * 选择时区界面
 *
 */
public class ChooseTimeZoneActivity extends RootActivity {

    List<TimeZoneData> timeZones;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_time_zone_activity);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.time_zone);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        int selectedPosition = 0;
        timeZones = TimeZoneManage.getInstance().getTimeZones();
        Intent intent = getIntent();
        // Linear scan for the first zone with a matching code. If none matches, selectedPosition
        // stays 0 and the first zone is marked. For example, a code found at index 7 marks row 7
        // and scrolls to it.
        int tzCode = intent.getIntExtra("timeZone", 0);
        for (int i = 0;i<timeZones.size();i++){
            if (timeZones.get(i).getTzCode() == tzCode){
                selectedPosition = i;
                break;
            }
        }

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Intent intent = new Intent();
                // The result carries the whole TimeZoneData, not the int code the screen was
                // started with, and the cast requires it to be Serializable. The result code is
                // RESULT_CANCELED even though a zone was chosen.
                intent.putExtra("timeZone", (Serializable) timeZones.get(position));
                ChooseTimeZoneActivity.this.setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        ChooseTimeZoneAdapter adapter = new ChooseTimeZoneAdapter(this, timeZones,selectedPosition);
        listView.setAdapter(adapter);
        listView.setSelection(selectedPosition);
    }
}
