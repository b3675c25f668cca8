/*
 * Supplies a ListView with one row per LanguageInfo entry and reuses rows through a holder kept in
 * each row's tag. Each row shows the entry's capitalName, shows a check icon only when the entry
 * is selected, and shows a divider under every row except the last.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.language;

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

public class LanguageAdapter extends BaseAdapter {

    private List<LanguageInfo> languages;
    private LayoutInflater     inflater;

    /**
     * The list is stored as passed and is not copied, and it must not be null because getCount
     * calls size on it. The inflater is taken once from the given context.
     */
    public LanguageAdapter(List<LanguageInfo> languages, Context context) {
        this.languages = languages;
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
        // The row id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its three views are looked up once. A recycled row already
        // carries that holder in its tag, so no lookup is repeated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_language_list, parent, false);
            holder = new ViewHolder();
            holder.languageName = (TextView)convertView.findViewById(R.id.tv_language);
            holder.checkedIcon = (ImageView)convertView.findViewById(R.id.iv_checked);
            holder.divider = convertView.findViewById(R.id.view_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        LanguageInfo languageInfo = languages.get(position);
        holder.languageName.setText(languageInfo.capitalName);
        // GONE rather than INVISIBLE, so unselected rows give up the icon's space.
        holder.checkedIcon.setVisibility(languageInfo.selected ? View.VISIBLE : View.GONE);
        // Only the last row hides its divider. For example, with three languages, row 2 has none
        // and rows 0 and 1 show one.
        holder.divider.setVisibility(position == languages.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView  languageName;
        ImageView checkedIcon;
        View      divider;
    }
}
