/*
 * Stores remembered channel selections in the selectedchannel table. addChannel inserts one row
 * and writes the new id back into the bean, getAllChannels reads every row back, and three delete
 * methods remove rows by device id, by the chReserve1 text, or all at once. The two filtered
 * deletes run inside a transaction and report false only when an exception is thrown. No method
 * reports whether any row actually matched.
 */
package com.elvoro.iVMS.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elvoro.iVMS.database.bean.DBMemoryChannel;

import java.util.ArrayList;

public class MemoryChannelTable {
	/**
	 * Projection for getAllChannels, whose cursor indexes follow this order. The last entry,
	 * chReserve2, is never read.
	 */
	private final String[] columns = new String[]{"nSelectedID","nDeviceID","nChannelType", "nChannelNo",
			"nReserve1", "nReserve2","chReserve1", "chReserve2"
	};
	private SQLiteDatabase db = null;

	MemoryChannelTable(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * 向表中插入数据
	 * @param dbMemoryChannel 待插入的记录数据
	 * @return 成功返回id，失败返回-1
	 */
	public final long addChannel(DBMemoryChannel dbMemoryChannel){
		ContentValues cv = new ContentValues();
		cv.put("nDeviceID", dbMemoryChannel.deviceId);
		cv.put("nChannelType", dbMemoryChannel.channelType);
		cv.put("nChannelNo", dbMemoryChannel.channelNo);
		cv.put("nReserve1", dbMemoryChannel.reserve1);
		cv.put("nReserve2", dbMemoryChannel.reserve2);
		// reserveData is kept in chReserve1, the column deleteByReserve filters on; chReserve2 is
		// always written empty.
		cv.put("chReserve1", dbMemoryChannel.reserveData);
		cv.put("chReserve2",  "");

		long selectedId = -1;
		try{
			// insert's -1 on failure is copied into selectedId too; only a thrown exception leaves
			// selectedId unchanged.
			selectedId = this.db.insert("selectedchannel", null, cv);
			dbMemoryChannel.selectedId = selectedId;
		} catch (Exception e){
			e.printStackTrace();
		}
		return selectedId;
	}

	/**
	 * 根据deviceId删除所有记录
	 * @param deviceId 待删除的表记录的deviceId
	 * @return 是否删除成功
	 */
	public final boolean deleteByDeviceId(long deviceId){
		// endTransaction commits only when setTransactionSuccessful has run. An exception in
		// delete therefore rolls the deletion back, and the method returns false.
		this.db.beginTransaction();
		boolean isSucc = true;
		try{
			this.db.delete("selectedchannel", "nDeviceID=?", new String[]{String.valueOf(deviceId)});
			this.db.setTransactionSuccessful();
		} catch (Exception e){
			e.printStackTrace();
			isSucc = false;
		} finally {
			this.db.endTransaction();
		}
		return isSucc;
	}


	/**
	 * 根据chReserve1删除所有记录
	 * @param chReserve1 待删除的表记录的 chReserve1
	 * @return 是否删除成功
	 */
	public final boolean deleteByReserve(String chReserve1){
		// Same transaction pattern as deleteByDeviceId, filtering on the text stored from
		// reserveData.
		this.db.beginTransaction();
		boolean isSucc = true;
		try{
			this.db.delete("selectedchannel", "chReserve1=?", new String[]{chReserve1});
			this.db.setTransactionSuccessful();
		} catch (Exception e){
			e.printStackTrace();
			isSucc = false;
		} finally {
			this.db.endTransaction();
		}
		return isSucc;
	}

	/**
	 * 获取全部通道
	 * @return 通道列表。若出错，返回null
	 */
	public final ArrayList<DBMemoryChannel> getAllChannels(){
		Cursor cursor;
		try{
			// No ordering is requested; DBMemoryChannel.compareTo can sort the result by reserve2.
			cursor = this.db.query("selectedchannel", this.columns, null, null, null, null, null);
		} catch (SQLiteException e){
			e.printStackTrace();
			return null;
		}
		if(cursor == null){
			return null;
		}
		// Created before the row check, so an empty table yields an empty list, and null means
		// only a query failure or a null cursor.
		ArrayList<DBMemoryChannel> memoryChannelList = new ArrayList<>();
		if(cursor.moveToFirst()){
			DBMemoryChannel dbMemoryChannel;
			do{
				dbMemoryChannel = new DBMemoryChannel();
				Long nSelectedID = cursor.getLong(0);
				Long nDeviceID = cursor.getLong(1);
				int nChannelType = cursor.getInt(2);
				int nChannelNo = cursor.getInt(3);
				int nReserve1 = cursor.getInt(4);
				int nReserve2 = cursor.getInt(5);
				// Index 6 is chReserve1, stored back into reserveData just as addChannel wrote it.
				String chDeviceSerialNo = cursor.getString(6);

				dbMemoryChannel.selectedId = nSelectedID;
				dbMemoryChannel.deviceId = nDeviceID;
				dbMemoryChannel.channelType = nChannelType;
				dbMemoryChannel.channelNo = nChannelNo;
				dbMemoryChannel.reserve1 = nReserve1;
				dbMemoryChannel.reserve2 = nReserve2;
				dbMemoryChannel.reserveData = chDeviceSerialNo;
				memoryChannelList.add(dbMemoryChannel);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return memoryChannelList;
	}

	/**
	 * 删除所有记录
	 * @return 是否删除成功
	 */
	public final boolean deleteAll(){
		int ret = -1;
		try{
			// Runs without a transaction. delete returns the row count, so success is reported
			// even for an empty table.
			ret = this.db.delete("selectedchannel", null,null);
		} catch (Exception e){
			e.printStackTrace();
		}
		return ret >= 0;
	}
}
