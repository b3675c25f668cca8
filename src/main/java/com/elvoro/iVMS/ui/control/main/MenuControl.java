/*
 * Swaps the single fragment in RootActivity's content area by menu index and routes the title
 * bar's left button to the current fragment's onBackPressed. The fragment is always tagged
 * "other_fragment", so after recreation the constructor finds the restored fragment as current.
 * Each new fragment gets this object as its finish listener, and onFinish closes the activity.
 */
package com.elvoro.iVMS.ui.control.main;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.ui.control.devices.LocalDeviceListFragment;

public class MenuControl implements OnFinishListener {
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;

	private Fragment currentFragment;
	private Fragment newFragment;

	private int currentIndex = 0;
	private int previousIndex = 0;

	private ImageView leftButton;
	public FrameLayout wrapLayout;
	private OnSlidingChangeListener slidingListener;

	MenuAgent agent;

	public MenuControl(MenuAgent agent) {
		this.agent = agent;
		this.fragmentManager = this.agent.activity.getSupportFragmentManager();
		this.leftButton = (ImageView) this.agent.findView(R.id.base_left_button);
		this.wrapLayout = (FrameLayout) this.agent.findView(R.id.wrap_layout);

		this.leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuControl.this.agent.activity.menuControl.handleBackPressed();
			}
		});

		// Null on a fresh start; after recreation, the fragment the FragmentManager restored.
		this.currentFragment = fragmentManager.findFragmentByTag("other_fragment");
		this.transaction = fragmentManager.beginTransaction();
	}

	/**
	 * With no current fragment, back does nothing, since RootActivity consumes the back key.
	 */
	public final void handleBackPressed() {
		if (this.currentFragment != null) {
			((BaseFragment) this.currentFragment).onBackPressed();
		}
	}

	@Override
	public final void onFinish() {
		this.agent.activity.finish();
	}

	public final void switchFragment(int menuId) {
		this.previousIndex = this.currentIndex;
		this.currentIndex = menuId;
		BaseFragment.currentFragmentIndex = menuId;

		// A repeated index does nothing. currentIndex starts at 0, so a first call with 0 changes
		// nothing. A restored activity asking for 1 goes from 0 to 1, removing the restored
		// fragment and adding a new one.
		if (this.previousIndex != this.currentIndex) {
			this.transaction = this.fragmentManager.beginTransaction();

			if (this.currentFragment != null) {
				this.transaction.detach(this.currentFragment);
				this.transaction.remove(this.currentFragment);
			}

			// Only index 1 has a fragment; any other index just removes the current one and leaves
			// currentFragment null.
			if (1 == menuId) {
				this.newFragment = new LocalDeviceListFragment();
				this.transaction.add(R.id.content_layout, this.newFragment,
						"other_fragment");
			}
			this.transaction.commit();

			this.currentFragment = this.newFragment;
			if (this.currentFragment != null) {
				((BaseFragment) this.currentFragment).setOnFinishListener(this);
				this.slidingListener = ((BaseFragment) this.newFragment);
			}

			this.newFragment = null;
		}
	}

	public interface OnSlidingChangeListener {
	}
}
