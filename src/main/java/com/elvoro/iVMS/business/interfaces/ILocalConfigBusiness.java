/*
 * Declares an interface with no methods, so implementing it adds no obligations.
 */
package com.elvoro.iVMS.business.interfaces;

public interface ILocalConfigBusiness {

}
