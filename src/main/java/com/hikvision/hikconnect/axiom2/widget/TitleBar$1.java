/*
 * Changes a compound button's text between two strings whenever its checked state changes, then
 * passes the event to an optional delegate listener.
 */
package com.hikvision.hikconnect.axiom2.widget;

import android.widget.CompoundButton;

class TitleBar$1 implements CompoundButton.OnCheckedChangeListener
{

	CharSequence checkedText;

	CharSequence uncheckedText;

	CompoundButton.OnCheckedChangeListener delegate;

	@Override
	public void onCheckedChanged(final CompoundButton button, final boolean isChecked)
	{
		// Either text may be null, in which case the button gets that null value.
		button.setText(isChecked ? checkedText : uncheckedText);
		if (delegate != null)
		{
			delegate.onCheckedChanged(button, isChecked);
		}
	}
}
