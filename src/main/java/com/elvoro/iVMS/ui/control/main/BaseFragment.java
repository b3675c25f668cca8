/*
 * Base for fragments hosted by RootActivity. It hides the soft keyboard when a touch goes down and
 * requires a back-press handler. currentFragmentIndex is static: MenuControl.switchFragment writes
 * it and RootActivity.onSaveInstanceState saves it.
 */
package com.elvoro.iVMS.ui.control.main;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.elvoro.iVMS.ui.control.main.MenuControl.OnSlidingChangeListener;

public abstract class BaseFragment extends Fragment implements OnTouchListener,
		OnSlidingChangeListener {
	protected OnFinishListener finishListener;
	private PowerManager powerManager;
	public static int currentFragmentIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.powerManager = (PowerManager) (((RootActivity) getActivity())
				.getSystemService(Context.POWER_SERVICE));
		super.onCreate(savedInstanceState);
	}

	/**
	 * Casts the host to RootActivity, so a fragment placed in any other activity throws
	 * ClassCastException here.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) (((RootActivity) getActivity())
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (((RootActivity) getActivity()).getCurrentFocus() != null
					&& ((RootActivity) getActivity()).getCurrentFocus()
							.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(
						((RootActivity) getActivity()).getCurrentFocus()
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		// Returns false so the touch still reaches the touched view after the keyboard is hidden.
		return false;
	}

	public abstract void onBackPressed();

	public final void setOnFinishListener(OnFinishListener listener) {
		this.finishListener = listener;
	}
}
