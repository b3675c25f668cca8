/*
 * Backs a ListView with a fixed array of strings, showing each one in the name TextView of an
 * inflated row layout.
 */
package com.hikvision.hikconnect.devicesetting.language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.hikconnect.devicesetting.R;

public class ChooseLanguageAdapter extends BaseAdapter {
	private String[] languages;
	private LayoutInflater inflater;
	
	public ChooseLanguageAdapter(Context context, String[] languages){
		this.languages = languages;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return languages.length;
	}

	@Override
	public Object getItem(int position) {
		return languages[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so listeners must go by position rather than id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when the list offers no recycled view; a reused view just has its
		// text replaced.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.choose_language_item, null);
		}
		
		TextView tv = (TextView) convertView.findViewById(R.id.name);
		tv.setText(languages[position]);
		
		return convertView;
	}

}
