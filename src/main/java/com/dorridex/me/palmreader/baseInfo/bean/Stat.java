/*
 * Describes one analytics record as a Gson bean: the same device and install fields as Mobile,
 * with the same keys and placeholders, followed by the reported event and its context. The device
 * fields and event start as an empty string or -1, eventDuration and logTime as 0, while entrance,
 * location, errorCode, msg and remark start as null. Callers fill an instance through the setters
 * and Gson serializes the fields themselves, so the accessors have no effect on the JSON keys.
 * toString gives a readable dump of every field.
 */
package com.dorridex.me.palmreader.baseInfo.bean;

import com.google.gson.annotations.SerializedName;

public class Stat {

    @SerializedName(value = "package_name")
    private String packageName = "";

    @SerializedName(value = "app_version")
    private Integer appVersion = -1;

    @SerializedName(value = "app_version_name")
    private String appVersionName = "";

    @SerializedName(value = "mobile_id")
    private String mobileId = "";

    /**
     * Key os with no setter; Gson writes this field, which stays 1 unless JSON being read sets it.
     * toString prints this field, not getOs.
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

    private Integer dpi = -1;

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

    /**
     * Sent under the key event; it defaults to an empty string, so an unset event still serializes
     * as an empty value rather than being dropped.
     */
    private String event = "";

    /**
     * Boxed Long with an initial 0, sent as event_duration; the l suffix is required, because a
     * plain 0 is an int and an int cannot be boxed into a Long.
     */
    @SerializedName(value = "event_duration")
    private Long eventDuration = 0l;

    /**
     * Entrance through remark have no initializer, so they stay null until set. With Gson's
     * default settings null fields are omitted from the JSON, so a record without an entrance
     * simply has no entrance key.
     */
    private String entrance;

    private String location;

    /**
     * As a boxed Integer it is null until set, which keeps an absent code distinct from an error
     * code of 0; sent as error_code.
     */
    @SerializedName(value = "error_code")
    private Integer errorCode;

    private String msg;

    private String remark;

    /**
     * Primitive long, so it can never be null and is always written under log_time, as 0 when
     * setLogTime was not called.
     */
    @SerializedName(value = "log_time")
    private long logTime;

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

    public String getEntrance() {
        return entrance;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getEvent() {
        return event;
    }

    public Long getEventDuration() {
        return eventDuration;
    }

    public Integer getInstallDays() {
        return installDays;
    }

    public String getLang() {
        return lang;
    }

    public String getLocation() {
        return location;
    }

    public long getLogTime() {
        return logTime;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public String getMobileId() {
        return mobileId;
    }

    public String getMsg() {
        return msg;
    }

    public String getNetType() {
        return netType;
    }

    /**
     * Returns the literal 1 rather than the os field, so the two agree only while os keeps its
     * initial value.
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

    public String getRemark() {
        return remark;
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

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setEventDuration(Long eventDuration) {
        this.eventDuration = eventDuration;
    }

    public void setInstallDays(Integer installDays) {
        this.installDays = installDays;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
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

    public void setRemark(String remark) {
        this.remark = remark;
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

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and joined by concatenation, so a null string
        // prints as the text null inside quotes. For example, an unset entrance shows
        // entrance='null', an unset errorCode shows errorCode=null, and an eventDuration of 1500
        // shows eventDuration=1500.
        return "Stat{" +
                "packageName='" + packageName + '\'' +
                ", appVersion=" + appVersion +
                ", appVersionName='" + appVersionName + '\'' +
                ", mobileId='" + mobileId + '\'' +
                ", os=" + os +
                ", osVersion='" + osVersion + '\'' +
                ", phoneModel='" + phoneModel + '\'' +
                ", screenInch=" + screenInch +
                ", screenWH='" + screenWH + '\'' +
                ", dpi=" + dpi +
                ", isUpgradeUser=" + isUpgradeUser +
                ", country='" + country + '\'' +
                ", lang='" + lang + '\'' +
                ", mediaSource='" + mediaSource + '\'' +
                ", adCampaign='" + adCampaign + '\'' +
                ", adGroup='" + adGroup + '\'' +
                ", adSet='" + adSet + '\'' +
                ", installDays=" + installDays +
                ", netType='" + netType + '\'' +
                ", event='" + event + '\'' +
                ", eventDuration=" + eventDuration +
                ", entrance='" + entrance + '\'' +
                ", location='" + location + '\'' +
                ", errorCode=" + errorCode +
                ", msg='" + msg + '\'' +
                ", remark='" + remark + '\'' +
                ", logTime=" + logTime +
                '}';
    }
}
