/*
 * Shows a loading or load-failed state inside one inflated layout. showLoading shows the spinner
 * and loading text and unhooks clicks, while showLoadFailed shows the retry icon, button and
 * failure text and hooks both the layout and the button to this view. This view then forwards
 * those clicks to the listener given to showLoadFailed.
 */
package com.hikvision.hikconnect.playback.cloud.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hikvision.hikconnect.playback.R;

public class CloudLoadingView extends FrameLayout implements View.OnClickListener {

    private View contentView;
    private ProgressBar progressBar;
    private ImageView retryIcon;
    private TextView hintText;

    private Button retryButton;

    /**
     * Set only by showLoadFailed. It stays set after showLoading, but it is unreachable then
     * because showLoading removes both click hooks.
     */
    private OnClickListener clickListener;

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public CloudLoadingView(@NonNull Context context) {
        this(context, null);
    }

    public CloudLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without attaching to this view so that its root can be kept as
        // contentView and then added explicitly.
        View view = inflater.inflate(R.layout.playback_cloud_loading_layout, this, false);
        super.addView(view);

        this.contentView = view;

        progressBar = contentView.findViewById(R.id.progress);
        retryIcon = contentView.findViewById(R.id.retry);
        hintText = contentView.findViewById(R.id.text);

        retryButton = contentView.findViewById(R.id.fail_retry_btn);


    }

    /**
     * Only the inner views change here; the visibility of this view itself is left as it was.
     */
    public final void showLoading() {
        contentView.setOnClickListener(null);
        retryButton.setOnClickListener(null);
        progressBar.setVisibility(VISIBLE);
        retryIcon.setVisibility(GONE);
        retryButton.setVisibility(GONE);
        hintText.setText(R.string.xlistview_header_hint_loading);
    }

    /**
     * The layout root and the retry button both route clicks through onClick, so a tap on either
     * reaches the same listener. Passing null keeps both hooked, but the taps then do nothing.
     */
    public final void showLoadFailed(OnClickListener clickListener) {
        this.clickListener = clickListener;

        contentView.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        progressBar.setVisibility(GONE);
        retryIcon.setVisibility(VISIBLE);
        retryButton.setVisibility(VISIBLE);
        hintText.setText(R.string.load_fail);
        setVisibility(VISIBLE);
    }
}
