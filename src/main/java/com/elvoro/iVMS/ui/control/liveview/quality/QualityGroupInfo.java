/*
 * Describes one group of quality options (stream, resolution, frame rate or bitrate) with a name,
 * a description and its child choices.
 */
package com.elvoro.iVMS.ui.control.liveview.quality;

import java.util.ArrayList;

public class QualityGroupInfo {
	
	public enum QualityGroupTypeEnum {
		STREAM,
		RESOLUTION,
		FRAMERATE,
		BITRATE;
	}
	
	private QualityGroupTypeEnum type;
	private String name = "";
	private String description = "";
	private int defaultIndex = -1;
	
	/**
	 * The constructor replaces this initial list with the list it is given.
	 */
	private ArrayList<QualityChildInfo> children = new ArrayList<QualityChildInfo>();

	public QualityGroupInfo(String name, String description, QualityGroupTypeEnum groupType, ArrayList<QualityChildInfo> children) {
		super();
		this.name = name;
		this.type  = groupType;
		// The list is kept by reference and getChildren returns that same list, so changes through
		// either one are seen by the group.
		this.children = children;
		this.description = description;
	}
	
	public final QualityGroupTypeEnum getType() {
		return this.type;
	}
	
	public final String getName() {
		return this.name;
	}
	
	public final String getDescription() {
		return this.description;
	}

	public final ArrayList<QualityChildInfo> getChildren() {
		return this.children;
	}
}
