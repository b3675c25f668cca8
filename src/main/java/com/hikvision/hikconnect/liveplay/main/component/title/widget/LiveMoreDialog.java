/*
 * Shows a bottom-anchored dialog with a grid of actions for the live view, then hands the tapped
 * action back to the caller. The constructor builds the ordered list of LiveMoreMode entries from
 * its flags and a config switch. The inner adapter renders that same list, so a grid position
 * always indexes the same entry in both places. Tapping a cell dismisses the dialog, then passes
 * the activity and the chosen mode to the listener. The cancel view only dismisses.
 */
package com.hikvision.hikconnect.liveplay.main.component.title.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.config.Platform;
import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.sdk.constant.Config;
import com.hikvision.hikconnect.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class LiveMoreDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Kept so the listener receives the activity that opened the dialog.
     */
    private Activity mActivity;

    /**
     * Reads the enclosing dialog's mModes directly, so any change to that list shows on the next
     * grid refresh.
     */
    class MoreAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Set by the dialog constructor before the adapter is attached, so the first bind already
         * uses it.
         */
        boolean mShowWarningDot = false;

        class Holder {
            TextView mText;
            ImageView mIconIV;
            ImageView mWarningIV;
        }

        public MoreAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mModes.size();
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
            // Standard view-holder reuse: child lookups run once per inflated cell and are cached
            // in the tag.
            Holder h;
            if (null == convertView) {
                h = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.live_more_adapter, null);
                h.mText = (TextView) convertView.findViewById(R.id.live_more_tv);
                h.mIconIV = (ImageView) convertView.findViewById(R.id.live_more_iv);
                h.mWarningIV = (ImageView) convertView.findViewById(R.id.warning_dot_iv);
                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
            }
            LiveMoreMode mode = mModes.get(position);
            h.mText.setText(mode.titleRes);
            h.mIconIV.setBackgroundResource(mode.iconRes);
            // Reset first, because a recycled cell may have shown the dot for DEVICE_SETTING at
            // another position.
            h.mWarningIV.setVisibility(View.GONE);
            if (mode == LiveMoreMode.DEVICE_SETTING) {
                h.mWarningIV.setVisibility(mShowWarningDot ? View.VISIBLE : View.GONE);
            }
            // Each mode gets its own view id, reassigned on every bind, so a recycled cell's id
            // always matches the mode it now shows.
            switch (mode) {
                case PLAYBACK:
                    convertView.setId(R.id.tag_key_value);
                    break;
                case DEVICE_SHARE:
                    convertView.setId(R.id.tag_key_value1);
                    break;
                case DEVICE_SETTING:
                    convertView.setId(R.id.tag_key_value2);
                    break;
                case DEVICE_FAVOURITE:
                    convertView.setId(R.id.tag_key_value3);
                    break;
                case INSTRUCTION:
                    convertView.setId(R.id.tag_key_flag);
                    break;
            }
            return convertView;
        }
    }
    /**
     * May be null, in which case a tap only dismisses the dialog.
     */
    private OnLiveMoreItemClickListener mListener;
    GridView mGridView;

    private List<LiveMoreMode> mModes = new ArrayList<>();

    public LiveMoreDialog(@NonNull Activity context, boolean isShare, boolean isFavorites,
                          boolean isShowSettingDot, OnLiveMoreItemClickListener listener) {
        super(context, R.style.BottomDialog);
        this.mActivity = context;
        this.mListener = listener;
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View view = LayoutInflater.from(context).inflate(R.layout.live_more_dialog, null);
        // The content is sized to the full screen width and a fixed 229dp height, and the window
        // gravity keeps it at the bottom.
        this.setContentView(view, new ViewGroup.LayoutParams(getContext().getResources().getDisplayMetrics().widthPixels, Utils.dpToPx(context, 229f)));

        mGridView = (GridView) view.findViewById(R.id.live_more_gridview);
        view.findViewById(R.id.device_cancel).setOnClickListener(this);

        // Order here is display order. For example, isShare false, isFavorites true and help shown
        // give PLAYBACK, DEVICE_SETTING, DEVICE_FAVOURITE, INSTRUCTION, so grid position 2 is
        // DEVICE_FAVOURITE.
        mModes.add(LiveMoreMode.PLAYBACK);
        if (isShare) {
            Platform.isDebugBuild();
            mModes.add(LiveMoreMode.DEVICE_SHARE);
        }
        mModes.add(LiveMoreMode.DEVICE_SETTING);
        if (isFavorites) {
            Platform.isDebugBuild();
            mModes.add(LiveMoreMode.DEVICE_FAVOURITE);
        }
        // Instruction is hidden when the config hides the help entries.
        if (!Config.HIDE_HELP_ENTRIES) {
            mModes.add(LiveMoreMode.INSTRUCTION);
        }
        MoreAdapter adapter = new MoreAdapter(context);
        adapter.mShowWarningDot = isShowSettingDot;
        mGridView.setAdapter(adapter);

        mGridView.setOnItemClickListener(this);
    }

    public LiveMoreDialog(@NonNull Activity context, boolean isShare, boolean isFavorites,
                          boolean isShowSettingDot, OnLiveMoreItemClickListener listener, byte unused) {
        // The byte argument is ignored; this only forwards to the five-argument constructor.
        this(context, isShare, isFavorites, isShowSettingDot, listener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before notifying, so the listener runs with the dialog already closing.
        dismiss();
        if (null != mListener) {
            // position maps straight into mModes because the adapter draws from the same list in
            // the same order.
            mListener.onLiveMoreItemClick(mActivity, mModes.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public interface OnLiveMoreItemClickListener {
        void onLiveMoreItemClick(Activity activity, LiveMoreMode mode);
    }
}
