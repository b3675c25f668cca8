package com.elvoro.iVMS.manager.interfaces;

import com.hikvision.hikconnect.sdk.device.ICameraInfo;
import com.elvoro.iVMS.entity.Favorite;
import com.elvoro.iVMS.entity.FavoriteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract for storing favorites and the camera items grouped under them; favorites are addressed
 * by a long id.
 */
public abstract interface IFavoriteManager
{
	public abstract boolean addFavorite(Favorite paramFavorite);

	public abstract boolean deleteFavorite(long paramLong);

	public abstract boolean updateFavorite(Favorite paramFavorite);

	public abstract boolean setFavoriteNameAndType(long paramLong, String paramString, int paramInt);

	public abstract boolean renameFavorite(long paramLong, String paramString);

	public abstract ArrayList<Favorite> getFavorites();

	public abstract Favorite getFavorite(long paramLong);

	/**
	 * Returns an int count rather than a boolean, so callers can tell how many of the given
	 * cameras went into the favorite.
	 */
	public abstract int addCameras(long paramLong, List<ICameraInfo> paramList);

	public abstract boolean saveFavoriteItems(List<FavoriteItem> paramList);

	public abstract void addCamerasByName(String paramString, List<ICameraInfo> paramList);
}
