/*
 * Holds one selectable choice in a quality option group: its group type, its position, its display
 * name and whether it is selected.
 */
package com.elvoro.iVMS.ui.control.liveview.quality;

import com.elvoro.iVMS.ui.control.liveview.quality.QualityGroupInfo.QualityGroupTypeEnum;

public class QualityChildInfo {

	private QualityGroupTypeEnum groupType;
	private int index = -1;
	private String name;
	/**
	 * Starts unselected and changes only through setSelected.
	 */
	private boolean selected = false;

	public QualityChildInfo(QualityGroupTypeEnum groupType, int index, String name) {
		super();
		this.groupType = groupType;
		this.index = index;
		this.name = name;
	}
	
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public final boolean isSelected() {
		return this.selected;
	}
	
	public final int getIndex() {
		return this.index;
	}
	
	public final String getName() {
		return this.name;
	}

}
