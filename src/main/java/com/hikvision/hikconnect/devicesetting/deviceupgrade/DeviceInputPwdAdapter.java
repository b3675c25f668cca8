/*
 * Backs a ListView where each row shows a device's alias and a masked password field of at most 16
 * characters. Passwords are kept in each device's remark2 field. getView writes the stored value
 * into the row, and for the row the user last tapped it adds a watcher that copies typed text back
 * into remark2 while keyboardShown is true. focusedPosition is set on touch and decides which row
 * gets that watcher and regains focus when the list is redrawn. devices and keyboardShown are
 * package fields that are assigned from outside.
 */
package com.hikvision.hikconnect.devicesetting.deviceupgrade;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.ys.universalimageloader.core.assist.FailReason;
import com.ys.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 输入密码ListView适配器
 */
public class DeviceInputPwdAdapter extends BaseAdapter {
    private final Context context;
    /**
     * -1 means no row has been tapped yet, so no row takes focus or copies text.
     */
    private int focusedPosition = -1;
    List<DeviceInfoEx> devices = null;
    /**
     * Written by the hosting screen when the keyboard appears or hides; text changes are stored
     * only while it is true.
     */
    boolean keyboardShown = false;

    private final ImageLoadingListener imageListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            // The bitmap is applied only if the view's tag still equals the requested uri, so an
            // image that finishes after the view was given another uri is dropped.
            if(view != null && view instanceof ImageView && bitmap != null) {
                ImageView imageView = (ImageView) view;
                String tag = (String) imageView.getTag();
                if(TextUtils.equals(imageUri, tag)) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };
    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    public DeviceInputPwdAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return devices != null ? devices.size() : 0;
    }

    public final DeviceInfoEx getDevice(int position) {
        // Returns null for a missing list or an out-of-range position instead of throwing, and
        // callers check for null.
        if (devices != null && position >= 0 && position < devices.size()) {
            return devices.get(position);
        }
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row starts
        // with fresh listeners.
        ViewHolder vh = new ViewHolder();
        View itemView = LayoutInflater.from(context).inflate(R.layout.device_input_pwd_item, parent, false);

        vh.icon = (ImageView) itemView.findViewById(R.id.item_icon);
        vh.deviceNameText = (TextView) itemView.findViewById(R.id.device_name_tv);
        vh.passwordEdit = (EditText) itemView.findViewById(R.id.new_password_et);
        vh.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        vh.passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        itemView.setTag(vh);

        // The icon starts hidden and untagged; it becomes visible only through the image
        // listener's matching-tag check.
        vh.icon.setVisibility(View.INVISIBLE);
        vh.icon.setImageDrawable(null);
        vh.icon.setTag(null);

        DeviceInfoEx device = getDevice(position);
        vh.passwordEdit.setTag(position);
        if(device != null){
            vh.deviceNameText.setText(device.getAlias());
        }

        vh.passwordEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The position is recorded on ACTION_UP, and returning false lets the EditText
                // still receive the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusedPosition = position;
                }
                return false;
            }
        });
        vh.passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The caret is placed after the stored text; for example, a 6-character password puts the
        // selection at 6.
        if(device != null && device.remark2 != null) {
            String password = device.remark2;
            vh.passwordEdit.setText(password);
            vh.passwordEdit.setSelection(password.length());
        } else {
            vh.passwordEdit.setText("");
            vh.passwordEdit.setSelection(0);
        }
        // Focus is cleared on every row first, and only the focused row below asks for it again.
        vh.passwordEdit.clearFocus();

        if(focusedPosition != -1) {
            if(focusedPosition == position) {
                // This watcher is added after setText, so filling the field from remark2 does not
                // write back into the device.
                vh.passwordEdit.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Edits that arrive while the keyboard is hidden are ignored. The device
                        // is looked up again by focusedPosition, not by the captured position.
                        if(keyboardShown) {
                            DeviceInfoEx device = getDevice(focusedPosition);
                            if(device != null) {
                                device.remark2 = s.toString();
                            }
                        }
                    }

                });
                vh.passwordEdit.requestFocus();
            }
        }

        return itemView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView deviceNameText;
        EditText passwordEdit;
    }
}
