package com.hikvision.hikconnect.sdk.constant;

import com.hikvision.hikconnect.config.Platform;

/**
 * Build-time switches of this app version.
 */
public final class Config {

    /** Standard (not customised) edition: picks the standard names of the device kinds. */
    public static boolean isStandardVersion = true;

    /** Whether this build sets devices up in AP mode by default (read by the AP config service). */
    public static boolean AP_MODE = false;

    /** A release build (not a debug build). */
    public static boolean isRelease = !Platform.isDebugBuild();

    /** Whether device upgrade checks run in a release build. */
    public static boolean enableUpdateInRelease = true;

    /** Build switches that some screens read; no behaviour depends on them in this edition. */
    public static boolean enabled = true;
    public static boolean isValidate = true;

    /** Whether web pages drop titles and addresses that contain a blocked address. */
    public static boolean blockUrlEnabled = true;

    /** Addresses the web pages block (Baidu links, which this edition doesn't open). */
    public static String[] blockedUrls = {"baidu.com"};

    /** Whether the logo of the company the account trusts is fetched after login and shown. */
    public static boolean COMPANY_LOGO_ENABLED = true;

    /** Whether the SaaS (installer service) features are on: service messages, SaaS entries. */
    public static boolean SAAS_ENABLED = true;

    /** Whether the About page hides the company's copyright and security certificate lines. */
    public static boolean hideCompanyInfo = false;

    /** Whether the More page hides the wish, help and app-store entries. */
    public static boolean HIDE_HELP_ENTRIES = false;

    /** Whether the FAQ entry is shown only where FAQ_ALLOWED permits it. */
    public static boolean FAQ_RESTRICTED = false;

    /** Whether the FAQ entry may be shown when FAQ_RESTRICTED is set. */
    public static boolean FAQ_ALLOWED = true;

    /** Whether the settings page hides the link to the push configuration help. */
    public static boolean HIDE_PUSH_CONFIG_HINT = false;

    /** Whether the push configuration guide on the home page is switched off. */
    public static boolean disablePushConfig = false;

    /** Whether the account's e-mail and phone can't be changed in the app. */
    public static boolean CONTACT_EDIT_RESTRICTED = false;

    /** Whether the account page shows the tip about changing e-mail or phone. */
    public static boolean SHOW_CONTACT_EDIT_TIPS = true;

    /** Whether the account page offers unbinding a LINE account (regions that use LINE). */
    public static boolean LINE_BIND_ENABLED = false;

    /** Whether device settings offer the LINE notification switch (regions that use LINE). */
    public static boolean LINE_SWITCH_ENABLED = true;

    /** Whether device settings offer the entry to the installer (convergence) service. */
    public static boolean isHikConvergenceEnabled = SAAS_ENABLED;

    /** Host names the https checks accept besides the custom server address. */
    public static String[] ALLOWED_HOSTS = {};

    private Config() {
    }
}
