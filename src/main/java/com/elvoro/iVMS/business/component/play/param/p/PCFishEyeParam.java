/*
 * Empty parameter holder with no fields or methods.
 */
package com.elvoro.iVMS.business.component.play.param.p;

public class PCFishEyeParam {
}
