/*
 * Lists DefendTypeInfo entries for choosing a type. Each row shows the entry's name and a mark
 * when isSelect() is true. getView inflates a new row on every call without using convertView.
 * Each row attaches a click handler to its detail icon that passes the entry's name and detail to
 * detailListener.
 */
package com.hikvision.hikconnect.alarmhost.scp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.DefendTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class DefendTypeSelectAdapter extends BaseAdapter {

    /**
     * This may be set or replaced at any time, because the click handler reads it when a click
     * happens, not when the row is built.
     */
    public OnDefendTypeDetailListener detailListener;
    private Context context;
    private List<DefendTypeInfo> defendTypes = new ArrayList<DefendTypeInfo>();

    private int defendType;

    public DefendTypeSelectAdapter(Context context, List<DefendTypeInfo> defendTypes,
                                   int defendType) {
        this.context = context;
        // The caller's list is stored by reference, so later changes to it appear after
        // notifyDataSetChanged.
        this.defendTypes = defendTypes;
        this.defendType = defendType;
    }

    @Override
    public int getCount() {
        return defendTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return defendTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DefendTypeInfo info = defendTypes.get(position);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.defend_type_select_item, parent, false);
        ImageView detailBtmView = (ImageView) view.findViewById(R.id.detector_type_more);
        TextView nameView = (TextView) view.findViewById(R.id.detector_type_name_tv);
        ImageView selectView = (ImageView) view.findViewById(R.id.select_iv);
        // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift
        // between selected and unselected entries.
        selectView.setVisibility(info.isSelect() ? View.VISIBLE : View.INVISIBLE);
        detailBtmView.setVisibility(View.GONE);
        nameView.setText(info.getName());
        // info is final, so the handler captures the entry for this position.
        detailBtmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != DefendTypeSelectAdapter.this.detailListener) {
                    // The listener is only notified when both the name and the detail are present.
                    if (!TextUtils.isEmpty(info.getName()) && !TextUtils.isEmpty(info.getDetail())) {
                        DefendTypeSelectAdapter.this.detailListener.onDefendTypeDetail(info.getName(),
                                info.getDetail());
                    }
                }
            }
        });

        return view;
    }

    /**
     * Called with the name and detail of the entry whose detail icon was clicked. Both strings are
     * non-empty whenever it is called.
     */
    public interface OnDefendTypeDetailListener {

        void onDefendTypeDetail(String name, String detail);
    }

}
