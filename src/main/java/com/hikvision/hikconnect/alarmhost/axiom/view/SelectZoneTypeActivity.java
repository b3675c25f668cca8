/*
 * Lets the user pick a zone type from the types listed in a zone capability object and returns
 * that choice to the caller. onCreate reads the capability, the current type and two time values
 * from intent extras, then builds one DefendTypeInfo per listed type. Tapping a row makes it the
 * only selected entry. DELAY and TIMEOUT rows open a sub-screen, and the value returned there
 * replaces delayTime or selectTime. When the user leaves through the title bar or system back,
 * saveResult returns the first selected type together with the current times.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.R2;
import com.hikvision.hikconnect.alarmhost.axiom.model.DefendTypeInfo;
import com.hikvision.hikconnect.alarmhost.widget.DefendTypeDialog;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneTypeListItemInfo;
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneType;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class SelectZoneTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener, DefendTypeAdapter.DefendClickListener {

    @BindView(R2.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R2.id.lv_zone_type)
    ListView mLvType;

    /**
     * Holds one entry per ZoneTypeList item, in the same order, so a list position maps directly
     * to an index here.
     */
    private List<DefendTypeInfo> defendTypes = new ArrayList<>();
    private DefendTypeAdapter typeAdapter;
    /**
     * Both times are -1 when the caller did not supply them, and they stay -1 if a sub-screen
     * returns without the extra.
     */
    private int selectTime;
    private boolean timeoutFixed;
    private int delayTime;
    private ZoneCapInfo zoneCapInfo;
    /**
     * Created on the first introduction click and reused afterwards.
     */
    private DefendTypeDialog defendTypeDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_zone_type);
        ButterKnife.bind(this);
        // The capability extra is required: a missing extra leaves zoneCapInfo null, and the next
        // line then throws.
        zoneCapInfo = (ZoneCapInfo) getIntent().getSerializableExtra("com.hikvision.hikconnectEXTRA_ZONE_CAP");
        // This flag is true only when timeoutLimit has options and those include "false". It
        // decides which range bounds are sent to the time picker below.
        timeoutFixed = zoneCapInfo.timeoutLimit.getOpt() != null && zoneCapInfo.timeoutLimit.getOpt().contains("false");
        String zoneType = getIntent().getStringExtra("com.hikvision.hikconnectEXTRA_ZONE_TYPE");
        // Extra keys are matched exactly, so the delay key, written with a dot before EXTRA unlike
        // the others, must stay exactly as written.
        selectTime = getIntent().getIntExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", -1);
        delayTime = getIntent().getIntExtra("com.hikvision.hikconnect.EXTRA_DELAY_TIME", -1);
        for (ZoneTypeListItemInfo itemInfo : zoneCapInfo.ZoneTypeList) {
            DefendTypeInfo defendTypeInfo = new DefendTypeInfo();
            defendTypeInfo.zoneType = ZoneType.getZoneType(itemInfo.ZoneType.type);
            // TextUtils.equals is null-safe; a missing type extra selects nothing unless a listed
            // type string is also null.
            defendTypeInfo.selected = TextUtils.equals(zoneType, itemInfo.ZoneType.type);
            defendTypes.add(defendTypeInfo);
        }
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveResult();
                finish();
            }
        });
        mTitleBar.setTitle(R.string.host_defend_type);
        // The activity is passed twice: once as context and once as the listener that receives
        // onIntroduceClick.
        typeAdapter = new DefendTypeAdapter(defendTypes, this, this);
        mLvType.setAdapter(typeAdapter);
        mLvType.setOnItemClickListener(this);
    }

    /**
     * Only the first selected entry is returned. If none is selected, setResult is never called
     * and the caller gets Android's default RESULT_CANCELED.
     */
    final void saveResult() {
        for (DefendTypeInfo defendTypeInfo : defendTypes) {
            if (!defendTypeInfo.selected) continue;
            Intent intent = new Intent();
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DELAY_TIME", delayTime);
            intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", selectTime);
            intent.putExtra("com.hikvision.hikconnectEXTRA_ZONE_TYPE", defendTypeInfo.zoneType.getValue());
            setResult(Activity.RESULT_OK, intent);
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or it would not
        // reach the caller.
        saveResult();
        super.onBackPressed();
    }

    @Override
    public final void onIntroduceClick(DefendTypeInfo defendTypeInfo) {
        if (defendTypeDialog == null) {
            defendTypeDialog = new DefendTypeDialog(this, defendTypeInfo.zoneType);
        } else {
            // Reusing the dialog means its zoneType field must be updated before each show.
            defendTypeDialog.zoneType = defendTypeInfo.zoneType;
        }
        defendTypeDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing every entry before marking the tapped one keeps at most one entry selected, the
        // rule saveResult relies on.
        for (DefendTypeInfo defendTypeInfo : defendTypes) {
            defendTypeInfo.selected = false;
        }
        DefendTypeInfo defendTypeInfo = defendTypes.get(position);
        defendTypeInfo.selected = true;
        typeAdapter.notifyDataSetChanged();
        if (defendTypeInfo.zoneType == ZoneType.DELAY) {
            // Without delay options no sub-screen opens, but the DELAY selection made above still
            // stands.
            if (zoneCapInfo.delayTime == null) return;
            Intent intent = new Intent(this, DelayZoneActivity.class);
            intent.putExtra("com.hikvision.hikconnectEXTRA_ZONE_DELAY_OPTION", zoneCapInfo.delayTime.getOpt());
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DELAY_TIME", delayTime);
            startActivityForResult(intent, 1041);
        } else if (defendTypeInfo.zoneType == ZoneType.TIMEOUT) {
            Intent intent = new Intent(this, TimeSelectActivity.class);
            // If timeoutFixed is true, the bounds come from timeout; otherwise they come from
            // limitTimeout. Either way they are narrowed to int for the extras.
            intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", (int) (timeoutFixed ? zoneCapInfo.timeout.getMax() : zoneCapInfo.limitTimeout.getMax()));
            intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", (int) (timeoutFixed ? zoneCapInfo.timeout.getMin() : zoneCapInfo.limitTimeout.getMin()));
            intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", selectTime);
            intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME_TYPE", 6);
            startActivityForResult(intent, 1042);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code matches the one used when starting its sub-screen. Any result other
        // than RESULT_OK leaves the previous time value in place.
        if (requestCode == 1041) {
            if (resultCode == Activity.RESULT_OK) {
                delayTime = data.getIntExtra("com.hikvision.hikconnect.EXTRA_DELAY_TIME", -1);
            }
        } else if (requestCode == 1042) {
            if (resultCode == Activity.RESULT_OK) {
                selectTime = data.getIntExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", -1);
            }
        }
    }
}
