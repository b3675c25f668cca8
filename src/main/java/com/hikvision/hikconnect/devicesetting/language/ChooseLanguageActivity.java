/*
 * Shows a portrait list of language names received as one comma-joined "language" extra, and hands
 * the tapped name back to the caller under the same "language" key before closing. The list rows
 * and the returned value both come from the one split array, so a row's position always matches
 * the name returned.
 */
package com.hikvision.hikconnect.devicesetting.language;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

/**
 * 选择语言
 */
public class ChooseLanguageActivity extends RootActivity {
	String[] languages;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_language_activity);
		TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.language);
		titleBar.addBackButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		String joinedLanguages = getIntent().getStringExtra("language");
		// The caller must supply the "language" extra, or the split has nothing to work on; for
		// example "English,Deutsch" gives two rows, and an empty string gives one empty row.
		languages = joinedLanguages.split(",");
		
		ListView lv = (ListView) findViewById(R.id.listView);
		lv.setAdapter(new ChooseLanguageAdapter(this, languages));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent data = new Intent();
				// The position indexes the same array given to the adapter, so the returned name
				// is exactly the row's text.
				data.putExtra("language", languages[pos]);
				setResult(RESULT_CANCELED, data);
				finish();
			}
		});
	}
	
}
