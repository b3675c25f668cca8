/*
 * Binds a list of received share entries to list rows, each showing the device name and an owner
 * line prefixed with a localized string. Row views are reused, with a holder kept in the view tag.
 * Both row buttons report to this adapter's onClick, carrying the row's ShareReceiveInfo as their
 * tag, and onClick tells them apart by view id.
 */
package com.hikvision.hikconnect.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.sdk.pre.model.share.ShareReceiveInfo;

import java.util.List;

public class ShareReceiveListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context                   context;
    private List<ShareReceiveInfo>    shareInfos;

    @Override
    public int getCount() {
        return shareInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row to recycle. The layout is inflated with attachToRoot
        // false so that the list attaches it itself, and the holder is stored in the tag so
        // findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.share_receive_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShareReceiveInfo shareInfo = shareInfos.get(position);
        holder.deviceNameView.setText(shareInfo.getDeviceName());
        // The localized prefix and the owner are joined directly, so any spacing must come from
        // the string resource.
        holder.ownerView.setText(context.getResources().getString(R.string.from) + shareInfo.getOwner());

        // Tags are rewritten on every bind because a recycled row would otherwise still carry the
        // previous row's entry.
        holder.rejectButton.setOnClickListener(this);
        holder.acceptButton.setOnClickListener(this);
        holder.rejectButton.setTag(shareInfo);
        holder.acceptButton.setTag(shareInfo);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the ShareReceiveInfo attached in getView.
        Object tag = v.getTag();
        if (v.getId() == R.id.accept) {
        } else if (v.getId() == R.id.reject) {
        }
    }

    public interface OnShareOperationListener {
    }

    static class ViewHolder {

        final TextView deviceNameView;
        final TextView ownerView;
        final TextView acceptButton;
        final TextView rejectButton;
        final View     itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            // The ids serial_no and other hold the device name and the owner line.
            deviceNameView = (TextView) itemView.findViewById(R.id.serial_no);
            ownerView = (TextView) itemView.findViewById(R.id.other);
            acceptButton = (TextView) itemView.findViewById(R.id.accept);
            rejectButton = (TextView) itemView.findViewById(R.id.reject);
        }
    }
}
