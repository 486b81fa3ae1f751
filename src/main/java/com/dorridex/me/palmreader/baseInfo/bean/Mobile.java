/*
 * Holds the device and install attributes of one app instance as a Gson bean. Each field maps to a
 * snake_case JSON key through @SerializedName, or to its Java field name where there is no
 * annotation. Every field starts at a placeholder (an empty string, -1, -1.0 or false), so a fresh
 * instance already has a value for each key before any setter runs. Gson reads and writes the
 * fields directly by reflection, so the getters and setters serve Java callers only and do not
 * change the JSON shape.
 */
package com.dorridex.me.palmreader.baseInfo.bean;

import com.google.gson.annotations.SerializedName;

public class Mobile {

    @SerializedName(value = "package_name")
    private String packageName = "";

    @SerializedName(value = "app_version")
    private Integer appVersion = -1;

    @SerializedName(value = "app_version_name")
    private String appVersionName = "";

    @SerializedName(value = "mobile_id")
    private String mobileId = "";

    /**
     * No annotation and no setter: it is written as the key os and keeps its initial value 1
     * unless Gson fills it while reading JSON.
     */
    private Integer os = 1;

    @SerializedName(value = "os_version")
    private String osVersion = "";

    @SerializedName(value = "phone_model")
    private String phoneModel = "";

    @SerializedName(value = "screen_inch")
    private Double screenInch = -1.0;

    @SerializedName(value = "screen_wh")
    private String screenWH = "";

    /**
     * Unannotated like os, country and lang, so its JSON key is the field name dpi.
     */
    private Integer dpi = -1;

    /**
     * JSON key is_upgrade_user; its Java accessors drop the is prefix and are named getUpgradeUser
     * and setUpgradeUser.
     */
    @SerializedName(value = "is_upgrade_user")
    private Boolean isUpgradeUser = false;

    private String country = "";

    private String lang = "";

    @SerializedName(value = "media_source")
    private String mediaSource = "";

    @SerializedName(value = "ad_campaign")
    private String adCampaign = "";

    @SerializedName(value = "ad_group")
    private String adGroup = "";

    @SerializedName(value = "ad_set")
    private String adSet = "";

    @SerializedName(value = "install_days")
    private Integer installDays = -1;

    @SerializedName(value = "net_type")
    private String netType = "";

    public String getAdCampaign() {
        return adCampaign;
    }

    public String getAdGroup() {
        return adGroup;
    }

    public String getAdSet() {
        return adSet;
    }

    public Integer getAppVersion() {
        return appVersion;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getCountry() {
        return country;
    }

    public Integer getDpi() {
        return dpi;
    }

    public Integer getInstallDays() {
        return installDays;
    }

    public String getLang() {
        return lang;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public String getMobileId() {
        return mobileId;
    }

    public String getNetType() {
        return netType;
    }

    /**
     * Returns the literal 1 instead of reading os, so even if Gson has read a different os value
     * from JSON, this getter still reports 1.
     */
    public Integer getOs() {
        return 1;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public Double getScreenInch() {
        return screenInch;
    }

    public String getScreenWH() {
        return screenWH;
    }

    public Boolean getUpgradeUser() {
        return isUpgradeUser;
    }

    /**
     * Setters store whatever they are given, null included. With Gson's default settings a null
     * field is left out of the output instead of showing its placeholder, so setAdCampaign(null)
     * removes the ad_campaign key.
     */
    public void setAdCampaign(String adCampaign) {
        this.adCampaign = adCampaign;
    }

    public void setAdGroup(String adGroup) {
        this.adGroup = adGroup;
    }

    public void setAdSet(String adSet) {
        this.adSet = adSet;
    }

    public void setAppVersion(Integer appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDpi(Integer dpi) {
        this.dpi = dpi;
    }

    public void setInstallDays(Integer installDays) {
        this.installDays = installDays;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setScreenInch(Double screenInch) {
        this.screenInch = screenInch;
    }

    public void setScreenWH(String screenWH) {
        this.screenWH = screenWH;
    }

    public void setUpgradeUser(Boolean upgradeUser) {
        isUpgradeUser = upgradeUser;
    }
}
