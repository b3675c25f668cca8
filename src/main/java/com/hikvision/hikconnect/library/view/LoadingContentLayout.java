/*
 * Wraps a single content child and swaps it with loading, empty and error layouts so that at most
 * one state is visible at a time. After XML inflation, children beyond the first are removed, the
 * first is registered as content, and the loading state is shown. Each show call hides every
 * cached view, then inflates the target layout on first use, styles it from attributes read in the
 * constructor, and caches it in a map. The retry button in the error layout forwards clicks to the
 * listener given to setOnRetryClickListener.
 */
package com.hikvision.hikconnect.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class LoadingContentLayout extends FrameLayout {

    View.OnClickListener userClickListener;
    LayoutInflater inflater;
    /**
     * Fixed listener attached to the retry button when the error layout is inflated; it reads
     * userClickListener at click time, so a listener set or replaced after inflation still takes
     * effect, and with none set clicks do nothing.
     */
    View.OnClickListener internalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (userClickListener != null) {
                userClickListener.onClick(v);
            }
        }
    };
    /**
     * -1 marks an unset id; the constructor overwrites the three layout ids with defaults, while
     * contentViewId stays -1 until a child is registered in onFinishInflate.
     */
    int emptyLayoutId = -1;
    int loadingLayoutId = -1;
    int errorLayoutId = -1;
    int contentViewId = -1;
    int emptyImageResId;
    CharSequence emptyText;
    int errorImageResId;
    CharSequence errorText;
    CharSequence retryText;
    int textColor;
    int textSize;
    int buttonTextColor;
    int buttonTextSize;
    /**
     * Cache of every view this layout added or registered: inflated states are keyed by their
     * layout resource id, and the content view by its own view id.
     */
    Map<Integer, View> views = new HashMap<Integer, View>();

    public LoadingContentLayout(Context context) {
        this(context, null, R.attr.styleLoadingLayout);
    }

    public LoadingContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.styleLoadingLayout);
    }

    public LoadingContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflater = LayoutInflater.from(context);

        // Values come from the XML attributes first, then the theme attribute, then
        // R.style.LoadingLayout_Style; the image ids fall back to -1 when none of these sets them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingContentLayout, defStyleAttr, R.style.LoadingLayout_Style);

        emptyImageResId = a.getResourceId(R.styleable.LoadingContentLayout_llEmptyImage, -1);
        emptyText = a.getString(R.styleable.LoadingContentLayout_llEmptyText);
        errorImageResId = a.getResourceId(R.styleable.LoadingContentLayout_llErrorImage, -1);
        errorText = a.getString(R.styleable.LoadingContentLayout_llErrorText);
        retryText = a.getString(R.styleable.LoadingContentLayout_llRetryText);
        textColor = a.getColor(R.styleable.LoadingContentLayout_llTextColor, 0xff4c4c4c);
        textSize = a.getDimensionPixelSize(R.styleable.LoadingContentLayout_llTextSize, getDefaultTextSize());
        buttonTextColor = a.getColor(R.styleable.LoadingContentLayout_llButtonTextColor, 0xffff5353);
        buttonTextSize = a.getDimensionPixelSize(R.styleable.LoadingContentLayout_llButtonTextSize, getDefaultTextSize());

        emptyLayoutId = a.getResourceId(R.styleable.LoadingContentLayout_llEmptyResId, R.layout.loading_layout_empty);
        loadingLayoutId = a.getResourceId(R.styleable.LoadingContentLayout_llLoadingResId, R.layout.loading_layout_loading);
        errorLayoutId = a.getResourceId(R.styleable.LoadingContentLayout_llErrorResId, R.layout.loading_layout_error);

        a.recycle();
    }

    private int getDefaultTextSize() {
        // Converts 14sp to whole pixels with rounding, e.g. scaledDensity 3.0 gives 14 * 3 + 0.5 =
        // 42.5, truncated to 42.
        return (int) (14f * getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // With no child there is no content and no initial loading state; a later showContent then
        // only hides everything, because showView returns early for an unregistered content id.
        if (getChildCount() == 0) return;

        // Only the first child is kept as content; any further XML children are discarded.
        if (getChildCount() > 1) {
            removeViews(1, getChildCount() - 1);
        }

        setContentView(getChildAt(0));
        // Starts in the loading state, which hides the content until showContent is called.
        showLoading();
    }

    private void setContentView(View v) {
        // The content view's id becomes its map key, and showContent looks the view up by this
        // same id.
        contentViewId = v.getId();
        views.put(contentViewId, v);
    }

    /**
     * Returns this so the call can be chained.
     */
    public final LoadingContentLayout setOnRetryClickListener(View.OnClickListener listener) {
        this.userClickListener = listener;
        return this;
    }

    public final void showLoading() {
        showView(loadingLayoutId);
    }

    public final void showEmpty() {
        showView(emptyLayoutId);
    }

    public final void showError() {
        showView(errorLayoutId);
    }

    public final void showContent() {
        showView(contentViewId);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Every cached view, including content, is hidden before the target is shown. Newly inflated
     * views are added GONE, so at most one cached view ends up visible.
     */
    private void showView(int layoutId) {
        for (View view : views.values()) {
            view.setVisibility(View.GONE);
        }
        // Content is never inflated from a layout id, so if no content was registered this case
        // stops after hiding everything.
        if (layoutId == contentViewId && !views.containsKey(layoutId)) return;
        inflateView(layoutId).setVisibility(View.VISIBLE);
    }

    private View inflateView(int layoutId) {
        if (views.containsKey(layoutId)) {
            return views.get(layoutId);
        }
        else {
            // Passing this as parent while not attaching lets the inflated root get layout params
            // from this FrameLayout; addView below attaches it explicitly.
            View view = inflater.inflate(layoutId, this, false);
            // New views start GONE so that showView alone decides which single view becomes
            // visible.
            view.setVisibility(View.GONE);
            this.addView(view);
            views.put(layoutId, view);

            // Only the empty and error layouts are styled; the loading layout is used as inflated.
            // Each child is looked up by a fixed id and is optional, so a custom layout lacking
            // one simply skips that step.
            if (layoutId == emptyLayoutId) {
                ImageView imageView = ((ImageView) view.findViewById(R.id.empty_image));
                if (imageView != null) {
                    imageView.setImageResource(emptyImageResId);
                }
                TextView textView = (TextView) view.findViewById(R.id.empty_text);
                if (textView != null) {
                    textView.setText(emptyText);
                    textView.setTextColor(textColor);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
            else if (layoutId == errorLayoutId) {
                ImageView imageView = ((ImageView) view.findViewById(R.id.error_image));
                if (imageView != null) {
                    imageView.setImageResource(errorImageResId);
                }
                TextView textView = (TextView) view.findViewById(R.id.error_text);
                if (textView != null) {
                    textView.setText(errorText);
                    textView.setTextColor(textColor);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }

                TextView retryBtn = ((TextView) view.findViewById(R.id.retry_button));
                if (retryBtn != null) {
                    retryBtn.setText(retryText);
                    retryBtn.setTextColor(buttonTextColor);
                    retryBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
                    retryBtn.setOnClickListener(internalClickListener);
                }
            }

            return view;
        }
    }

    public interface OnInflateListener {

    }
}
