/*
 * Declares stream conversion for a device channel: checking whether conversion can run, applying a
 * playback compression choice to the channel, and starting conversion, each returning success as a
 * boolean.
 */
package com.elvoro.iVMS.business.interfaces;

import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackShowChannelCompress;

public interface IConvertStreamBusiness {
	boolean canConvertStream(LocalDevice device, LocalChannel channel);
	
	boolean applyPlaybackCompress(LocalChannel channel, PlaybackShowChannelCompress compress);
	
	boolean startConvertStream(LocalDevice device, LocalChannel channel);
	
}
