/*
 * Button that can turn into a progress bar: in progress mode its background becomes a rounded
 * track drawable and onDraw paints a rounded bar whose width follows progress between minProgress
 * and maxProgress, with the text drawn on top. Texts, colours, corner radius, inset margin and the
 * progress range come from the ProgressButton styleable attributes. setProgress enters progress
 * mode and switches text and background; reaching maxProgress, completeProgress or reset restores
 * the normal text and the saved original background.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.hikvision.hikconnect.sdk.R;

public class ProgressButton extends AppCompatButton {

    private String normalText;
    private String progressText;
    /**
     * Saved at construction and restored when progress mode ends.
     */
    private Drawable originalBackground;
    private boolean inProgress;
    private GradientDrawable normalDrawable, progressDrawable;
    /**
     * The progress bar is inset by progressMargin on each side.
     */
    private float cornerRadius = 0;
    private float progressMargin = 0;
    private int progress;
    private int maxProgress = 100;
    private int minProgress = 0;

    public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        normalDrawable = new GradientDrawable();
        progressDrawable = new GradientDrawable();
        // The TypedArray is recycled in the finally block even if a read throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton);
        int progressColor, backgroundColor;

        try {
            normalText = typedArray.getString(R.styleable.ProgressButton_normalText);
            progressText = typedArray.getString(R.styleable.ProgressButton_progressText);
            cornerRadius = typedArray.getDimension(R.styleable.ProgressButton_cornerRadius, cornerRadius);
            progressMargin = typedArray.getDimension(R.styleable.ProgressButton_progressMargin, progressMargin);
            cornerRadius = typedArray.getDimension(R.styleable.ProgressButton_cornerRadius, cornerRadius);

            //读取按钮颜色
            backgroundColor = typedArray.getColor(R.styleable.ProgressButton_buttonColor, Color.RED);
            //读取进度条背景
            backgroundColor = typedArray.getColor(R.styleable.ProgressButton_progressBackColor, Color.GRAY);
            // The track drawable, used as the background while in progress, takes the
            // progressBackColor value read just above, gray if unset.
            normalDrawable.setColor(backgroundColor);
            //读取进度颜色
            progressColor = typedArray.getColor(R.styleable.ProgressButton_progressColor, Color.RED);
            progressDrawable.setColor(progressColor);
            //那前进度值
            progress = typedArray.getInteger(R.styleable.ProgressButton_progress, progress);
            minProgress = typedArray.getInteger(R.styleable.ProgressButton_minProgress, minProgress);
            maxProgress = typedArray.getInteger(R.styleable.ProgressButton_maxProgress, maxProgress);

        } finally {
            typedArray.recycle();
        }

        normalDrawable.setCornerRadius(cornerRadius);
        // Reducing the inner bar's radius by the inset keeps its curve concentric with the
        // track's.
        progressDrawable.setCornerRadius(cornerRadius - progressMargin);

        originalBackground = this.getBackground();
        this.setBackgroundDrawable(originalBackground);
        inProgress = false;


    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An unset or blank normalText takes the button's current text at the first draw or
        // setProgress, and an unset progressText falls back to it.
        if (null == normalText || "".equals(normalText.trim())) {
            normalText = this.getText().toString();
        }
        if (null == progressText || "".equals(progressText.trim())) {
            progressText = normalText;
        }
        // Progress outside the range still counts as in progress, but no bar is drawn.
        if (progress >= minProgress && progress <= maxProgress && inProgress) {
            // Example: a 400 px wide button with range 0 to 100 and progress 25 draws a 100 px
            // bar.
            float width = this.getMeasuredWidth() * ((float) (progress - minProgress) / (maxProgress - minProgress));
            // The bar is never narrower than two corner radii, so its rounded ends can be drawn at
            // low progress.
            if (width < cornerRadius * 2) {
                width = cornerRadius * 2;
            }

            progressDrawable.setBounds((int) progressMargin, (int) progressMargin, (int) (width - progressMargin), this.getMeasuredHeight() - (int) progressMargin);
            progressDrawable.draw(canvas);

            if (progress == maxProgress) {
                this.setText(normalText);
                this.setBackgroundDrawable(originalBackground);
                inProgress = false;
            }
        }
        // Drawn after the bar, so the text stays on top.
        super.onDraw(canvas);
    }


    public void setProgress(int progress) {
        if (null == normalText || "".equals(normalText.trim())) {
            normalText = this.getText().toString();
        }
        if (null == progressText || "".equals(progressText.trim())) {
            progressText = normalText;
        }
        inProgress = true;
        this.progress = progress;
        // Reaching the maximum leaves progress mode at once and restores the normal text and
        // background.
        if (this.progress == maxProgress) {
            this.setText(normalText);
            this.setBackgroundDrawable(originalBackground);
            inProgress = false;
        } else {
            this.setText(progressText);
            this.setBackgroundDrawable(normalDrawable);
        }

        // Forces onDraw to repaint the bar at the new width.
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        // The range setters do not redraw; the new range applies at the next draw.
        this.maxProgress = maxProgress;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }


    public final boolean isInProgress() {
        return inProgress;
    }

    public final void completeProgress() {
        this.setProgress(this.maxProgress);
    }

    /**
     * Leaves progress mode: the bar goes back to the start and the button shows its normal text
     * and background again.
     */
    public void reset() {
        this.progress = minProgress;
        this.inProgress = false;
        // normalText stays null until the first draw or setProgress, so a reset before then leaves
        // the text unchanged.
        if (normalText != null) {
            this.setText(normalText);
        }
        this.setBackgroundDrawable(originalBackground);
        invalidate();
    }


}
