/*
 * Shows a paged list of wishes and lets the user post new ones. All fetching goes through
 * loadWishes: mode 0 is the first load or a retry and shows a waiting dialog, mode 1 is a
 * pull-down refresh or a reload after posting, and mode 2 appends the next page. Each outcome
 * picks one of four screen states in updateViewState. pageIndex and wishes are shared state that
 * the fetch callbacks read and change, and the save dialog is created once, with its success
 * listener triggering a mode 1 reload.
 */
package com.hikvision.hikconnect.localmgt.wish;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshListView;
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout;
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter;
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader;
import com.hikvision.hikconnect.localmgt.R;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.log.AppBtnEvent;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.wishList.IWishListBiz;
import com.hikvision.hikconnect.sdk.pre.model.wish.WishInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.ys.yslog.YsLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 心愿列表
 */

public class WishActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private PullToRefreshListView wishListView;
    private WishListAdapter adapter;
    /**
     * Starts as the same ArrayList handed to the adapter, but a mode 0 or 1 result replaces it
     * with the returned list, so afterwards the two lists are separate objects.
     */
    private List<WishInfo> wishes;
    /**
     * Zero-based page number; each request uses an offset of pageIndex * 10 and asks for 10 items.
     */
    private int pageIndex = 0;
    private ImageView writeWishIv;
    private ImageView emptyReferenceIv;
    private RelativeLayout emptyWishLayout;
    private RelativeLayout retryLayout;
    private ImageView retryIv;
    /**
     * Kept in a field so onDestroy can remove it if the delayed retry has not run yet.
     */
    private Runnable retryRunnable;
    private SaveWishInputDialog saveWishDialog;

    @Override public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wishlist_activity);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        wishListView = (PullToRefreshListView) findViewById(R.id.wish_list);
        emptyWishLayout = (RelativeLayout) findViewById(R.id.empty_wish_layout);
        writeWishIv = (ImageView) findViewById(R.id.write_wish_iv);
        emptyReferenceIv = (ImageView) findViewById(R.id.empty_reference);
        retryLayout = (RelativeLayout) findViewById(R.id.retry_layout);
        retryIv = (ImageView) findViewById(R.id.retry_iv);
        init();
    }

    private void init() {
        titleBar.setTitle(R.string.wish_list);
        titleBar.addBackButton(v -> onBackClick(v));
        wishes = new ArrayList<>();
        // The header uses the NORMAL style for pull-down refresh and the footer uses the MORE
        // style for pull-up loading.
        wishListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
            @Override
            public final LoadingLayout createLoadingLayout(Context context, boolean isHeader) {
                if (isHeader) {
                    return new PullToRefreshHeader(context,
                        PullToRefreshHeader.Style.NORMAL);
                } else {
                    return new PullToRefreshFooter(context,
                        PullToRefreshFooter.Style.MORE);
                }
            }
        });
        // Pulling stays off until the first successful fetch switches the mode to BOTH, so the
        // list can't be pulled before data has arrived once.
        wishListView.setMode(IPullToRefresh.Mode.DISABLED);
        wishListView.setOnRefreshListener((base, isHeader) -> {
            onPullRefresh(base, isHeader);
        });
        adapter = new WishListAdapter(this, wishes);
        wishListView.setAdapter(adapter);
        retryRunnable = () -> reloadWishes();
        writeWishIv.setOnClickListener(this);
        emptyReferenceIv.setOnClickListener(this);
        retryIv.setOnClickListener(this);
        loadWishes(0);
    }

    private void onPullRefresh(PullToRefreshBase base, boolean pullDown) {
        // Pulling down maps to mode 1, which reloads from page 0, and pulling up maps to mode 2,
        // which fetches the next page.
        loadWishes(pullDown ? 1 : 2);
    }

    private void reloadWishes() {
        loadWishes(0);
    }

    private void onBackClick(View v) {
        this.finish();
    }

    private void loadWishes(int code) {
        NetworkManager networkMgr = NetworkManager.requireInstance();
        // When offline, no request is made, pageIndex is left unchanged and the retry layout is
        // shown.
        if (!networkMgr.getCurrentInfo().isAvailable) {
            Utils.showLongToastRes(this, R.string.offline_warn_text);
            updateViewState(1);
            return;
        }
        // Mode 2 advances the page before requesting, while modes 0 and 1 restart from page 0. For
        // example, after two pull-ups pageIndex is 2 and the request asks for 10 items from offset
        // 20.
        if (code == 2) {
            pageIndex++;
        } else {
            pageIndex = 0;
        }
        if (code == 0) {
            showWaitingDialog();
        }
        BizFactory.create(IWishListBiz.class)
            .getWishList(pageIndex * 10, 10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DefaultObserver() {
                @Override
                public void onNext(Object o) {
                    List<WishInfo> list = (List) o;
                    if (code == 0) {
                        dismissWaitingDialog();
                    }
                    wishListView.onRefreshComplete();
                    wishListView.setMode(IPullToRefresh.Mode.BOTH);
                    // When nothing is shown and nothing came back, the empty layout replaces the
                    // list, and a mode 2 request rolls pageIndex back.
                    if (wishes.size() == 0 && list.size() == 0) {
                        updateViewState(2);
                        if (code == 2) {
                            pageIndex--;
                        }
                        return;
                    }
                    // An empty next page rolls pageIndex back, so the next pull-up asks for the
                    // same offset again.
                    if (code == 2 && list.size() == 0) {
                        pageIndex--;
                    }
                    // Mode 2 appends to the current list; the other modes drop it and take the
                    // returned list as the new content.
                    if (code == 2) {
                        wishes.addAll(list);
                    } else {
                        wishes.clear();
                        wishes = list;
                    }
                    // The adapter's list is cleared and refilled from wishes because after a
                    // refresh the two no longer share one list object.
                    adapter.wishes.clear();
                    adapter.wishes.addAll(wishes);
                    adapter.notifyDataSetChanged();
                    updateViewState(3);
                }

                @Override
                public void onComplete() {
                    if (wishes == null) {
                        updateViewState(1);
                    }
                    LogUtil.printDebug("WishActivity", "wish onComplete");
                }

                @Override
                public void onError(Throwable e) {
                    // Only mode 0 opened the waiting dialog, so only mode 0 closes one here. Any
                    // failure switches to the retry layout.
                    if (code == 0) {
                        dismissWaitingDialog();
                    }
                    updateViewState(1);
                    LogUtil.printDebug("WishActivity", "wish onError" + e);
                }
            });
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.empty_reference) {
            showSaveWishDialog();
        } else if (id == R.id.write_wish_iv) {
            YsLog.log(new AppBtnEvent(160004));
            showSaveWishDialog();
        } else if (id == R.id.retry_iv) {
            // State 4 hides the retry layout and shows the list area at once, and the reload
            // starts 500 ms later from this view's queue.
            updateViewState(4);
            v.postDelayed(retryRunnable, 500);
        }
    }

    private void showSaveWishDialog() {
        // The dialog is built once, and later calls reuse it with its listener already attached.
        if (saveWishDialog == null) {
            saveWishDialog = new SaveWishInputDialog(this);
            //发送心愿成功回调
            saveWishDialog.successListener = () -> {
                // After a successful post, the list and write button are shown, footer loading is
                // re-enabled, and the list reloads from page 0 without a waiting dialog.
                updateViewState(3);
                wishListView.setFooterRefreshEnabled(true);
                showToast(getString(R.string.localmgt_success_txt));
                loadWishes(1);
            };
        }
        saveWishDialog.show();
    }

    private void updateViewState(int state) {
        // State 1 shows only the retry layout, 2 only the empty layout, 3 the list with the write
        // button, and 4 the list alone. Any other value changes nothing.
        switch (state) {
            case 1: {
                retryLayout.setVisibility(View.VISIBLE);
                writeWishIv.setVisibility(View.GONE);
                wishListView.setVisibility(View.GONE);
                emptyWishLayout.setVisibility(View.GONE);
                break;
            }
            case 2: {
                emptyWishLayout.setVisibility(View.VISIBLE);
                writeWishIv.setVisibility(View.GONE);
                wishListView.setVisibility(View.GONE);
                retryLayout.setVisibility(View.GONE);
                break;
            }
            case 3: {
                emptyWishLayout.setVisibility(View.GONE);
                writeWishIv.setVisibility(View.VISIBLE);
                wishListView.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                break;
            }
            case 4: {
                emptyWishLayout.setVisibility(View.GONE);
                writeWishIv.setVisibility(View.GONE);
                wishListView.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // A runnable already posted with postDelayed is removed from the view, then the field is
        // cleared.
        if (retryRunnable != null) {
            // retryIv is the view the retry was posted to in onClick, so removing the callback
            // from it cancels a pending reload.
            retryIv.removeCallbacks(retryRunnable);
            retryRunnable = null;
        }
    }
}
