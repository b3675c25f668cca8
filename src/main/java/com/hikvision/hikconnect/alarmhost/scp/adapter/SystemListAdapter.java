/*
 * Shows sub-systems as a list of names. The one whose index equals selectedSubsysIdx is coloured
 * c1 and all others c4. Callers fill the public subSystems list, set selectedSubsysIdx, and then
 * notify the adapter. getView reuses rows through a ViewHolder kept in the row's tag.
 */
package com.hikvision.hikconnect.alarmhost.scp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.SubSystemInfo;

import java.util.ArrayList;
import java.util.List;

public class SystemListAdapter extends BaseAdapter {

    private Context context = null;
    //子系统列表
    public List<SubSystemInfo> subSystems = new ArrayList<SubSystemInfo>();
    //选中的子系统序号
    public int selectedSubsysIdx;

    public SystemListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return subSystems.size();
    }

    @Override
    public Object getItem(int position) {
        return subSystems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubSystemInfo system = subSystems.get(position);
        ViewHolder vh = null;
        // The views are looked up only when a row is first inflated. Recycled rows take them from
        // the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.system_list_item, parent, false);
            vh.nameView = (TextView) convertView.findViewById(R.id.system_tv);
            vh.itemLayout = (LinearLayout) convertView.findViewById(R.id.system_item_layout);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.nameView.setText(system.getSubSystemName());
        // Both branches set a colour because a recycled row keeps whatever colour it had for its
        // previous sub-system.
        if (selectedSubsysIdx == system.getSubsysIdx()) {
            vh.nameView.setTextColor(context.getResources().getColor(R.color.c1));
        } else {
            vh.nameView.setTextColor(context.getResources().getColor(R.color.c4));
        }


        return convertView;
    }

    /**
     * Caches the row's views so that findViewById runs once per inflated row.
     */
    class ViewHolder {
        TextView nameView;
        LinearLayout itemLayout;
    }

}
