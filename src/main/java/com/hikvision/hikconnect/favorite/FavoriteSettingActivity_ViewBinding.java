/*
 * Connects FavoriteSettingActivity's views and click handlers to a root view and removes them
 * again on unbind. The constructor looks up each required view by id, casts it into the matching
 * activity field, and routes clicks on the add and delete views to onViewClicked; unbind undoes
 * all of this and may run only once.
 */
package com.hikvision.hikconnect.favorite;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

/**
 * 收藏夹设置
 */
public class FavoriteSettingActivity_ViewBinding implements Unbinder {
    private FavoriteSettingActivity target;

    /**
     * Kept so unbind can detach the click listeners installed here.
     */
    private View addChanelView;
    private View deleteView;

    @UiThread
    public FavoriteSettingActivity_ViewBinding(final FavoriteSettingActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mInputHint = Utils.findRequiredViewAsType(source, R.id.input_hint, "field 'mInputHint'", TextView.class);
        target.mEditName = Utils.findRequiredViewAsType(source, R.id.favorite_edt, "field 'mEditName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.add_chanel, "field 'mAddChanel' and method 'onViewClicked'");
        target.mAddChanel = Utils.castView(view, R.id.add_chanel, "field 'mAddChanel'", ImageView.class);
        addChanelView = view;
        // DebouncingOnClickListener forwards a click to doClick and ignores further clicks that
        // arrive before it re-enables itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        // The delete view has no field in the activity, only the click handler, so the lookup
        // message names the method alone.
        view = Utils.findRequiredView(source, R.id.delete, "method 'onViewClicked'");
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FavoriteSettingActivity target = this.target;
        // Clearing target first makes a second unbind call throw instead of clearing fields and
        // listeners twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mInputHint = null;
        target.mEditName = null;
        target.mAddChanel = null;
        target.mRecyclerView = null;

        addChanelView.setOnClickListener(null);
        addChanelView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
