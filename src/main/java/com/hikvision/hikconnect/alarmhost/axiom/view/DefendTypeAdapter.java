/*
 * Adapts a list of DefendTypeInfo items to rows that show the zone type's string resource, a check
 * mark only for selected items, and an introduce icon. The adapter is the click listener for every
 * introduce icon. The row position stored in the icon's tag maps a click back to its list item,
 * which is handed to the DefendClickListener given at construction. The list is kept by reference
 * and read on each getView call, so changes made to its items show on the next redraw.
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
import com.hikvision.hikconnect.alarmhost.axiom.model.DefendTypeInfo;

import java.util.List;

public class DefendTypeAdapter extends BaseAdapter implements View.OnClickListener {
    private List<DefendTypeInfo> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    private DefendClickListener mListener;

    public interface DefendClickListener {
        void onIntroduceClick(DefendTypeInfo info);
    }

    public DefendTypeAdapter(List<DefendTypeInfo> list, Context context, DefendClickListener listener) {
        this.mList = list;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is built and stored in the tag only when a row is inflated; recycled rows reuse
        // it and skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_defend_type_list, parent, false);
            holder = new ViewHolder();
            holder.mTvType = convertView.findViewById(R.id.tv_type);
            holder.mIvChecked = convertView.findViewById(R.id.iv_checked);
            holder.mIvIntroduce = convertView.findViewById(R.id.iv_introduce);
            holder.mViewDivider = convertView.findViewById(R.id.view_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DefendTypeInfo info = mList.get(position);
        holder.mTvType.setText(info.zoneType.getResId());
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
        // selection changes.
        holder.mIvChecked.setVisibility(info.selected ? View.VISIBLE : View.INVISIBLE);
        // The tag is reset on every bind because a recycled icon may still carry an older
        // position, and onClick would then report the wrong item.
        holder.mIvIntroduce.setTag(position);
        holder.mIvIntroduce.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_introduce) {
            int position = (Integer) v.getTag();
            // With no listener, introduce clicks are ignored.
            if (mListener != null) {
                mListener.onIntroduceClick(mList.get(position));
            }
        }
    }

    class ViewHolder {
        TextView mTvType;
        ImageView mIvChecked;
        ImageView mIvIntroduce;
        View mViewDivider;
    }
}
