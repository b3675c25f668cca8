/*
 * Declares the operations on saved favorites, each addressed by a long row id. It covers creating,
 * updating, renaming and deleting a favorite, listing favorites, and attaching cameras to a
 * favorite by id or by name. It also lets a caller persist a list of FavoriteItem entries
 * directly.
 */
package com.elvoro.iVMS.manager.interfaces;

import com.hikvision.hikconnect.sdk.device.ICameraInfo;
import com.elvoro.iVMS.entity.Favorite;
import com.elvoro.iVMS.entity.FavoriteItem;

import java.util.ArrayList;
import java.util.List;

public abstract interface IFavoriteManager
{
	public abstract boolean addFavorite(Favorite favorite);

	public abstract boolean deleteFavorite(long rowId);

	public abstract boolean updateFavorite(Favorite favorite);

	public abstract boolean setFavoriteNameAndType(long rowId, String name, int streamType);

	public abstract boolean renameFavorite(long rowId, String name);

	public abstract ArrayList<Favorite> getFavorites();

	public abstract Favorite getFavorite(long rowId);

	public abstract int addCameras(long rowId, List<ICameraInfo> cameraInfos);

	public abstract boolean saveFavoriteItems(List<FavoriteItem> items);

	public abstract void addCamerasByName(String cameraName, List<ICameraInfo> cameraInfos);
}
