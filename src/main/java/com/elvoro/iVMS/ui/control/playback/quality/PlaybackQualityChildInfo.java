/*
 * Describes one selectable option inside a playback quality group: its numeric code, display
 * label, parent group type and whether it is selected. The list adapter reads the label and
 * selected flag directly when drawing a row.
 */
package com.elvoro.iVMS.ui.control.playback.quality;

public class PlaybackQualityChildInfo {

	private PlaybackQualityGroupInfo.PlaybackQualityGroupTypeEnum groupType;//标记父级组类型
	/**
	 * Starts at -1 but is always overwritten by the constructor, so a stored -1 comes only from
	 * the caller.
	 */
	private int code = -1;
	String label;
	boolean selected = false;
	
	public PlaybackQualityChildInfo(PlaybackQualityGroupInfo.PlaybackQualityGroupTypeEnum type, int code, String label) {
		groupType = type;
		this.code = code;
		this.label = label;
	}
	
	public final void setSelected(boolean selected){
		this.selected = selected;
	}
	
	public final boolean getSelected(){
		return selected;
	}
	
	public final int getCode(){
		return this.code;
	}
	
	public final String getLabel(){
		return this.label;
	}
}
