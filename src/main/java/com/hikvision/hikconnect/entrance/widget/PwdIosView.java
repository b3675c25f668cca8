/*
 * Shows a row of digitCount circle ImageViews, one per password digit, filled in as input arrives.
 * addDigit, removeLastDigit and clear edit the inputValues list, and each then calls updateCircles
 * to swap drawables. The first N circles show the selected image, where N is the number of
 * entries. When the list reaches digitCount, the OnDataFullListener receives the concatenated
 * value. onMeasure sizes the row from the first circle only, and onLayout centres all circles with
 * a 20dp gap between them.
 */
package com.hikvision.hikconnect.entrance.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.hikvision.hikconnect.entrance.R;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PwdIosView extends ViewGroup {

    private int digitCount = 6;
    private Context context;

    private List<String> inputValues = new ArrayList<>();

    public PwdIosView(Context context) {
        super(context);
        initCircles(context);
    }

    public PwdIosView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PwdIosView);
        // digitCount must be read before initCircles, because it fixes how many circles are added.
        // The other constructors skip this attribute and keep the default of 6.
        digitCount = a.getInt(R.styleable.PwdIosView_PwdIosView_digit, 6);
        a.recycle();
        initCircles(context);
    }

    public PwdIosView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCircles(context);
    }

    private void initCircles(Context context) {
        this.context = context;
        int i = 0;
        while (i < digitCount) {
            ImageView iv = new ImageView(this.context);
            iv.setPadding(0, 0, 0, 0);
            iv.setImageResource(R.drawable.entrace_keyboard_circle);
            addView(iv);
            ++i;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int lastLeft;
        if (getChildCount() > 0) {
            int viewHeight = getMeasuredHeight();
            int viewWidth = getChildAt(0).getMeasuredWidth();
            int margin = Utils.dpToPx(getContext(), 20.0F);
            // Centres the row. Example: width 1080, six circles 60 wide, and a 20dp margin of 60px
            // give left = (1080 - 360 - 300) / 2 = 210.
            int left = (getMeasuredWidth() - getChildCount() * viewWidth - (digitCount - 1) * margin) / 2;
            lastLeft = left;
            for (int i = 0; i < getChildCount(); i++) {
                // Every circle spans the full view height. lastLeft equals left here, so the right
                // edge is left + viewWidth.
                getChildAt(i).layout(left, 0, lastLeft + viewWidth, viewHeight);
                // Advances by width plus margin, so in the example the circles start at 210, 330,
                // 450 and so on.
                lastLeft = left + viewWidth + margin;
                left = lastLeft;
                LogUtil.e("PwdIosView", "lastLeft : " + lastLeft + " i : " + i + " viewWidth : " + viewWidth);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Each circle gets an equal share of the width, for example 1080 / 6 = 180. This is passed
        // as an EXACTLY spec, and measureChild combines it with the child's layout params.
        int width = widthSize / digitCount;

        final int parentWidthSpec = MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.EXACTLY);
        final int parentHeightSpec = MeasureSpec.makeMeasureSpec(heightSize,
                MeasureSpec.AT_MOST);

        int maxHeight = 0;
        // Only the first circle is measured. onLayout reuses its measured width for every circle,
        // so all circles are treated as the same size.
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            measureChild(child, parentWidthSpec, parentHeightSpec);
            maxHeight = child.getMeasuredHeight();
        }


        setMeasuredDimension(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }

    public final void addDigit(String inputString) {
        // The check ignores entries once digitCount is reached, so the listener fires once per
        // fill.
        if (inputValues.size()<digitCount) {
            // An entry is stored as given, so a string longer than one character still counts as
            // one digit and one circle.
            inputValues.add(inputString);
            updateCircles();
            if(inputValues.size()>=digitCount) {
                if (dataFullListener !=null) {
                    dataFullListener.onDataFull(getValue());
                }
            }
        }

    }

    /**
     * This does nothing on an empty list, and it never notifies the listener.
     */
    public final void removeLastDigit() {
        if (inputValues.size() > 0) {
            inputValues.remove(inputValues.size()-1);
            updateCircles();
        }
    }

    public String getValue() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < inputValues.size(); i++) {
            sb.append(inputValues.get(i));
        }
        // With no entries this returns the empty string. Otherwise it returns the entries joined
        // in input order.
        if (TextUtils.isEmpty(sb.toString())) {
            return "";
        }
        return sb.toString();
    }

    /**
     * Returns the number of entries, which can differ from getValue().length() when entries are
     * not single characters.
     */
    public int getSize() {
        return inputValues.size();
    }

    /**
     * Clearing resets every circle to unselected and does not call the listener.
     */
    public final void clear() {
        inputValues.clear();
        updateCircles();
    }

    private void updateCircles() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v!=null) {
                ImageView iv = (ImageView) v;
                // Example: with two entries and six circles, circles 0 and 1 are selected and
                // circles 2 to 5 are not.
                if (i < inputValues.size())
                    iv.setImageResource(R.drawable.entrace_keyboard_circle_sel);
                else
                    iv.setImageResource(R.drawable.entrace_keyboard_circle);
            }
        }
    }

    /**
     * May be null; addDigit checks it before calling.
     */
    OnDataFullListener dataFullListener;

    public void setDataFullListener(OnDataFullListener dataFullListener) {
        this.dataFullListener = dataFullListener;
    }

    public interface OnDataFullListener {
        void onDataFull(String data);
    }
}
