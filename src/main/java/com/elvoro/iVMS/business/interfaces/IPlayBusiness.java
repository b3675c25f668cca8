/*
 * Declares a type whose only member is an empty nested status listener interface.
 */
package com.elvoro.iVMS.business.interfaces;

/**
 * playback/preview
 * 
 */
public interface IPlayBusiness {
	public interface OnPlayStatusListener {
	}
}
