/*
 * Keeps a process-wide list of favorites, mirrored from DBManager when the single instance is
 * created. Every change writes to the database first and touches the in-memory list only after
 * that write succeeds. Validation failures record numeric codes through AppErrorManager and return
 * false. Most methods lock on the list; updateFavorite does not, and is called inside
 * addFavorite's lock. Adding cameras runs through addCameras, which removes duplicates and
 * enforces the size limit, builds items with createFavoriteItem, and hands them to
 * saveFavoriteItems for both the database and memory.
 */
package com.elvoro.iVMS.manager.favorite;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.device.ICameraInfo;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.database.DBManager;
import com.elvoro.iVMS.database.bean.DBFavorite;
import com.elvoro.iVMS.database.bean.DBFavoriteItem;
import com.elvoro.iVMS.database.interfaces.IDBManager;
import com.elvoro.iVMS.entity.Favorite;
import com.elvoro.iVMS.entity.FavoriteItem;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.interfaces.IFavoriteManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.ys.devicemgr.DeviceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavoriteManager implements IFavoriteManager{

    private static FavoriteManager instance;
    private final ArrayList<Favorite> favorites = new ArrayList<>();
    
    /** 获取单实例 */
    public static synchronized IFavoriteManager getInstance() {
        // The instance is created lazily under the class lock, so the database load in the
        // constructor runs at most once.
        if(instance == null) {
            instance = new FavoriteManager();
        }
        return instance;
    }

    private FavoriteManager() {
        // Loading in the constructor means the instance returned by getInstance already holds
        // every stored favorite.
        loadFavorites();
    }
    
    @Override
    public final boolean addFavorite(Favorite favorite) {
        synchronized (favorites) {
            if(updateFavorite(favorite)) {
                // 添加数据库记录
                ArrayList<DBFavoriteItem> dbItems = new ArrayList<>();
                
                // Only visible items are written to the database and later given the new row id.
                for (FavoriteItem item : favorite.getVisibleItems()) {
                    dbItems.add(item.toDBItem());
                }
                IDBManager databaseMgr = DBManager.getInstance();
                DBFavorite dbFavorite = new DBFavorite();
                dbFavorite.id = favorite.id;
                dbFavorite.name = favorite.name;
                // A negative row id means the insert failed: error 5001 is recorded and the
                // in-memory list is left unchanged.
                long rowId = databaseMgr.addFavorite(dbFavorite, dbItems);
                if(rowId < 0) {
                    AppErrorManager.getInstance().setLastError(5001);
                    return false;
                }

                // 更新区域和内存列表
                favorite.setId(rowId);

                for (FavoriteItem _item : favorite.getVisibleItems()) {
                    _item.rowId = rowId;
                }

                // New favorites go to the front, so the in-memory list runs newest first after the
                // ones loaded from the database.
                favorites.add(0,favorite);

                return true;
            }
            return false;
        }
    }

    /** 删除指定区域 */
    @Override
    public final boolean deleteFavorite(long rowId) {
        synchronized (favorites) {
            // A negative id is rejected before any database call. After a successful delete, only
            // the first in-memory favorite with that id is removed, and the method still returns
            // true if none is in memory.
            if(rowId < 0) {
                AppErrorManager.getInstance().setLastError(5606);
                return false;
            }
            if(!DBManager.getInstance().deleteFavorite(rowId)) {
                return false;
            }
            
            for (Iterator<Favorite> iterator = favorites.iterator(); iterator.hasNext(); ) {
                Favorite tmp = iterator.next();
                if(tmp.id == rowId) {
                    iterator.remove();
                    break;
                }
            }

            return true;
        }
    }
    
    /**返回内存中所有收藏区域*/
    @Override
    public final ArrayList<Favorite> getFavorites() {
        synchronized (favorites) {
            // ArrayList.clone is shallow: the caller gets its own list, but it holds the same
            // Favorite objects, so changes to them are seen here.
            return (ArrayList<Favorite>) favorites.clone();
        }
    }
    
    /**
     * 检查Favorite的有效性
     */
    @Override
    public final boolean updateFavorite(Favorite favorite) {
        // 检查参数和修改的内容
        if(favorite == null) {
            // The checks run in a fixed order: null gives 5606, an empty name 5116, 32 or more
            // stored favorites 5106, and a name already in use 5107. Example: with 32 favorites,
            // even a new unique name fails with 5106. Nothing is saved here.
            AppErrorManager.getInstance().setLastError(5606);
            return false;
        }

        if(TextUtils.isEmpty(favorite.name)) {
            AppErrorManager.getInstance().setLastError(5116);
            return false;
        }

        if(favorites.size() >= 32) {
            AppErrorManager.getInstance().setLastError(5106);
            return false;
        }

        if(hasFavoriteNamed(favorite.name)) {
            AppErrorManager.getInstance().setLastError(5107);
            return false;
        }
        return true;
    }

    /** 根据ID查找有效区域 */
    @Override
    public final Favorite getFavorite(long rowId) {
        // This is a linear search over the list; it returns null when no favorite has the id.
        synchronized (favorites) {
            for (Favorite favorite : favorites) {
                if(favorite.id == rowId) {
                    return favorite;
                }
            }
        }

        return null;
    }

    /** 获取数据库里所有区域和收藏项, 建立内存中的区域和收藏列表 */
    private void loadFavorites() {
        // If the database returns null the list stays empty. Otherwise favorites keep the
        // database's order and each is filled with the items stored under its id.
        favorites.clear();
        ArrayList<DBFavorite> dbFavorites = DBManager.getInstance().getFavorites();
        if(dbFavorites == null) {
            return;
        }

        for (DBFavorite dbFavorite : dbFavorites) {
            Favorite favorite = new Favorite(dbFavorite);
            favorites.add(favorite);

            ArrayList<DBFavoriteItem> dbFavoriteItems = DBManager.getInstance().getFavoriteItems(favorite.id);
            for (DBFavoriteItem dbFavoriteItem : dbFavoriteItems) {
                favorite.addItem(new FavoriteItem(dbFavoriteItem));
            }
        }
    }

    /** 检查内存中的区域名是否已经存在 */
    private boolean hasFavoriteNamed(String name) {
        for (Favorite favorite : favorites) {
            // Names are compared exactly, including case.
            if(favorite.name.equals(name)) {
                return true;
            }
        }

        return false;
    }
    /**
     * 添加收藏项列表
     */
    @Override
    public final boolean saveFavoriteItems(List<FavoriteItem> items) {
        // Items are expected to be non-empty and to belong to one favorite, since the first item's
        // rowId alone picks which in-memory favorite receives them.
        synchronized (favorites) {
            // 保存到数据库
            ArrayList<DBFavoriteItem> dbItems = new ArrayList<>();
            for (FavoriteItem item : items) {
                dbItems.add(item.toDBItem());
            }
            if(!DBManager.getInstance().saveFavoriteItems(dbItems)) {
                return false;
            }
            // 添加到对应的内存区域
            for (Favorite favorite : favorites) {
                // 找到对应区域才添加
                if(favorite.id != items.get(0).rowId) {
                    continue;
                }
                for (FavoriteItem item : items) {
                    // Items of type 0 go to the front, so several type-0 items end up in reverse
                    // order (A then B gives B, A). Other items go before the first visible item
                    // whose type is not 0, or at the end. Example: visible types [0, 0, 1] put the
                    // new item at index 2, and [0, 0] also append it at index 2.
                    if(item.type == 0) {
                        favorite.insertItem(0, item);
                    }else{
                        ArrayList<FavoriteItem> allItems = favorite.getVisibleItems();
                        if(allItems==null||allItems.isEmpty()){
                            favorite.insertItem(0, item);
                            continue;
                        }
                        // 插入到第一个类型不为 0 的收藏项之前，没有则追加到末尾
                        for (int i = 0; i < allItems.size(); i++) {
                            FavoriteItem _item = allItems.get(i);
                            if(_item.type!=0){
                                favorite.insertItem(i, item);
                                break;
                            }
                            if(i == (allItems.size()-1)){
                                favorite.insertItem(i+1, item);
                                break;
                            }
                        }
                    }

                }
            }
            return true;
        }
    }

    /**
     * 删除数据库记录的同时从缓存中移除对应收藏项
     */
    @Override
    public final boolean setFavoriteNameAndType(long rowId, String name, int streamType) {
        // An empty name fails with 5606 before the database is touched. After the database update,
        // the first item of the matching favorite whose id string (type 0: deviceId, type 1:
        // cameraId) equals name and whose stream type matches is removed from memory. The method
        // returns true even when no favorite or item matches.
        synchronized (favorites) {
            if(TextUtils.isEmpty(name)) {
                AppErrorManager.getInstance().setLastError(5606);
                return false;
            }
            // 更新数据库记录
            IDBManager databaseManager = DBManager.getInstance();
            if(!databaseManager.updateNameAndType(rowId, name, streamType)) {
                return false;
            }

            // 更新内存区域
            for (Favorite favorite : favorites) {
                if(favorite.id == rowId) {
                    // 找到对应收藏项
                    FavoriteItem _item = null;
                    for (FavoriteItem item : favorite.items) {
                        if(item.type == 0) {
                            if(String.valueOf(item.deviceId).equals(name) && item.streamType == streamType) {
                                _item = item;
                                break;
                            }
                        } else if(item.type == 1) {
                            if(item.cameraId.equals(name) && item.streamType == streamType) {
                                _item = item;
                                break;
                            }
                        }
                    }

                    // 从内存区域移除对应收藏项
                    if(_item != null) {
                        favorite.items.remove(_item);
                    }

                    return true;
                }
            }

            return true;
        }
    }

    /**
     * 对当前区域重新命名
     */
    @Override
    public final boolean renameFavorite(long rowId, String name) {
        synchronized (favorites) {
            if(TextUtils.isEmpty(name)) {
                AppErrorManager.getInstance().setLastError(5116);
                return false;
            }
            Favorite renamed = getFavorite(rowId);
            // A name already in use is allowed only when it is the renamed favorite's current
            // name, so renaming a favorite to its own name passes.
            if(hasFavoriteNamed(name) && (renamed == null || !name.equals(renamed.name))) {
                AppErrorManager.getInstance().setLastError(5107);
                return false;
            }
        }
        // 更新数据库记录
        if(DBManager.getInstance().updateName(rowId, name)) {
            Favorite favorite = getInstance().getFavorite(rowId);
            if(favorite != null) {
                // 更新收藏区域列表
                favorite.name = name;
            }

            return true;
        }

        return false;
    }

    /**
     * 添加一个新的区域，名称为name，并将列表中的item添加到该区域
     */
    @Override
    public final void addCamerasByName(String cameraName, List<ICameraInfo> cameraInfos) {
        // Items are built with row id -1; addFavorite later replaces it with the database row id,
        // and its outcome is reported only through AppErrorManager.
        Favorite favorite = new Favorite(cameraName);
        for (int i = 0; i < cameraInfos.size(); i++) {
            favorite.addItem(createFavoriteItem(-1, cameraInfos.get(i)));
        }

        getInstance().addFavorite(favorite);
    }

    /**
     * 逐个添加设备列表
     */
    @Override
    public final int addCameras(long rowId, List<ICameraInfo> cameraInfos) {
        //获取区域
        Favorite _favorite = getFavorite(rowId);
        ICameraInfo tempCamera;
        List<ICameraInfo> tempCameraInfos = new ArrayList<>();
        // 去重
        for (int i = 0; i < cameraInfos.size(); i++) {
            tempCamera = cameraInfos.get(i);
            tempCameraInfos.add(tempCamera);
            // 判断该设备或者通道是否已经收藏
            for (int j = 0; j < _favorite.getVisibleItems().size(); j++) {
                FavoriteItem _item = _favorite.getVisibleItems().get(j);
                Object camera = null;
                if(_item.type == 1) {
                    CameraInfoExt cameraInfoExt = (CameraInfoExt) DeviceManager.getCamera(_item.cameraId, _item.streamType).local();
                    if(cameraInfoExt != null) {
                        camera = cameraInfoExt.getCameraInfoEx();
                    }
                } else {
                    LocalDevice localDevice = LocalDeviceManager.getInstance().getDevice(_item.deviceId);
                    if(localDevice != null) {
                        camera = localDevice.findChannel(_item.channelNo, _item.streamType);
                    }
                }
                // Duplicates are found by object identity: an incoming camera is dropped only if
                // it is the very object resolved for an existing item (a type-1 item from the
                // DeviceManager cache, otherwise a channel of the local device).
                if(camera == tempCamera) {
                    tempCameraInfos.remove(camera);
                    break;
                }
            }
        }
        //去重之后，如果设备列表为0个则返回
        if(tempCameraInfos.size() == 0) {
            // The return code is 2 when nothing new remains, 1 when the total would exceed 32, and
            // 0 after saving. Example: a favorite with 30 cameras and 3 new ones gives 33 > 32, so
            // it returns 1 and saves nothing.
            return 2;
        }
        if(tempCameraInfos.size() + _favorite.getCameraInfos().size() > 32) {
            return 1;
        }
        List<FavoriteItem> _favoriteItems = new ArrayList<>();
        for (int i = 0; i < tempCameraInfos.size(); i++) {
            ICameraInfo camera = tempCameraInfos.get(i);
            FavoriteItem item = createFavoriteItem(rowId, camera);
            if(item != null) {
                _favoriteItems.add(item);
            }
        }
        // It also returns 2 when createFavoriteItem rejects every remaining camera.
        if(_favoriteItems.isEmpty()) {
            return 2;
        }

        // 保存到数据库和内存
        saveFavoriteItems(_favoriteItems);
        return 0;
    }

    private static FavoriteItem createFavoriteItem(long rowId, ICameraInfo camera) {
        FavoriteItem _item;

        // Camera number 0 means a local device: getCameraName2 is parsed as an int device id, and
        // a non-numeric value throws NumberFormatException. Camera number 1 means a cloud device,
        // stored with device id -1. Any other number, or a device that is not found, yields null.
        if(camera.getCameraNo() == 0) {
            LocalDevice localDevice = LocalDeviceManager.getInstance().getDevice(Integer.parseInt(camera.getCameraName2()));
            if(localDevice != null) {
                _item = new FavoriteItem(rowId, camera.getCameraName2(), camera.getCameraNo(),
                        Integer.parseInt(camera.getCameraName2()), camera.getType(), camera.getVersion());
                return _item;
            }
        } else if(camera.getCameraNo() == 1) {
            DeviceInfoExt cloudDevice = (DeviceInfoExt) DeviceManager.getDevice(camera.getCameraName2()).local();
            if(cloudDevice != null) {
                _item = new FavoriteItem(rowId, camera.getCameraName2(), camera.getCameraNo(), -1,
                        camera.getType(), camera.getVersion());
                return _item;
            }
        }

        return null;
    }
}
