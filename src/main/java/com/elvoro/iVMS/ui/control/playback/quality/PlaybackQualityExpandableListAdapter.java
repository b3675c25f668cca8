/*
 * Feeds an expandable list of playback quality groups, each with its child options, straight from
 * the caller's list. Each group row shows its title and summary with an up or down arrow. Each
 * child row shows its label in black when selected and in a resource colour otherwise. Groups and
 * children are read by position on every call, so edits to the list or to a child's selected flag
 * appear only when the list view redraws.
 */
package com.elvoro.iVMS.ui.control.playback.quality;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoro.iVMS.R;

import java.util.List;

/***
 * 
 * 回放画质适配器
 *
 */
public class PlaybackQualityExpandableListAdapter extends BaseExpandableListAdapter{
	
	/**
	 * This is the caller's list, not a copy. Changes made outside the adapter are visible here.
	 */
	private List<PlaybackQualityGroupInfo> groups = null;//存放分组信息
	private LayoutInflater inflater = null;
	
	public PlaybackQualityExpandableListAdapter(List<PlaybackQualityGroupInfo> groups, LayoutInflater inflater) {
		super();
		
		this.groups = groups;
		this.inflater = inflater;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).childList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		// The id is just the position within the group. That is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		// A recycled row already has the child layout inflated. Only a fresh row is inflated, and
		// no parent is passed to the inflater.
		if(convertView == null){
			convertView = this.inflater.inflate(R.layout.quality_list_childitem_layout, null);
		}
		
		PlaybackQualityChildInfo child = groups.get(groupPosition).childList.get(childPosition);
		
		TextView childTextView = (TextView)convertView.findViewById(R.id.quality_custom_list_left_textview);
		childTextView.setText(child.label);
		// Both branches set the colour, so a recycled row never keeps the previous child's colour.
		// Selected rows are black; the others use the c13 colour resource.
		childTextView.setTextColor(child.selected?(Color.BLACK):convertView.getContext().getResources().getColor(R.color.c13));
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		return groups.get(groupPosition).childList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
	
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
	
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if(convertView == null){
			convertView = this.inflater.inflate(R.layout.quality_list_groupitem_layout, null);
		}
		PlaybackQualityGroupInfo group = groups.get(groupPosition);
		
		ImageView unfoldImageView = (ImageView)convertView.findViewById(R.id.custom_quality_unfold_imageview);
		
		//底部分割线
		TextView divider = (TextView)convertView.findViewById(R.id.custom_quality_list_group_divider);
		// An expanded group hides its bottom divider so the divider does not sit between the group
		// and its first child.
		if(isExpanded){
			unfoldImageView.setBackgroundResource(R.drawable.camera_arrow_up);
			divider.setVisibility(View.GONE);
		}else{
			unfoldImageView.setBackgroundResource(R.drawable.camera_arrow_down);
			divider.setVisibility(View.VISIBLE);
		}
		//最后一行的时候需要隐藏
		if(groupPosition == groups.size()-1){
			// This overrides the VISIBLE set above for a collapsed last group. For example, with 3
			// groups the row at position 2 never shows a divider.
			divider.setVisibility(View.GONE);
		}
		
		TextView leftTextView = (TextView)convertView.findViewById(R.id.quality_custom_list_left_textview);
		// The %s format turns a null title into the text "null" rather than failing.
		leftTextView.setText(String.format("%s", group.title));
		
		TextView rightTextView = (TextView)convertView.findViewById(R.id.quality_custom_list_right_textview);
		rightTextView.setText(group.summary);
				
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
	
		// This is false because the ids are plain positions and change when groups or children
		// move.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
	
		return true;
	}

}
