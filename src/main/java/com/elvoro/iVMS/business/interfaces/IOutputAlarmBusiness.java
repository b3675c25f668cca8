package com.elvoro.iVMS.business.interfaces;

import com.elvoro.iVMS.entity.LocalDevice;

/**
 * local output alarm
 * 
 */
public interface IOutputAlarmBusiness {
	/**
	 * has Output Alarm
	 */
	boolean hasOutputAlarm(LocalDevice localDevice);
	
	/**
	 * set Output Alarm Config
	 */
	boolean setOutputAlarmConfig(LocalDevice localDevice, LocalDevice.OutputAlarmConfig outputAlarmConfig);
}
