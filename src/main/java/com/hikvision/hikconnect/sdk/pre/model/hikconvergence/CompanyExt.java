package com.hikvision.hikconnect.sdk.pre.model.hikconvergence;

/**
 * The extra settings of a trusted company, parsed from CompanyInfo's companyExt JSON; showLogo is
 * "1" when the app shows the company's logo.
 */
public class CompanyExt {
    private String showLogo;

    public String getShowLogo() {
        return showLogo;
    }
}
