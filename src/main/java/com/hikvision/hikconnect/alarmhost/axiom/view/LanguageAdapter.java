/*
 * Renders LanguageInfo rows for a ListView, showing capitalName, a check mark when selected is
 * true, and a divider under every row except the last. The list passed in is kept by reference, so
 * changes to it by its owner appear once the adapter is told the data changed.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.model.LanguageInfo;

import java.util.List;

/**
 * 提示音适配器
 */
public class LanguageAdapter extends BaseAdapter {

    private List<LanguageInfo> languages;
    private LayoutInflater inflater;

    public LanguageAdapter(List<LanguageInfo> infos, Context context) {
        this.languages = infos;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position and carries no meaning beyond list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are inflated only when none is supplied for reuse; child lookups are stored in
        // a ViewHolder on the tag so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_language_list, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.tv_language);
            holder.checked = (ImageView) convertView.findViewById(R.id.iv_checked);
            holder.divider = convertView.findViewById(R.id.view_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item is read after the holder is ready, so a recycled row is fully rewritten with
        // the current position's data.
        LanguageInfo info = languages.get(position);
        holder.text.setText(info.capitalName);
        // An unselected row hides the icon with GONE and frees its space.
        holder.checked.setVisibility(info.selected ? View.VISIBLE : View.GONE);
        // The last row, position size minus one, has no divider; e.g. with one language, none
        // shows.
        holder.divider.setVisibility(position == languages.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView text;
        ImageView checked;
        View divider;
    }
}
