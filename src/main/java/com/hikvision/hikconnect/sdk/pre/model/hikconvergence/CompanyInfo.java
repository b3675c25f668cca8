package com.hikvision.hikconnect.sdk.pre.model.hikconvergence;

/**
 * A company (installer) that this account trusts: the address of its logo and its extra settings
 * as a JSON text (see CompanyExt).
 */
public class CompanyInfo {
    private String companyLogoUrl;
    private String companyExt;

    public String getCompanyLogoUrl() {
        return companyLogoUrl;
    }

    public String getCompanyExt() {
        return companyExt;
    }
}
