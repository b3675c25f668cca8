/*
 * Plain holder, not a RecyclerView.ViewHolder, that looks up the same name text and left view as
 * TitleCardViewHolder from any item view.
 */
package com.hikvision.hikconnect.cameralist.base.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.cameralist.R;

public class TitleLineViewHolder {

    public TextView lineNameTv;
    public View lineRedView;

    public TitleLineViewHolder(View itemView) {
        lineNameTv = (TextView) itemView.findViewById(R.id.line_name_tv);
        lineRedView = itemView.findViewById(R.id.line_left_view);
    }
}
