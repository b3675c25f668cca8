/*
 * Pairs a start and end Calendar and sorts by start time.
 */
package com.elvoro.iVMS.entity;

import androidx.annotation.NonNull;

import java.util.Calendar;

/**
 * 文件的起止时间信息
 */
public class FileInfo implements Comparable{
	public Calendar startTime;
	public Calendar endTime;

	/**
	 * Compares start times only, ignoring endTime; both start times must be non-null.
	 */
	@Override
	public int compareTo(@NonNull Object o) {
		FileInfo fileInfo = (FileInfo) o;
		return startTime.compareTo(fileInfo.startTime);
	}

	/**
	 * 构造函数
	 * @param startTime 开始时刻
	 * @param endTime 结束时刻
	 */
	public FileInfo(Calendar startTime, Calendar endTime) {
		this.startTime = null;
		this.endTime = null;
		this.startTime = startTime;
		this.endTime = endTime;
	}
}
