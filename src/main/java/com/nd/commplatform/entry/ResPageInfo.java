package com.nd.commplatform.entry;

/** The page info the server gives for an info type: the app's info, its URL and the server time. */
public class ResPageInfo {
    private String appInfo;
    /**
     * Both values are kept as the server's text.
     */
    private String appUrl;
    /**
     * This is the server's time as text, not the device clock, and it is not parsed here.
     */
    private String dateTime;

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
