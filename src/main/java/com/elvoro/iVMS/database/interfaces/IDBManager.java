package com.elvoro.iVMS.database.interfaces;

import android.content.Context;

import com.elvoro.iVMS.database.bean.DBFavorite;
import com.elvoro.iVMS.database.bean.DBFavoriteItem;
import com.elvoro.iVMS.database.bean.DBLocalChannel;
import com.elvoro.iVMS.database.bean.DBLocalDevice;
import com.elvoro.iVMS.database.bean.DBMemoryChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point for local storage of devices, channels, favorites and remembered channels.
 */
public interface IDBManager {
	/**
	 * 初始化
	 * @param context 上下文对象
	 * @return 是否初始化成功
	 */
	boolean initialize(Context context);

	/**
	 * 添加新本地设备
	 *
	 * @param localDevice
	 *            数据库记录DBLocalDevice对象
	 * @param localChannelArr
	 *            本地设备通道列表
	 * @return 成功返回本地设备ID>0；失败返回-1
	 */
	long addLocalDevice(DBLocalDevice localDevice, ArrayList<DBLocalChannel> localChannelArr);

	/**
	 * 添加本地设备通道
	 * @param localChannel 本地设备通道信息
	 * @return 是否添加成功
	 */
	boolean addLocalChannel(DBLocalChannel localChannel);

	/**
	 * 删除本地设备
	 *
	 * @param localDeviceInfo
	 *            删除记录的对象
	 * @return 是否删除成功
	 */
	boolean deleteLocalDevice(DBLocalDevice localDeviceInfo);

	/**
	 * 根据key删除记录
	 * @return 是否删除成功
	 */
	boolean deleteByKey(String key);

	/**
	 * 获取所有本地设备
	 *
	 * @return 若为空则返回null
	 */
	ArrayList<DBLocalDevice> getLocalDevices();

	/**
	 * 获取本地所有摄像头
	 *
	 * @param deviceId
	 *            设备id
	 * @return 若为空则返回null
	 */
	ArrayList<DBLocalChannel> getLocalChannels(long deviceId);

	/**
	 * 更新摄像头
	 *
	 * @param localChannelInfo
	 *            摄像头对象
	 * @return 是否更新成功
	 */
	boolean updateLocalChannel(DBLocalChannel localChannelInfo);
	/**
	 * 删除摄像头
	 *
	 * @param localChannelInfo
	 *            摄像头对象
	 * @return 是否删除成功
	 */
	boolean deleteChannel(DBLocalChannel localChannelInfo);

	/**
	 * 根据设备ID删除设备通道
	 *
	 * @param localDeviceId
	 *            设备的id
	 * @return 是否删除成功
	 */
	boolean deleteLocalChannels(long localDeviceId);

	/**
	 * 为此表添加一行数据
	 *
	 * @return -1表示失败，否则返回该收藏夹的行号
	 */
	long addFavorite(DBFavorite favoriteInfo, ArrayList<DBFavoriteItem> favoriteItemArr);

	/**
	 * 更新收藏夹信息
	 *
	 * @param favoriteRowId
	 *            待更新的收藏夹行号
	 * @param favoriteName
	 *            待更新的收藏夹名称
	 * @return 是否更新成功
	 */
	boolean updateName(long favoriteRowId, String favoriteName);

	/**
	 * 更新收藏夹信息
	 *
	 * @param favoriteRowId
	 *            待更新的收藏夹行号
	 * @param favoriteName
	 *            待更新的收藏夹名称
	 * @return 是否更新成功
	 */
	boolean updateNameAndType(long favoriteRowId, String favoriteName, int nType);

	/**
	 * 更新收藏夹成员
	 *
	 * @param favoriteItemArr
	 *            收藏夹成员列表
	 * @return 是否更新成功
	 */
	boolean saveFavoriteItems(List<DBFavoriteItem> favoriteItemArr);

	/**
	 * 删除收藏夹和收藏夹成员
	 *
	 * @param favoriteRowId
	 *            待删除的收藏夹行号
	 * @return 是否删除成功
	 */
	boolean deleteById(long favoriteRowId);

	/**
	 * 删除收藏夹成员
	 *
	 * @param favoriteRowId
	 *            待删除的收藏夹行号
	 * @return 是否删除成功
	 */
	boolean deleteFavorite(long favoriteRowId);

	/**
	 * 获取所有收藏夹
	 *
	 * @return 若出错返回null, 若表空返回长度为0的list
	 */
	ArrayList<DBFavorite> getFavorites();

	/**
	 * 获取指定收藏夹的所有成员
	 *
	 * @param favoriteRowId
	 *            指定收藏夹
	 */
	ArrayList<DBFavoriteItem> getFavoriteItems(long favoriteRowId);

	/**
	 * 清空数据库
	 */
	boolean clearAll();

	/**
	 * 获取记忆通道信息
	 * @return 成功返回通道信息列表，否则返回null
	 */
	ArrayList<DBMemoryChannel> getMemoryChannels();

	/**
	 * 添加通道信息
	 * @param memoryChannel 通道信息
	 * @return 成功返回自增长id，否则返回-1
	 */
	long addMemoryChannel(DBMemoryChannel memoryChannel);
}
