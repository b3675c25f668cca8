/*
 * Stores and loads local device records in the deviceinfo table of a SQLite database passed to the
 * package-level constructor. addDevice and updateDevice both build their row through
 * toContentValues, which encrypts five address and credential strings. getAllDevices decrypts the
 * same five strings when turning rows back into DBLocalDevice objects, so the two lists must
 * change together. The row id that insert returns is written back into the bean as its device id,
 * and updateDevice and deleteDevice later match that value against nDeviceID. The write methods
 * catch any exception, print it and report -1 or false, while getAllDevices does this only for
 * SQLiteException and returns null.
 */
package com.elvoro.iVMS.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elvoro.iVMS.database.bean.DBLocalDevice;
import com.elvoro.iVMS.database.business.StringEncryptBusiness;

import java.util.ArrayList;

public class LocalDeviceTable {
	/**
	 * Projection for getAllDevices, whose cursor indexes follow this order. Inserting or
	 * reordering a name shifts every later index; for example chReserve1 is index 24 and
	 * chReserve2 is index 25.
	 */
	private final String[] columns= new String[]{"nDeviceID","chDeviceName","chDeviceSerialNo", "nDeviceType", "nRegMode",
			"chDeviceAddr", "nDevicePort","chDeviceLoginName", "chDeviceLoginPwd",
			"nChannelNum", "nStartChan","nIPChannelNum", "nStartIPChan", "nZeroChannelNum", "nStartZeroChannelNo",
			"chDDNSAddress", "chDDNSMarker", "nDDNSPort", "nAlarmRcvFlag", "nMsgPushFlag",
			"nDomainID", "nReserve1", "nReserve2","nReserve3","chReserve1","chReserve2","chReserve3"
	};
	private SQLiteDatabase db = null;

	LocalDeviceTable(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * 向表中插入数据
	 * @param localDevice 待插入的记录数据
	 * @return 成功返回新插入记录的行号，失败返回-1
	 */
	public final long addDevice(DBLocalDevice localDevice){
		ContentValues contentValues = toContentValues(localDevice);
		long id = -1;
		try{
			// SQLiteDatabase.insert reports an ordinary failure by returning -1 rather than
			// throwing, and that -1 is still copied into the bean. A thrown exception skips the
			// copy and leaves the bean's id as it was.
			id = this.db.insert("deviceinfo", null, contentValues);
			localDevice.setDeviceId(id);
		} catch (Exception e){
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 根据行号删除设备
	 * @param nRowID 待删除的表记录的行号
	 * @return 是否删除成功
	 */
	public final boolean deleteDevice(long nRowID){
		int ret = -1;
		try{
			// delete returns the count of removed rows, so ret >= 0 is true even when no row had
			// this id. Only an exception keeps ret at -1 and yields false.
			ret = this.db.delete("deviceinfo", "nDeviceID=" + nRowID, null);
		} catch (Exception e){
			e.printStackTrace();
		}
		return ret >= 0;
	}

	/**
	 * 根据行号更新一条本地设备信息
	 * @param localDeviceInfo 与之行号匹配的记录数据
	 * @return 是否更新成功
	 */
	public final boolean updateDevice(DBLocalDevice localDeviceInfo){
		ContentValues contentValues = toContentValues(localDeviceInfo);
		int ret = -1;
		try{
			// Matches on the bean's device id, which toContentValues never writes, so the key
			// itself is not changed. As in deleteDevice, zero matching rows still counts as
			// success.
			ret = this.db.update("deviceinfo", contentValues, "nDeviceID=" + localDeviceInfo.getDeviceId(), null);
		} catch (Exception e){
			e.printStackTrace();
		}
		return ret >= 0;
	}

	/**
	 * 获取全部设备
	 * @return 设备列表。若出错或无记录，返回null
	 */
	public final ArrayList<DBLocalDevice> getAllDevices(){
		Cursor cursor;
		try{
			// Sorted by nDeviceID descending. Only SQLiteException is caught here; other runtime
			// exceptions reach the caller.
			cursor = this.db.query("deviceinfo", this.columns, null, null, null, null, "nDeviceID desc");
		} catch (SQLiteException e){
			e.printStackTrace();
			return null;
		}
		if(cursor == null){
			return null;
		}
		// Stays null when the cursor has no rows, so an empty table returns null rather than an
		// empty list, unlike MemoryChannelTable.getAllChannels.
		ArrayList<DBLocalDevice> deviceList = null;
		if(cursor.moveToFirst()){
			deviceList = new ArrayList<>();
			DBLocalDevice localDeviceInfo;
			do{
				localDeviceInfo = new DBLocalDevice();
				Long ky_rowID = cursor.getLong(0);
				String ky_deviceName = cursor.getString(1);
				String ky_deviceSerialNo = cursor.getString(2);
				int ky_deviceType = cursor.getInt(3);
				int ky_regType = cursor.getInt(4);
				String ky_deviceAddress = cursor.getString(5);
				int ky_port = cursor.getInt(6);
				String ky_loginName = cursor.getString(7);
				String ky_loginPwd = cursor.getString(8);
				int ky_channelNum = cursor.getInt(9);
				int ky_startChannel = cursor.getInt(10);
				int ky_ipChannelNum = cursor.getInt(11);
				int ky_startIpChannel = cursor.getInt(12);
				int ky_zeroChannelNum = cursor.getInt(13);
				int ky_startZeroChnNo = cursor.getInt(14);
				String ky_ddnsAddress = cursor.getString(15);
				String ky_ddnsMarker = cursor.getString(16);
				int ky_ddnsPort = cursor.getInt(17);
				int ky_alarmRcvFlag = cursor.getInt(18);
				int ky_msgPushFlag = cursor.getInt(19);
				int ky_domainId = cursor.getInt(20);
				int ky_reserve1 = cursor.getInt(21);
				int ky_reserve2 = cursor.getInt(22);
				// Index 23 (nReserve3) is skipped. Index 24 is chReserve1, which toContentValues
				// fills from platformId, and index 25 is chReserve2, filled from reserveText2.
				// chReserve3 at index 26 is never read.
				String ky_platformId = cursor.getString(24);
				String ky_chReserve2 = cursor.getString(25);

				localDeviceInfo.setDeviceId(ky_rowID);
				localDeviceInfo.setDeviceName(ky_deviceName);
				localDeviceInfo.setSerialNo(ky_deviceSerialNo);
				localDeviceInfo.deviceType = ky_deviceType;
				localDeviceInfo.regMode = ky_regType;
				localDeviceInfo.port = ky_port;
				localDeviceInfo.platformId = ky_platformId;
				localDeviceInfo.reserve2 = ky_reserve2;
				// 解密
				StringEncryptBusiness.getInstance();
				ky_deviceAddress = StringEncryptBusiness.decrypt(ky_deviceAddress);
				StringEncryptBusiness.getInstance();
				ky_loginName = StringEncryptBusiness.decrypt(ky_loginName);
				StringEncryptBusiness.getInstance();
				ky_loginPwd = StringEncryptBusiness.decrypt(ky_loginPwd);
				StringEncryptBusiness.getInstance();
				ky_ddnsMarker = StringEncryptBusiness.decrypt(ky_ddnsMarker);
				StringEncryptBusiness.getInstance();
				ky_ddnsAddress = StringEncryptBusiness.decrypt(ky_ddnsAddress);

				localDeviceInfo.deviceAddress = ky_deviceAddress;
				localDeviceInfo.setLoginName(ky_loginName);
				localDeviceInfo.loginPassword = ky_loginPwd;
				localDeviceInfo.channelNum = ky_channelNum;
				localDeviceInfo.startChannel = ky_startChannel;
				localDeviceInfo.ipChannelNum = ky_ipChannelNum;
				localDeviceInfo.startIpChannel = ky_startIpChannel;
				localDeviceInfo.zeroChannelNum = ky_zeroChannelNum;
				localDeviceInfo.startZeroChannelNo = ky_startZeroChnNo;
				localDeviceInfo.ddnsAddress = ky_ddnsAddress;
				localDeviceInfo.ddnsMarker = ky_ddnsMarker;
				localDeviceInfo.ddnsPort = ky_ddnsPort;
				localDeviceInfo.alarmRcvFlag = ky_alarmRcvFlag;
				localDeviceInfo.msgPushFlag = ky_msgPushFlag;
				localDeviceInfo.domainId = ky_domainId;
				localDeviceInfo.reserve1 = ky_reserve1;
				localDeviceInfo.reserveText2 = ky_chReserve2;
				deviceList.add(localDeviceInfo);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return deviceList;
	}
	
	/**
	 * Builds the column map shared by insert and update. nDeviceID is left out, so an update never
	 * rewrites the key. nReserve3 and chReserve3 are always written as 0 and the empty string.
	 */
	private static ContentValues toContentValues(DBLocalDevice localDeviceInfo){
		ContentValues cv = new ContentValues();
		cv.put("chDeviceName", localDeviceInfo.getDeviceName());
		cv.put("chDeviceSerialNo", localDeviceInfo.getSerialNo());
		cv.put("nDeviceType", localDeviceInfo.deviceType);
		cv.put("nRegMode", localDeviceInfo.regMode);
		cv.put("nDevicePort", localDeviceInfo.port);
		//加密
		StringEncryptBusiness.getInstance();
		// Address, login name and password are encrypted before storage; getAllDevices reverses
		// this with decrypt.
		cv.put("chDeviceAddr", StringEncryptBusiness.encrypt(localDeviceInfo.deviceAddress));
		StringEncryptBusiness.getInstance();
		cv.put("chDeviceLoginName", StringEncryptBusiness.encrypt(localDeviceInfo.getLoginName()));
		StringEncryptBusiness.getInstance();
		cv.put("chDeviceLoginPwd", StringEncryptBusiness.encrypt(localDeviceInfo.loginPassword));

		cv.put("nChannelNum", localDeviceInfo.channelNum);
		cv.put("nStartChan", localDeviceInfo.startChannel);
		cv.put("nIPChannelNum", localDeviceInfo.ipChannelNum);
		cv.put("nStartIPChan", localDeviceInfo.startIpChannel);
		cv.put("nZeroChannelNum", localDeviceInfo.zeroChannelNum);
		cv.put("nStartZeroChannelNo", localDeviceInfo.startZeroChannelNo);
		//加密
		StringEncryptBusiness.getInstance();
		// The DDNS address and marker complete the five encrypted fields.
		cv.put("chDDNSAddress", StringEncryptBusiness.encrypt(localDeviceInfo.ddnsAddress));
		StringEncryptBusiness.getInstance();
		cv.put("chDDNSMarker", StringEncryptBusiness.encrypt(localDeviceInfo.ddnsMarker));
		
		cv.put("nDDNSPort", localDeviceInfo.ddnsPort);
		cv.put("nAlarmRcvFlag", localDeviceInfo.alarmRcvFlag);
		cv.put("nMsgPushFlag", localDeviceInfo.msgPushFlag);
		// Stored from the bean, so the domainId read back is the bean's own value.
		cv.put("nDomainID", localDeviceInfo.domainId);
		cv.put("nReserve1", localDeviceInfo.reserve1);
		cv.put("nReserve2", localDeviceInfo.reserve2);
		cv.put("nReserve3", 0);
		// platformId is kept in chReserve1 and reserveText2 in chReserve2, matching the indexes
		// getAllDevices reads.
		cv.put("chReserve1", localDeviceInfo.platformId);
		cv.put("chReserve2", localDeviceInfo.reserveText2);
		cv.put("chReserve3", "");
		return cv;
	}

}
