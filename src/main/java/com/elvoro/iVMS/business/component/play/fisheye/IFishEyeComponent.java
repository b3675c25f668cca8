/*
 * Declares no methods; FishEyeComponent is the type that implements it.
 */
package com.elvoro.iVMS.business.component.play.fisheye;

public interface IFishEyeComponent {
}
