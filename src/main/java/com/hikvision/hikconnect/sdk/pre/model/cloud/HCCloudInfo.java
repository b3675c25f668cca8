/*
 * Realm model, also parcelable through Parceler, for a device channel's cloud record keyed by
 * serial and channel number. The two-argument constructor builds the key as serial-channel, but
 * setDeviceSerial and setChannelNo do not rebuild it, so after changing either the caller must
 * call generateKey or the stored key no longer matches. Every public getter and setter goes
 * through the realmGet$/realmSet$ accessors, which a Realm proxy subclass overrides to reach
 * managed storage.
 */
package com.hikvision.hikconnect.sdk.pre.model.cloud;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_hikvision_hikconnect_sdk_pre_model_cloud_HCCloudInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@Parcel
@RealmClass
public class HCCloudInfo implements RealmModel,
		com_hikvision_hikconnect_sdk_pre_model_cloud_HCCloudInfoRealmProxyInterface {

	/**
	 * Primary key; null after the no-argument constructor until generateKey or setKey runs.
	 */
	@PrimaryKey
    String key;
	@SuppressWarnings({"FieldCanBeLocal", "unused"})
	String deviceSerial;
	@SuppressWarnings({"FieldCanBeLocal", "unused"})
	int channelNo;
	@SuppressWarnings({"FieldCanBeLocal", "unused"})
	long startTime;
	@SuppressWarnings({"FieldCanBeLocal", "unused"})
	long stopTime;
	@SuppressWarnings({"FieldCanBeLocal", "unused"})
	int hostChannelNo;
	@SuppressWarnings({"FieldCanBeLocal", "unused"})
	String hostSerial;
	@SuppressWarnings({"FieldCanBeLocal", "unused"})
	int status;
	@SuppressWarnings({"FieldCanBeLocal", "unused"})
	int validDays;

	/**
	 * Leaves every field at its default, key included; the Parcelable read uses this and then sets
	 * the key straight from the parcel.
	 */
	public HCCloudInfo() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public HCCloudInfo(String deviceSerial, int channelNo) {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		realmSet$deviceSerial(deviceSerial);
		realmSet$channelNo(channelNo);
		generateKey();
	}

	/**
	 * Example: serial "A1" and channel 2 give "A1-2"; there is no session part, so a given serial
	 * and channel always map to the same key.
	 */
	public void generateKey() {
		setKey(getDeviceSerial() + "-" + getChannelNo());
	}

	public String getKey() {
		return realmGet$key();
	}

	public void setKey(String key) {
		realmSet$key(key);
	}

	public String getDeviceSerial() {
		return realmGet$deviceSerial();
	}

	public void setDeviceSerial(String deviceSerial) {
		realmSet$deviceSerial(deviceSerial);
	}

	public int getChannelNo() {
		return realmGet$channelNo();
	}

	public void setChannelNo(int channelNo) {
		realmSet$channelNo(channelNo);
	}

	/**
	 * hostSerial and hostChannelNo are stored with the record but play no part in the key.
	 */
	public String getHostSerial() {
		return realmGet$hostSerial();
	}

	public void setHostSerial(String hostSerial) {
		realmSet$hostSerial(hostSerial);
	}

	public int getHostChannelNo() {
		return realmGet$hostChannelNo();
	}

	public void setHostChannelNo(int hostChannelNo) {
		realmSet$hostChannelNo(hostChannelNo);
	}

	public int getStatus() {
		return realmGet$status();
	}

	public void setStatus(int status) {
		realmSet$status(status);
	}

	public int getValidDays() {
		return realmGet$validDays();
	}

	public void setValidDays(int validDays) {
		realmSet$validDays(validDays);
	}

	/**
	 * startTime and stopTime are set independently; nothing checks that start comes before stop.
	 */
	public long getStartTime() {
		return realmGet$startTime();
	}

	public void setStartTime(long startTime) {
		realmSet$startTime(startTime);
	}

	public long getStopTime() {
		return realmGet$stopTime();
	}

	public void setStopTime(long stopTime) {
		realmSet$stopTime(stopTime);
	}

	public int realmGet$channelNo() {
		return channelNo;
	}

	public String realmGet$deviceSerial() {
		return deviceSerial;
	}

	public int realmGet$hostChannelNo() {
		return hostChannelNo;
	}

	public String realmGet$hostSerial() {
		return hostSerial;
	}

	public String realmGet$key() {
		return key;
	}

	public long realmGet$startTime() {
		return startTime;
	}

	public int realmGet$status() {
		return status;
	}

	public long realmGet$stopTime() {
		return stopTime;
	}

	public int realmGet$validDays() {
		return validDays;
	}

	public void realmSet$channelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	public void realmSet$deviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}

	public void realmSet$hostChannelNo(int hostChannelNo) {
		this.hostChannelNo = hostChannelNo;
	}

	public void realmSet$hostSerial(String hostSerial) {
		this.hostSerial = hostSerial;
	}

	public void realmSet$key(String key) {
		this.key = key;
	}

	public void realmSet$startTime(long startTime) {
		this.startTime = startTime;
	}

	public void realmSet$status(int status) {
		this.status = status;
	}

	public void realmSet$stopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	public void realmSet$validDays(int validDays) {
		this.validDays = validDays;
	}
}
