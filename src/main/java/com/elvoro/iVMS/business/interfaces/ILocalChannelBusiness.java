/*
 * Declares a search for playback records of one record type on a channel between a start and end
 * time.
 */
package com.elvoro.iVMS.business.interfaces;

import com.elvoro.iVMS.entity.channel.LocalChannel;

import java.util.Calendar;

public interface ILocalChannelBusiness {
	boolean searchPlaybackRecords(int recordType, LocalChannel channel, Calendar queryStart, Calendar queryEnd);

}
