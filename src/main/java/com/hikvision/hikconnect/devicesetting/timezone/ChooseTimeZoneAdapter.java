/*
 * Supplies the time-zone rows for the picker list, showing each zone's value and display name. The
 * one row given at construction is marked with a check image and a selected background.
 */
package com.hikvision.hikconnect.devicesetting.timezone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.pre.model.device.TimeZoneData;

import java.util.List;

public class ChooseTimeZoneAdapter extends BaseAdapter {
    private List<TimeZoneData> timeZones;
    private LayoutInflater inflater;
    /**
     * Fixed at construction. Taps never move it, because the picker closes on the first tap.
     */
    private int selectedPosition = 0;

    public ChooseTimeZoneAdapter(Context context, List<TimeZoneData> timeZones,int selectedPosition) {
        this.timeZones = timeZones;
        this.inflater = LayoutInflater.from(context);
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return timeZones.size();
    }

    @Override
    public Object getItem(int position) {
        return timeZones.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id passed to item click handlers carries no information
        // and the position must be used instead.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Rows are reused when the list passes one back. Text, image visibility and background are
        // set on every call so a reused row does not keep the marking of the row it showed before.
        if (view == null) {
            view = inflater.inflate(R.layout.choose_timezone_item, null);
        }
        ImageView selectedImg = (ImageView) view.findViewById(R.id.selected_img);
        TextView name = (TextView) view.findViewById(R.id.title);
        TextView title = (TextView) view.findViewById(R.id.name);
        name.setText(timeZones.get(position).getTzValue());
        title.setText(timeZones.get(position).getDisPlayName());
        if (position == selectedPosition){
            selectedImg.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.language_bg_selected);
        }else {
            selectedImg.setVisibility(View.GONE);
            view.setBackgroundResource(R.drawable.language_bg_selector);
        }
        return view;
    }
}
