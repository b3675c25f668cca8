/*
 * Lets the user edit one saved favorite: rename it, add channels to it, remove a channel, or
 * delete it. onCreate loads the favorite by the id in the launching Intent and closes the page if
 * none is found; onResume fills the adapter with that favorite's visible items. Adding goes
 * through a channel picker opened with ARouter under request code 1, and the picked channels come
 * back in onActivityResult, where only channels not yet present become new FavoriteItem rows.
 * Changes go through FavoriteManager; renames, deletions and successful channel removals post a
 * RefreshChannelListViewEvent, while additions post it only in one case.
 */
package com.hikvision.hikconnect.favorite;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.others.CameraListUtils;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.device.ICameraInfo;
import com.hikvision.hikconnect.sdk.device.IDeviceInfo;
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.elvoro.iVMS.entity.Favorite;
import com.elvoro.iVMS.entity.FavoriteItem;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.favorite.FavoriteManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.ui.component.CustomDialog;

import io.reactivex.Observable;
import io.reactivex.observers.DefaultObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 收藏夹设置
 */
public class FavoriteSettingActivity extends BaseActivity {
    /**
     * Static, so it is shared by all instances of this activity and overwritten by each onCreate;
     * it is 0 when the Intent has no favorite_id extra. Reloads after a change look the favorite
     * up by this value.
     */
    public static long favoriteId;
    FavoriteAdapter mAdapter;
    /**
     * Cached copy of the favorite being edited; replaced by a fresh FavoriteManager lookup after
     * each change to its items.
     */
    Favorite favorite;

    static final String TAG = "com.hikvision.hikconnect.favorite.FavoriteSettingActivity";
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.favorite_edt)
    EditText mEditName;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.input_hint)
    TextView mInputHint;
    @BindView(R.id.add_chanel)
    ImageView mAddChanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Locks the page to portrait before super.onCreate runs.
        FavoriteSettingActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_setting_page);

        // Fills the @BindView fields and click handlers through
        // FavoriteSettingActivity_ViewBinding; they stay null until this call.
        ButterKnife.bind(this);

        favoriteId = getIntent().getLongExtra("favorite_id", 0);
        favorite = FavoriteManager.getInstance().getFavorite(favoriteId);
        // With no favorite for this id there is nothing to edit, so the page logs and closes
        // before the title bar, the list or the adapter are set up.
        if (favorite == null) {
            LogUtil.debug(TAG, "数据异常..mFavorite 为空  favoriteId = " + favoriteId);
            finish();
            return;
        }

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.decice_manage_favorite_title);
        titleBar.addBackButton(v -> onBackClicked(v));
        titleBar.addRightButton(R.drawable.title_save, 0, v -> saveFavoriteName(v));

        mInputHint.setText(getString(R.string.detail_modify_device_name_limit_tip, 32));
        mEditName.setText(favorite.name);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FavoriteAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // A row click in the adapter hands that row's name and type to the removal dialog.
        mAdapter.itemClickListener = (name, type) -> showDeleteChannelDialog(name, type);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the visible items of the cached favorite each time the page resumes, including
        // after returning from the channel picker.
        mAdapter.setFavorites(favorite.getVisibleItems());
    }

    /**
     * 返回
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }


    /**
     * 保存收藏夹名字
     */
    private void saveFavoriteName(View view) {
        // An empty name is rejected with a toast; otherwise FavoriteManager renames by favoriteId,
        // and its result decides between closing the page and a failure toast.
        String favoriteName = mEditName.getText().toString();
        if (TextUtils.isEmpty(favoriteName)) {
            showToast(R.string.kErrorFavoriteNameNull);
            return;
        }
        if (FavoriteManager.getInstance().renameFavorite(favoriteId, favoriteName)) {
            mEditName.setText(favoriteName);
            EventBus.getDefault().post(new RefreshChannelListViewEvent());

            showWaitingDialog();
            // Emits one item after 500 ms while the waiting dialog is shown; onNext and onError
            // both dismiss the dialog and finish, so the page closes on either path and onComplete
            // has nothing left to do.
            Observable.just("").delay(500, TimeUnit.MILLISECONDS).compose(Utils.ioMainTransformer())
                    .subscribe(new DefaultObserver<Object>() {

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissWaitingDialog();
                            finish();
                        }

                        @Override
                        public void onNext(Object o) {
                            dismissWaitingDialog();
                            finish();
                        }
                    });

        } else {
            showToast(R.string.change_fail);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, leaves the favorite
        // unchanged. The extra key matches the one sent in onViewClicked.
        if (resultCode == RESULT_OK) {
            ArrayList<SimpleDeviceCameraPair> cameralist = data.getParcelableArrayListExtra("com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELLIST");

            CameraListUtils.Companion companion = CameraListUtils.Companion;
            // Converts the picked channel pairs back into ICameraInfo so they can be compared with
            // the stored items.
            List<ICameraInfo> cameraInfoList = CameraListUtils.Companion.toCameraInfoList(cameralist);
            List<FavoriteItem> items = favorite.getVisibleItems();
            List<FavoriteItem> newItems = new ArrayList<>();
            // A picked channel counts as already present when some visible item has
            // getCameraName2() as its cameraId and getVersion() as its streamType; only the other
            // channels are turned into new items.
            for (ICameraInfo cameraInfoExt : cameraInfoList) {
                boolean isContain = false;
                for (FavoriteItem item : items) {
                    if (cameraInfoExt.getCameraName2().equals(item.cameraId) && cameraInfoExt.getVersion() == item.streamType) {
                        isContain = true;
                    }
                }
                if (!isContain) {
                    FavoriteItem favoriteItem = null;
                    // For getCameraNo() 0, getCameraName2() is parsed as an integer device id and
                    // the item is built only if LocalDeviceManager has that device; for example,
                    // "7" is looked up as device 7.
                    if (cameraInfoExt.getCameraNo() == 0) {
                        if (LocalDeviceManager.getInstance().getDevice(Integer.parseInt(cameraInfoExt.getCameraName2())) != null) {
                            favoriteItem = new FavoriteItem(favoriteId, cameraInfoExt.getCameraName2(), cameraInfoExt.getCameraNo(),
                                    Integer.parseInt(cameraInfoExt.getCameraName2()), cameraInfoExt.getType(), cameraInfoExt.getVersion());
                        }
                    } else if (cameraInfoExt.getCameraNo() == 1) {
                        // For getCameraNo() 1 the device is looked up through CameraListUtils by
                        // getCameraName2(), and the new item gets -1 where the other branch passes
                        // the parsed id.
                        if (CameraListUtils.Companion.getDeviceInfoExt(cameraInfoExt.getCameraName2()) != null) {
                            favoriteItem = new FavoriteItem(favoriteId, cameraInfoExt.getCameraName2(), cameraInfoExt.getCameraNo(),
                                    -1, cameraInfoExt.getType(), cameraInfoExt.getVersion());
                        }
                    }
                    // When the device lookup fails or the type is neither 0 nor 1, nothing is
                    // added, so newItems holds no null entries.
                    if (favoriteItem != null) {
                        newItems.add(favoriteItem);
                    }
                }
            }
            // Nothing is saved when every picked channel was already present or could not be
            // resolved.
            if (newItems.size() > 0) {
                FavoriteManager.getInstance().saveFavoriteItems(newItems);
                // Reloads the favorite so the cached copy and the list include the saved items.
                favorite = FavoriteManager.getInstance().getFavorite(favoriteId);

                mAdapter.setFavorites(favorite.getVisibleItems());
                // The visible count after saving minus the added count must be below 3 for the
                // event to be posted. Example: 2 existing plus 4 added gives 6 - 4 = 2, so it
                // posts; 5 existing plus 1 added gives 5, so it does not.
                if (favorite.getVisibleItems().size() - newItems.size() < 3) {
                    EventBus.getDefault().post(new RefreshChannelListViewEvent());
                }
            }
        }
    }

    @OnClick({R.id.add_chanel, R.id.delete})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.add_chanel) {
            // Resolves each visible item to a current ICameraInfo: type 0 through the local
            // device's findChannel(channelNo, streamType), type 1 through
            // CameraListUtils.findCamera(cameraId, streamType). Items whose device or camera is
            // not found are left out of the list handed to the picker.
            List<FavoriteItem> items = favorite.getVisibleItems();
            List<ICameraInfo> cameraInfoList = new ArrayList<>();
            for (FavoriteItem item : items) {
                ICameraInfo cameraInfo = null;
                if (item.type == 0) {
                    LocalDevice localDevice = LocalDeviceManager.getInstance().getDevice(item.deviceId);
                    if (localDevice != null) {
                        cameraInfo = localDevice.findChannel(item.channelNo, item.streamType);
                    }
                } else if (item.type == 1) {
                    CameraListUtils.Companion companion = CameraListUtils.Companion;
                    CameraInfoExt cameraInfoExt = CameraListUtils.Companion.findCamera(item.cameraId, item.streamType);
                    if (cameraInfoExt != null) {
                        cameraInfo = cameraInfoExt.getCameraInfoEx();
                    }
                }
                if (cameraInfo != null) {
                    cameraInfoList.add(cameraInfo);
                }
            }

            // When every known channel is already in the favorite there is nothing to add, so only
            // a toast is shown; otherwise the picker opens with the current channels and request
            // code 1, and its answer arrives in onActivityResult.
            if (isAllChannelsAdded(cameraInfoList)) {
                showToast(R.string.probe_no_available);
            } else {
                CameraListUtils.Companion companion = CameraListUtils.Companion;
                ArrayList<SimpleDeviceCameraPair> simpleDeviceCameraPairs = CameraListUtils.Companion.toDeviceCameraPairs(cameraInfoList);
                ARouter.getInstance().build("/cameralist/CollectionLineChannelListActivity")
                        .withParcelableArrayList("com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELLIST", simpleDeviceCameraPairs)
                        .withBoolean("com.hikvision.hikconnectEXTRA_LIST_TYPE", false).navigation(this, 1);
            }
        } else if (id == R.id.delete) {
            // Captures the favorite when the dialog is built, so the confirm button deletes that
            // one even if the field is replaced before it is pressed.
            final Favorite deletingFavorite = favorite;
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            StringBuilder strFormat = new StringBuilder();
            strFormat.append(FavoriteSettingActivity.this.getResources().getString(R.string.kConformDelete) + "?");
            builder.setMessage(strFormat.toString());
            builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FavoriteManager.getInstance().deleteFavorite(deletingFavorite.id);
                    EventBus.getDefault().post(new RefreshChannelListViewEvent());

                    finish();
                }
            });
            builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing.
                }
            });
            builder.create().show();
        }
    }

    /**
     * Returns true only when every camera of every device from getDeviceList() has an entry in
     * resultChannelInfo with the same getVersion() and getCameraName2(); it returns false at the
     * first camera without a match, and true when there are no devices or cameras. Example:
     * cameras A and B with a list holding only A gives false.
     */
    private static boolean isAllChannelsAdded(List<ICameraInfo> resultChannelInfo) {
        boolean found = true;
        CameraListUtils.Companion companion = CameraListUtils.Companion;
        List<IDeviceInfo> devices = CameraListUtils.Companion.getDeviceList();
        for (int i = 0; i < devices.size(); i++) {
            List<? extends ICameraInfo> cameras = devices.get(i).getCameraList();
            for (ICameraInfo camera : cameras) {
                found = false;
                for (ICameraInfo resultCamera : resultChannelInfo) {
                    if (resultCamera.getVersion() == camera.getVersion() && resultCamera.getCameraName2().equals(camera.getCameraName2())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return found;
                }
            }
        }
        return true;
    }

    /**
     * 移除通道
     */
    private void showDeleteChannelDialog(final String name, final int type) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        StringBuilder strFormat = new StringBuilder();
        strFormat.append(FavoriteSettingActivity.this.getResources().getString(R.string.kConformDelete) + "?");
        builder.setMessage(strFormat.toString());

        builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Passes the clicked row's name and type to setFavoriteNameAndType for
                // favorite.id; only a true result reloads by favoriteId, rebinds the list and
                // posts the refresh event, so a false result leaves the screen as it was.
                if (FavoriteManager.getInstance().setFavoriteNameAndType(favorite.id, name, type)) {
                    favorite = FavoriteManager.getInstance().getFavorite(favoriteId);
                    mAdapter.setFavorites(favorite.getVisibleItems());

                    EventBus.getDefault().post(new RefreshChannelListViewEvent());
                }
            }
        });

        builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.printDebug(TAG, "xxxxxxxxx");
            }
        });

        builder.create().show();
    }
}
