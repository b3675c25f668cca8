package com.elvoro.iVMS.ui.control.main;

/**
 * Lets a fragment ask its host to close; MenuControl does so by finishing the activity.
 */
public interface OnFinishListener {
	public void onFinish();
}
