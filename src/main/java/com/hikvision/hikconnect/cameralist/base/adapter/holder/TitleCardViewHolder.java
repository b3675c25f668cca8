/*
 * RecyclerView holder for a title row that looks up the line name text and the view with id
 * line_left_view once, when the holder is built.
 */
package com.hikvision.hikconnect.cameralist.base.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder;

public class TitleCardViewHolder extends BaseViewHolder{

    public TextView lineNameTv;
    public View lineRedView;

    public TitleCardViewHolder(View itemView) {
        super(itemView);

        lineNameTv = (TextView) itemView.findViewById(R.id.line_name_tv);
        lineRedView = itemView.findViewById(R.id.line_left_view);
    }
}
