package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.CompanyInfo;

import java.util.List;

/**
 * Answer of the trusted company query; its meta tells the outcome and installList holds the
 * companies.
 */
public class ComponyListResp extends BaseRespV3 {
    public List<CompanyInfo> installList;
}
