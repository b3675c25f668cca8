/*
 * Holds one set of playback transcode compression choices: a device resolution, frame rate and
 * bitrate, plus an enabled flag. All fields are public and start as null or false, and the getters
 * return them unchanged.
 */
package com.elvoro.iVMS.ui.control.playback.quality;

import com.hikvision.hikconnect.sdk.deviceability.ConvertBitrate;
import com.hikvision.hikconnect.sdk.deviceability.ConvertFrameRate;
import com.hikvision.hikconnect.sdk.deviceability.ConvertResolution;

/**
 * 
 * 设备回放转码压缩参数组
 *
 */
public class PlaybackConvertDeviceCompress{
	
	//转码分辨率
	public ConvertResolution resolution = null;
	
	//转码帧率
	public ConvertFrameRate frameRate = null;
	
	//转码码流
	public ConvertBitrate bitrate = null;
	/**
	 * Starts false. Nothing here sets it, so whoever fills in the three choices must also set this
	 * flag.
	 */
	public boolean enabled =false;
	
	
	public final ConvertResolution getResolution(){
		return resolution;
	}
	
	public final ConvertFrameRate getFrameRate(){
		return frameRate;
	}
	
	
	public final ConvertBitrate getBitrate(){
		return bitrate;
	}
	
}
