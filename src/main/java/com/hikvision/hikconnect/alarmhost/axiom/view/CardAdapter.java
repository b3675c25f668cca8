/*
 * Renders each CardInfo as a single text row in a ListView. The row is inflated once per recycled
 * view and its TextView is kept in the view's tag. The adapter keeps the list reference it was
 * given, so changes made to that list show up after notifyDataSetChanged.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.axiom2.http.bean.CardInfo;

import java.util.List;

public class CardAdapter extends BaseAdapter {

    private List<CardInfo> cards;
    private Context context;

    public CardAdapter(List<CardInfo> cards, Context context) {
        this.cards = cards;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reads the shared list directly, so the count follows whatever the owner has added or
        // removed.
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView textView = null;
        // A recycled row already carries its TextView in the tag, which avoids a findViewById on
        // every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_card_list, parent, false);
            textView = convertView.findViewById(R.id.tv_card);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        CardInfo cardInfo = cards.get(position);
        // Unnamed cards get the card label plus their one-based position, so an empty name at
        // position 2 shows the label followed by 3.
        String name = TextUtils.isEmpty(cardInfo.name)?context.getString(R.string.card)+(position+1):cardInfo.name;
        textView.setText(name);
        return convertView;
    }
}
