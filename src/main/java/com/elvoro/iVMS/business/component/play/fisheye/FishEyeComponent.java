/*
 * Implements IFishEyeComponent with only a class-name constant and a position starting at 0.
 */
package com.elvoro.iVMS.business.component.play.fisheye;

public class FishEyeComponent implements IFishEyeComponent {

    private static final String CLASS_NAME = "com.elvoro.iVMS.business.component.play.fisheye.FishEyeComponent";

    private int position = 0;


}
