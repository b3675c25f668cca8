/*
 * Binds a list of storage units to rows that show a name, a status line, and either a format
 * button or a format progress bar. Confirmed format requests go back to the owner through a
 * callback. getView picks each row's look from the unit's status code. storageMap marks units
 * whose format is still shown as running, so a unit reported normal after formatting first shows
 * 100% once. A format button carries its row's ViewHolder as its tag, and the holder's name view
 * carries the row position; that chain lets the click listener find the list index.
 */
package com.hikvision.hikconnect.devicesetting.storage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.devicemgt.storage.Storage;
import com.hikvision.hikconnect.sdk.log.AppBtnEvent;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.ys.yslog.YsLog;

import java.util.List;
import java.util.Map;

public class StorageAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read resources and build the confirm dialog; the dialog handlers cast
     * it to Activity, so it must be one.
     */
    private Context context;
    /**
     * Checked on every format tap: a null or offline device, or one whose disk support flag isn't
     * 1, never gets the confirm dialog.
     */
    private DeviceInfoExt deviceInfo = null;
    /**
     * Keyed by storage index; an entry means that unit's format is still displayed as running.
     * getView removes the entry the first time it draws that unit with status 0, so it shows 100%
     * once and then the normal state on the next redraw.
     */
    private Map<String, Storage> storageMap = null;

    public StorageAdapter(Context context, DeviceInfoExt deviceInfo,  Map<String, Storage> map){
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.storageMap = map;
    }

    @Override
    public int getCount() {

        // storages may still be unassigned, so the list reports zero rows instead of failing.
        if(storages != null){
            return  storages.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null while storages is unassigned; the position is not range-checked here, so an
        // out-of-range one fails inside List.get.
        if(storages != null){
            return storages.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the slot, not the storage unit.
        return position;
    }

    /** 初始化押入的Storages */
    List<Storage> storages;
    @SuppressLint("SetTextI18n")
	@Override
    public View getView(int position, View view,final ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row inflates storage_item and caches its child views in a ViewHolder kept as the
        // view's tag; a recycled row reuses that holder.
        if(view == null){
            holder =  new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.storage_item, viewGroup, false);
            holder.storageName = (TextView) view.findViewById(R.id.storage_name);
            holder.subInfo = (TextView)view.findViewById(R.id.sub_info);
            holder.formatButton = (Button)view.findViewById(R.id.format);
            holder.formatLayout = view.findViewById(R.id.format_layout);
            holder.progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        // getCount only reports rows once storages is set, so this lookup always has a list.
        final Storage storage= storages.get(position);
        holder.storageName.setText(storage.storageName);
        // The name view's tag holds the position this row last showed (null for a new row). When
        // it differs, the bar is reset so the previous unit's progress can't block the new one
        // through the no-rollback check. Example: a row that showed 80% at position 0 and is
        // reused for position 3 starts at 0.
        if(!Integer.valueOf(position).equals(holder.storageName.getTag())){
            holder.progressBar.setProgress(0);
        }
        // The format confirm handler reads this position tag back to know which unit was chosen.
        holder.storageName.setTag(position);
        // Handled codes: 0 normal, 1 error, 2 unformatted, 3 formatting with formatProgress, 9
        // absent or status not updated; any other code leaves the row's views as they were.
        switch (storage.status){
            case 0://正常
                // A pending entry means a format just finished: the row shows 100% and the entry
                // is dropped, so later redraws take the normal branch.
                if(storageMap!= null && storageMap.get(storage.storageIndex) != null){
                    // 仍在格式化的存储继续显示格式化中
                    showFormatProgress(holder, 100);
                    storageMap.remove(storage.storageIndex);
                }else{
                    holder.subInfo.setVisibility(View.VISIBLE);
                    //正常
                    holder.subInfo.setText(context.getString(R.string.storage_normal));
                    holder.subInfo.setTextColor(context.getResources().getColor(R.color.black_text));

                    holder.progressBar.setVisibility(View.GONE);
                    holder.formatLayout.setVisibility(View.VISIBLE);
                    holder.formatButton.setText(context.getString(R.string.storage_format));
                    holder.formatButton.setBackgroundResource(R.drawable.graybtn_secetor);
                    holder.formatButton.setOnClickListener(formatClickListener);
                    // The holder is put on the button so the shared click listener can reach this
                    // row's views and its position tag.
                    holder.formatButton.setTag(holder);
                }
                break;
            // Error and unformatted units both offer formatting; they differ only in the red
            // status text.
            case 1://错误
                holder.subInfo.setVisibility(View.VISIBLE);
                //错误
                holder.subInfo.setText(context.getString(R.string.host_msg_error));
                holder.subInfo.setTextColor(context.getResources().getColor(R.color.red));


                holder.formatButton.setText(context.getString(R.string.storage_format));
                holder.formatLayout.setVisibility(View.VISIBLE);


                holder.progressBar.setVisibility(View.GONE);
                holder.formatButton.setBackgroundResource(R.drawable.graybtn_secetor);
                holder.formatButton.setOnClickListener(formatClickListener);
                holder.formatButton.setTag(holder);


                break;
            case 2: //未初始化
                holder.subInfo.setVisibility(View.VISIBLE);
                holder.subInfo.setText(context.getString(R.string.storage_unformatted));
                holder.subInfo.setTextColor(context.getResources().getColor(R.color.red));
                holder.formatButton.setText(context.getString(R.string.storage_format));
                holder.formatLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.formatButton.setBackgroundResource(R.drawable.graybtn_secetor);
                holder.formatButton.setOnClickListener(formatClickListener);
                holder.formatButton.setTag(holder);
                break;
            // Formatting in progress: the bar replaces the button and shows formatProgress, never
            // dropping below what the bar already shows for this row.
            case 3:
                showFormatProgress(holder, storage.formatProgress);
                break;
            // The unit can't be formatted here, so the button is hidden and its listener removed.
            case 9:
                holder.subInfo.setVisibility(View.VISIBLE);
                /** 暂无此磁盘设备或未更新格式化状态，请重试 */
                holder.subInfo.setText(context.getString(R.string.storage_not_exist_or_not_update_status));
                holder.progressBar.setVisibility(View.GONE);
                holder.formatButton.setBackgroundDrawable(null);
                holder.formatButton.setOnClickListener(null);
                holder.formatLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Switches a row to the formatting look: red status text, button area hidden, bar shown.
     */
    private void showFormatProgress(ViewHolder holder, int progress) {
        holder.subInfo.setVisibility(View.VISIBLE);
        holder.subInfo.setTextColor(context.getResources().getColor(R.color.red));
        holder.formatLayout.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
        // A recycled row that moves to another position has its bar reset in getView, so only a
        // lower value for the same row is ignored here.
        if(progress>=holder.progressBar.getProgress()){// 避免进度回退
            holder.progressBar.setProgress(progress);
            holder.subInfo.setText(context.getString(R.string.storage_fomatting_dot)+progress+"%");
        }
    }

    /**
     * One listener serves every row's format button; the view it receives is the button, whose tag
     * is that row's ViewHolder.
     */
    private View.OnClickListener formatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // The event is logged before the checks, so rejected taps are logged too.
            YsLog.log(new AppBtnEvent(140011));

            if(deviceInfo == null ||!deviceInfo.isOnline()){
                Utils.showLongToastRes(context, R.string.camera_not_online);
                return;
            }
            // Only a disk support value of exactly 1 allows formatting; any other value shows a
            // not-supported toast.
            if(deviceInfo.getDeviceSupport().getSupportDisk() != 1){
                Utils.showLongToastRes(context, R.string.device_detail_defence_not_support);
                return;
            }

            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.storage_attention))
                    .setPositiveButton(context.getString(R.string.storage_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The bar is shown from 0 right away, before the device reports
                            // anything; the index comes from the position tag getView put on the
                            // name view.
                            ViewHolder viewHolder = (ViewHolder)view.getTag();
                            viewHolder.formatLayout.setVisibility(View.GONE);
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.progressBar.setProgress(0);

                            int index = (int)viewHolder.storageName.getTag();
                            viewHolder.subInfo.setVisibility(View.VISIBLE);
                            // The text uses the unit's stored formatProgress, which can differ
                            // from the bar's 0 until the list is redrawn.
                            viewHolder.subInfo.setText(context.getString(R.string.storage_fomatting_dot)+storages.get(index).formatProgress+"%");
                            // onInitButtonClickListener must be assigned before this runs; it
                            // receives the list position, not the storage index.
                            onInitButtonClickListener.onFormatRequested(index);

                            if(!((Activity)context).isFinishing()) {
                                dialog.dismiss();
                            }
                        }
                    }).setNegativeButton(context.getString(R.string.storage_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(context != null && !((Activity)context).isFinishing()) {
                                dialog.dismiss();
                            }
                        }
                    }).setMessage(context.getString(R.string.storage_init_warn))
                    .create();
            alertDialog.show();
        }
    };

    /**
     * Caches one row's child views; one holder is created per inflated row and reused when the row
     * is recycled.
     */
    static class ViewHolder{
        public View formatLayout;
        public TextView storageName;
        public TextView subInfo;
        public Button formatButton;
        public ProgressBar progressBar;

    }

    /**
     * Told the list position of a unit whose format the user confirmed; starting the format is up
     * to the implementer.
     */
    public interface IOnInitButtonClick{
        public void onFormatRequested(int index);
    }

    /**
     * Package field assigned by the owner; it is used without a null check.
     */
    IOnInitButtonClick onInitButtonClickListener;
}
