package com.elvoro.iVMS.ui.control.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.iVMS.R;

/**
 * Frames each subclass's screen under a shared title bar with a centre title and left and right
 * buttons.
 */
public abstract class BaseActivity extends com.hikvision.hikconnect.sdk.main.RootActivity {
	protected RelativeLayout rootView;
	protected ViewGroup titleBar;
	protected FrameLayout contentLayout;
	protected TextView centerTitle;
	public ImageView leftButton;
	public ImageView rightButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Calls the framework version directly, because this class's own setContentView inserts
		// into contentLayout, which is not found yet.
		super.setContentView(R.layout.base_activity);

		this.rootView = (RelativeLayout) findViewById(R.id.rootview);
		this.titleBar = (ViewGroup) findViewById(R.id.base_titlebar);
		this.contentLayout = (FrameLayout) findViewById(R.id.base_content);
		
		this.centerTitle = (TextView) findViewById(R.id.base_center_title);
		this.leftButton = (ImageView) findViewById(R.id.base_left_button);
		this.rightButton = (ImageView) findViewById(R.id.base_right_button);
	}

	/**
	 * Replaces whatever the content frame held, so only one content layout shows at a time.
	 */
	public void setContentView(int layoutResID) {
		this.contentLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		inflater.inflate(layoutResID, this.contentLayout, true);
	}

	public void setContentView(View view) {
		this.contentLayout.removeAllViews();
		this.contentLayout.addView(view);
	}
}
