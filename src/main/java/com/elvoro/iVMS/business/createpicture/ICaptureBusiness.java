package com.elvoro.iVMS.business.createpicture;

/**
 * <p>
 * 拍照抓图业务接口
 * 
 * <p>
 */
public interface ICaptureBusiness
{
}
