/*
 * Fills a list with numeric strings shown as sizes in MB and marks one row with a check image. By
 * default the check goes on every row whose number equals selectedValue. When selectedPosition is
 * not -1, only the row at that position is checked. For example, with items "10" and "20" and
 * selectedValue 20, row 1 is checked; setting selectedPosition to 0 moves the check to row 0.
 */
package com.hikvision.hikconnect.localmgt.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.hikconnect.localmgt.R;

import java.util.List;

public class NetWarnAdapter extends BaseAdapter {
    List<String> items = null;
    private LayoutInflater inflater = null;
    private int selectedValue = 0;
    /**
     * -1 means no row has been chosen by position, so the checks come only from selectedValue.
     */
    int selectedPosition = -1;


    /**
     * Leaves items null, so getCount returns 0 and the list shows no rows.
     */
    public NetWarnAdapter() {

    }

    public NetWarnAdapter(Context context, List<String> items, int selectedValue) {
        this.items = items;
        this.selectedValue = selectedValue;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.net_warn_item, null);
            holder.flowValueView = (TextView) convertView
                    .findViewById(R.id.flow_value_tv);
            holder.checkImageView = (ImageView) convertView
                    .findViewById(R.id.show_check_iv);
            // The holder is stored as the view's tag, so a recycled row can skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each item must be a decimal integer string, because Integer.parseInt throws on anything
        // else; "50" shows "50MB" and is compared as 50.
        holder.flowValueView.setText(items.get(position) + "MB");
        if (selectedValue == Integer.parseInt(items.get(position))) {
            holder.checkImageView.setVisibility(View.VISIBLE);
        } else {
            holder.checkImageView.setVisibility(View.GONE);
        }
        // Runs after the value check and overrides it, so a chosen position wins even when its
        // number differs from selectedValue.
        if (-1 != selectedPosition && null != holder) {
            if (null!=holder.checkImageView){
                if (position == selectedPosition) {
                    holder.checkImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkImageView.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView flowValueView;
        public ImageView checkImageView;
    }
}
