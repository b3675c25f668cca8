/*
 * Builds a dialog with two non-cyclic scroll wheels for picking an hour and a minute, and reports
 * the choice through a callback. The Builder keeps a listener in a Params object. create inflates
 * the layout, fills and positions the wheels, sizes the window by screen orientation, then stores
 * the wheel views back into that same Params. The finish button's handler reads the wheels from
 * Params, so the listener must be set before the user confirms.
 */
package com.example.liangmutian.mypicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class TimePickerDialog extends Dialog {
    public String label = "";
    private Params params;

    public TimePickerDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each Builder owns one Params instance, and create hands that same instance to the dialog it
     * returns.
     */
    public static class Builder {
        private final Context context;
        private final Params params = new Params();
        private int mode = 1;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * startHour and startMin are used as list indexes, which equal the values because both
         * lists start at 0; for example, startHour 9 selects "09". The context is cast to Activity
         * to read display metrics, so it must be an Activity.
         */
        public final TimePickerDialog create(int startHour,int startMin,String title) {
            final LoopView hourLoop;
            final LoopView minuteLoop;
            final TimePickerDialog dialog;
            dialog = new TimePickerDialog(context, params.shadow ? R.style.Theme_Light_NoTitle_Dialog : R.style.Theme_Light_NoTitle_NoShadow_Dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_picker_time, null);
            hourLoop = (LoopView) view.findViewById(R.id.loop_hour);//小时数
            hourLoop.setCyclic(false);
            hourLoop.setArrayList(buildNumberList(24));
            hourLoop.setCurrentItem(startHour);
            minuteLoop = (LoopView) view.findViewById(R.id.loop_min);//分钟
            minuteLoop.setCyclic(false);
            minuteLoop.setArrayList(buildNumberList(60));
            minuteLoop.setCurrentItem(startMin);
            TextView tvTitle=(TextView)view.findViewById(R.id.title_tv);
            tvTitle.setText(title);
            View tvFinish=view.findViewById(R.id.tx_finish);
            tvFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The wheels are read through params rather than the locals; this works
                    // because create assigns params.hourLoop and params.minuteLoop before
                    // returning. Items are zero-padded strings, so "07" parses to 7, and the
                    // listener gets {hour, minute}.
                    params.listener.onTimeSelected(new int[]{
                            Integer.parseInt(params.hourLoop.getCurrentItemValue()),
                            Integer.parseInt(params.minuteLoop.getCurrentItemValue())});
                }
            });
            view.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Window win = dialog.getWindow();
            // Clearing the decor view padding keeps the content from being inset inside the window
            // size set below.
            win.getDecorView().setPadding(0, 0, 0, 0);
            LayoutParams lp = win.getAttributes();
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // In portrait the dialog is full width, wraps its content height and sits at the
            // bottom. In landscape it is half the screen width at full height on the right; for
            // example, a 1920x1080 display gives a 960x1080 window.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = LayoutParams.WRAP_CONTENT;
                win.setGravity(Gravity.BOTTOM);

            }else {
                lp.width=metrics.widthPixels/2;
                lp.height = metrics.heightPixels;
                win.setGravity(Gravity.RIGHT);
            }
            win.setAttributes(lp);
            win.setWindowAnimations(R.style.Animation_Bottom_Rising);
            dialog.setContentView(view);
            // Both calls use the same flag, so when it is false neither the back key nor an
            // outside touch closes the dialog, and only the two buttons do.
            dialog.setCanceledOnTouchOutside(params.cancelable);
            dialog.setCancelable(params.cancelable);
            params.hourLoop = hourLoop;
            params.minuteLoop = minuteLoop;
            dialog.params = params;
            return dialog;
        }

        public final Builder setOnTimeSelectedListener(OnTimeSelectedListener listener) {
            params.listener = listener;
            return this;
        }

        /**
         * Returns num strings, with values below 10 zero-padded; for example, 24 gives "00"
         * through "23". start is always 0, so each index holds its own number. The list is backed
         * by the array and has a fixed size.
         */
        private static List<String> buildNumberList(int num) {
            String[] items = new String[num];
            final int start=0;
            for (int i = 0; i < num; i++) {
                items[i + start] = (i < 10 ? "0" : "") + i;
            }
            return Arrays.asList(items);
        }
    }

    public static interface OnTimeSelectedListener {
        /**
         * Index 0 holds the hour and index 1 holds the minute.
         */
        void onTimeSelected(int[] hourAndMin);
    }

    /**
     * State shared by the builder, the click handlers and the dialog. shadow picks the theme and
     * cancelable controls back-key and outside-touch dismissal; nothing in this file changes their
     * default of true.
     */
    static final class Params {
        private boolean shadow = true;
        private boolean cancelable = true;
        private OnTimeSelectedListener listener;
        private LoopView hourLoop, minuteLoop;
    }
}
