package com.elvoro.iVMS.business.interfaces;

import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;

/**
 * Stream configuration calls return false on failure and record the reason as the last error.
 */
public interface IStreamConfigBusiness {
	/**
	 * apply Stream Configuration
	 */
	boolean applyStreamConfig(LocalDevice localDevice, LocalChannel localChannel);
	
	/**
	 * get the Stream Configuration
	 */
    boolean loadStreamConfig(LocalChannel localChannel);
	
    /**
     * save the Stream Configuration
     */
    boolean saveStreamConfig(LocalChannel channel);
    
    /**
     * set Stream Type
     */
    boolean setStreamType(BaseChannel channel, int streamType);
	
}
