package com.hikvision.hikconnect.cameralist.base.datasource

/**
 * 数据源适配器
 */
interface IDataSourceListPresenter {

}
