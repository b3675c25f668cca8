/*
 * Gives MenuControl the owning RootActivity and lookups of its views by id.
 */
package com.elvoro.iVMS.ui.control.main;

import android.view.View;

public class MenuAgent {
	RootActivity activity;

	public MenuAgent(RootActivity activity) {
		this.activity = activity;
	}

	public final View findView(int id) {
		return this.activity.findViewById(id);
	}
}
