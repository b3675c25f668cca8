/*
 * Holds a favorites folder in memory: its database id, its name and an ordered list of
 * FavoriteItem entries. setId copies the folder id into every held item's rowId. addItem and
 * insertItem refuse nulls and any entry that isSameAs finds already present. getVisibleItems and
 * getCameraInfos build filtered views without altering the list, resolving camera objects on each
 * call from LocalDeviceManager for type 0 items and from DeviceManager for type 1 items.
 */
package com.elvoro.iVMS.entity;

import com.hikvision.hikconnect.sdk.device.ICameraInfo;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.util.GlobalVariable;
import com.elvoro.iVMS.database.bean.DBFavorite;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.ys.devicemgr.DeviceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 收藏夹
 */
public class Favorite {
	public long id;
	public String name;
	public ArrayList<FavoriteItem> items;

	public Favorite(DBFavorite favorite) {
		this.id = -1;
		this.name = "";
		this.items = new ArrayList<>();
		// items is still empty here, so setId only assigns the id.
		this.setId(favorite.id);
		this.name = favorite.name;
	}

	public Favorite(String name) {
		this.id = -1;
		this.name = "";
		this.items = new ArrayList<>();
		this.name = name;
		this.id = -1;
	}

	public final void setId(long id) {
		this.id = id;
		// Keeps each held item's rowId equal to the folder id. Items added afterwards keep
		// whatever rowId they already had.
		Iterator<FavoriteItem> it = this.items.iterator();

		while(it.hasNext()) {
			FavoriteItem item = it.next();
			item.rowId = this.id;
		}

	}

	public final long getId() {
		return this.id;
	}

	public final String getName() {
		return this.name;
	}

	public final ArrayList<FavoriteItem> getVisibleItems() {
		// Shallow copy, so removing skipped entries never touches this.items, though the item
		// objects themselves are shared.
		ArrayList<FavoriteItem> items = (ArrayList)this.items.clone();
		// When the flag is set, every item is returned; otherwise items whose shouldSkip is true
		// are dropped.
		if (!GlobalVariable.hasNewVersion.get()) {
			Iterator<FavoriteItem> it = items.iterator();

			while(true) {
				FavoriteItem item;
				do {
					if (!it.hasNext()) {
						return items;
					}

					item = it.next();
				} while(!item.shouldSkip());

				it.remove();
			}
		} else {
			return items;
		}
	}

	/**
	 * Items whose camera cannot be resolved, or whose type is neither 0 nor 1, are left out. The
	 * result can therefore be shorter than items, and its indexes need not match.
	 */
	public final List<ICameraInfo> getCameraInfos() {
		ArrayList camInfoList = new ArrayList();
		Iterator it = this.items.iterator();

		while(true) {
			while(it.hasNext()) {
				FavoriteItem item = (FavoriteItem)it.next();
				Object cameraInfo;
				if (item.type == 0) {
					LocalDevice localDevice = LocalDeviceManager.getInstance().getDevice(item.deviceId);
					if (localDevice == null) {
						cameraInfo = null;
					} else {
						cameraInfo = localDevice.findChannel(item.channelNo, item.streamType);
					}
				} else if (item.type == 1) {
					// Type 1 items are looked up by cameraId and stream type, and the local result
					// is cast to CameraInfoExt before unwrapping.
					Object ysCameraInfo =  DeviceManager.getCamera(item.cameraId, item.streamType).local();
					if (ysCameraInfo != null) {
						cameraInfo = ((CameraInfoExt)ysCameraInfo).getCameraInfoEx();
					} else {
						cameraInfo = null;
					}
				} else {
					cameraInfo = null;
				}
				if (cameraInfo != null) {
					camInfoList.add(cameraInfo);
				}
			}
			return camInfoList;
		}
	}

	/**
	 * The duplicate check calls item.isSameAs(currItem), so the comparison branches on the
	 * existing entry's type. A match returns false and nothing is added.
	 */
	public final boolean addItem(FavoriteItem item) {
		if (item == null) {
			return false;
		} else {
			Iterator<FavoriteItem> it = this.items.iterator();

			FavoriteItem currItem;
			do {
				if (!it.hasNext()) {
					this.items.add(item);
					return true;
				}

				currItem = it.next();
			} while(!item.isSameAs(currItem));

			return false;
		}
	}

	/**
	 * Same duplicate rule as addItem. index must lie within 0..size or ArrayList.add throws
	 * IndexOutOfBoundsException, and that only happens after the full scan.
	 */
	public final boolean insertItem(int index, FavoriteItem item) {
		if (item == null) {
			return false;
		} else {
			Iterator<FavoriteItem> it = this.items.iterator();

			FavoriteItem currItem;
			do {
				if (!it.hasNext()) {
					this.items.add(index, item);
					return true;
				}

				currItem = it.next();
			} while(!item.isSameAs(currItem));
			return false;
		}
	}
}
