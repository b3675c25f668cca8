/*
 * Lists every ringtone known to RingtoneManager and lets the user pick one by tapping it. The
 * constructor loads titles and URIs into two parallel lists and then preselects the row whose
 * title matches the given name. A tap moves the check to that row, redraws the list, and plays
 * that ringtone's URI through NoticeVoiceUtil. The static stopPlayback method stops playback
 * through the same utility.
 */
package com.hikvision.hikconnect.localmgt.set;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.hikconnect.localmgt.R;
import com.hikvision.hikconnect.sdk.androidpn.NoticeVoiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能： 选择铃声的Adapter
 */
public class SelectRingAdapter extends BaseAdapter {

    /**
     * 选择铃声的RingtoneManager
     */
    public RingtoneManager ringtoneManager;
    /**
     * Cursor over the ringtones, positioned by loadRings while it reads the titles and URIs.
     */
    public Cursor cursor;
    public List<String> names;
    public List<String> uris;
    public ViewHolder holder;
    public Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    /**
     * -1 means no row is selected, so no row shows the check image.
     */
    public int selectedPosition = -1;
    Context context;

    public SelectRingAdapter(Context context, String selectedRing) {
        this.context = context;
        // This order is required: names must be filled before selectRingByName can search it.
        loadRings();
        selectRingByName(selectedRing);
    }

    /**
     * Selects the first row whose title matches exactly, so if titles repeat, the earliest one is
     * chosen; an empty name or no match leaves selectedPosition at -1.
     */
    private void selectRingByName(String selectedRing) {
        if (names != null && !TextUtils.isEmpty(selectedRing)) {
            for (int i = 0; i < names.size(); i++) {
                if (names.get(i).equals(selectedRing)) {
                    selectedPosition = i;
                    break;
                }
            }
        }
    }

    /**
     * Both lists are filled in the same loop, so index i in names and index i in uris refer to the
     * same ringtone.
     */
    private void loadRings() {
        names = new ArrayList<String>();
        uris = new ArrayList<String>();
        ringtoneManager = new RingtoneManager(context);

        ringtoneManager.setType(RingtoneManager.TYPE_ALL);
        cursor = ringtoneManager.getCursor();
        // moveToFirst returns false when the cursor is empty; both lists then stay empty and
        // getCount returns 0.
        if (cursor.moveToFirst()) {
            do {
                names.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                // The playable URI is built from the row's own media collection URI plus the row id.
                uris.add(cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + cursor.getString(RingtoneManager.ID_COLUMN_INDEX));
            } while (cursor.moveToNext());
        }

    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_ring_tone_item, null);
            // holder is a shared field that every getView call overwrites, so it refers only to
            // the row bound most recently.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (selectedPosition == position) {
            holder.selectImageView.setVisibility(View.VISIBLE);
        } else {
            holder.selectImageView.setVisibility(View.GONE);
        }
        holder.ringNameView.setText(names.get(position));
        // The listener is set again on every bind so that a recycled row responds to its current
        // position, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // Redrawing the list moves the check image from the previous row to the tapped
                // one.
                notifyDataSetChanged();
                NoticeVoiceUtil.playNoticeUri(context, uris.get(position));
            }
        });
        return convertView;
    }

    /**
     * Static, so callers can stop playback without an adapter instance; it passes the call to
     * NoticeVoiceUtil.stopNotice.
     */
    public static void stopPlayback() {
        NoticeVoiceUtil.stopNotice();
    }

    public static class ViewHolder {
        TextView ringNameView;
        ImageView selectImageView;

        public ViewHolder(View view) {
            ringNameView = (TextView) view.findViewById(R.id.ring_name);
            selectImageView = (ImageView) view.findViewById(R.id.ring_select_img);
        }
    }
}
