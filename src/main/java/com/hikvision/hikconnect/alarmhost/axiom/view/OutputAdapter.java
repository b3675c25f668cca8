/*
 * Renders an alarm host's linkage outputs as list rows, each showing a name, an arrow, and either
 * a linkage-type label or an on/off switch image. getView reuses rows through a ViewHolder kept in
 * the row's tag. It picks what to show from the item's capability info, its linkage list or single
 * linkage value, and its status. The switch image carries the row's item as its tag, so a tap
 * reaches onClick and is passed to the listener given at construction.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.model.OutputItemInfo;
import com.hikvision.hikconnect.axiom2.http.bean.LinkageEventType;
import com.hikvision.hikconnect.axiom2.http.bean.OutputInfo;
import com.hikvision.hikconnect.axiom2.http.bean.constant.LinkageType;
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputStatus;

import java.util.List;

/**
 * @Description: 联动输出Adapter
 */

public class OutputAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Holds the caller's list reference as given, so every count and row lookup reads that list
     * and it must not be null.
     */
    private List<OutputItemInfo> items;
    private Context context;
    private LayoutInflater inflater;
    private OnOutputClickListener listener;

    public OutputAdapter(Context context, List<OutputItemInfo> items, OnOutputClickListener listener) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when items are reordered or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OutputItemInfo itemInfo = items.get(position);

        ViewHolder holder;
        // Inflates only when there is no recycled row, then caches the child views in the tag so
        // later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_output_list, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.switchView = (ImageView) convertView.findViewById(R.id.iv_switch);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With no capability info the row shows only the name; type, switch and arrow are all
        // hidden. Rows are recycled, so each branch sets visibility explicitly instead of relying
        // on the layout's defaults.
        if(itemInfo.getCapInfo() == null){//不支持联动输出
            holder.typeView.setVisibility(View.GONE);
            holder.switchView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.GONE);
        } else {//支持联动输出
            holder.typeView.setVisibility(View.VISIBLE);
            holder.arrowView.setVisibility(View.VISIBLE);
            OutputInfo info = itemInfo.getInfo();
            OutputStatus status = itemInfo.getStatus();
            // Without a linkage list, the single linkage value decides the row's content.
            if (info.LinkageList == null) {
                LinkageType linkageType = LinkageType.getLinkageType(info.linkage);
                // An unrecognised linkage value hides both label and switch, but the arrow set
                // visible above stays.
                if(linkageType == null){
                    holder.switchView.setVisibility(View.GONE);
                    holder.typeView.setVisibility(View.GONE);
                }else {
                    switch (linkageType) {
                        case MANUAL_CTRL:
                            holder.typeView.setText(R.string.hand_mapping);
                            // Manual control shows the text label while status is unknown, and
                            // switches to the toggle image once a status exists; the on drawable
                            // is used only for OutputStatus.on, otherwise off.
                            if (status == null) {
                                holder.typeView.setVisibility(View.VISIBLE);
                                holder.switchView.setVisibility(View.GONE);
                            } else {
                                holder.typeView.setVisibility(View.GONE);
                                holder.switchView.setVisibility(View.VISIBLE);
                                holder.switchView.setImageResource(status == OutputStatus.on ? R.drawable.autologin_on : R.drawable.autologin_off);
                            }
                            break;
                        case DISARMING:
                            holder.typeView.setVisibility(View.VISIBLE);
                            holder.switchView.setVisibility(View.GONE);
                            holder.typeView.setText(R.string.host_disarming);
                            break;
                        case ARMING:
                            holder.typeView.setVisibility(View.VISIBLE);
                            holder.switchView.setVisibility(View.GONE);
                            holder.typeView.setText(R.string.organizedefence);
                            break;
                        case ALARM:
                            holder.typeView.setVisibility(View.VISIBLE);
                            holder.switchView.setVisibility(View.GONE);
                            holder.typeView.setText(R.string.host_alarm);
                            break;
                        case ZONE:
                            holder.typeView.setVisibility(View.VISIBLE);
                            holder.switchView.setVisibility(View.GONE);
                            holder.typeView.setText(R.string.host_defend_area);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // A list holding exactly one manual-control entry is treated like the single
                // MANUAL_CTRL value above. The constant's value is the receiver of equals, so an
                // entry with a null linkage simply fails the test.
                if(info.LinkageList.size() == 1 && LinkageType.MANUAL_CTRL.getValue().equals(info.LinkageList.get(0).linkage)){
                    holder.typeView.setText(R.string.hand_mapping);
                    if (status == null) {
                        holder.typeView.setVisibility(View.VISIBLE);
                        holder.switchView.setVisibility(View.GONE);
                    } else {
                        holder.typeView.setVisibility(View.GONE);
                        holder.switchView.setVisibility(View.VISIBLE);
                        holder.switchView.setImageResource(status == OutputStatus.on ? R.drawable.autologin_on : R.drawable.autologin_off);
                    }
                } else {
                    // Joins the label of each recognised linkage with commas, skipping unknown
                    // ones; for example ALARM, an unknown value, then ZONE builds "alarm,zone,"
                    // and the trailing comma is cut below.
                    StringBuilder txtBuilder = new StringBuilder();
                    for (LinkageEventType linkageEventType : info.LinkageList) {
                        LinkageType eventLinkageType = LinkageType.getLinkageType(linkageEventType.linkage);
                        if (eventLinkageType == null) {
                            continue;
                        }
                        String string = context.getString(eventLinkageType.getResId());
                        txtBuilder.append(string).append(",");
                    }
                    // The builder is empty when the list is empty or every entry is unrecognised,
                    // and then both label and switch are hidden.
                    if (txtBuilder.length() > 0) {
                        String txt = txtBuilder.substring(0, txtBuilder.length() - 1);
                        holder.typeView.setVisibility(View.VISIBLE);
                        holder.switchView.setVisibility(View.GONE);
                        holder.typeView.setText(txt);
                    } else {
                        holder.typeView.setVisibility(View.GONE);
                        holder.switchView.setVisibility(View.GONE);
                    }
                }
            }
        }
        // A blank name falls back to the relay name format string filled with the output id.
        holder.nameView.setText(TextUtils.isEmpty(itemInfo.getInfo().name) ? context.getString(R.string.relay_name_format, itemInfo.getInfo().id) : itemInfo.getInfo().name);
        holder.switchView.setOnClickListener(this);
        // The tag is reset on every bind so a recycled switch reports the item it currently shows,
        // not an earlier one.
        holder.switchView.setTag(itemInfo);
        return convertView;
    }

    /**
     * Caches one row's child views so recycled rows are rebound without new lookups.
     */
    class ViewHolder{
        TextView nameView;
        TextView typeView;
        ImageView arrowView;
        ImageView switchView;
    }


    @Override
    public void onClick(View v) {
        // Only switch taps are forwarded, and they are dropped when no listener was supplied.
        if (v.getId() == R.id.iv_switch && listener != null) {
            OutputItemInfo outputItemInfo = (OutputItemInfo) v.getTag();
            listener.onSwitchClick(outputItemInfo);
        }
    }

    /**
     * Callback that receives the tapped row's item; the adapter itself changes no state.
     */
    public interface OnOutputClickListener{
        void onSwitchClick(OutputItemInfo itemInfo);
    }
}
