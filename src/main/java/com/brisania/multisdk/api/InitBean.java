/*
 * Holds the startup settings that inflactBean builds from a Properties file. Most values have
 * getter and setter pairs, and many fields are also public. inflactBean copies each key, runs
 * appid, appkey, fgAppid and fgAppKey through ConfigValueDecoder and fills defaults for missing
 * numeric keys. It then stores the fg id, fg key and ad key in SdkConfig. When no Properties are
 * given it returns null, but still stores the caller's fg id and key with ad key "10000".
 */
package com.brisania.multisdk.api;

import android.content.Context;

import com.brisania.multisdk.util.ConfigValueDecoder;

import java.util.Properties;

/**
 * 初始化信息
 */
public class InitBean {

    /**
     * The default 0 is also what inflactBean sets when the "usesdk" key is absent.
     */
    public int usesdk = 0;
    public String appid = "";

    /**
     * inflactBean fills this from the "payId" key.
     */
    private String userId;
    public String appkey = "";
    public String fgAppid = "";
    public String fgAppKey = "";
    public String gameName;
    public String gameId;
    public String serverId;
    public String serverSeqNum;
    public String channel;

    private String cpId;

    public String getFgAdKey() {
        return fgAdKey;
    }

    public void setFgAdKey(String fgAdKey) {
        this.fgAdKey = fgAdKey;
    }

    /**
     * This value is not read from the Properties; inflactBean takes it from SdkConfig.getFgAdKey.
     */
    public String fgAdKey = "";
    private int showYYHSplash;
    public int ucDebug;
    public int debug;
    public String rate;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String merchantId;

    private String buoyPrivateKey;

    private String rsaPrivate;

    private String rsaPublic;

    public String getRsaPrivate() {
        return rsaPrivate;
    }

    public void setRsaPrivate(String rsaPrivate) {
        this.rsaPrivate = rsaPrivate;
    }

    public String getRsaPublic() {
        return rsaPublic;
    }

    public void setRsaPublic(String rsaPublic) {
        this.rsaPublic = rsaPublic;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public int getDebug() {
        return debug;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    public int getUcDebug() {
        return ucDebug;
    }

    public void setUcDebug(int ucDebug) {
        this.ucDebug = ucDebug;
    }

    public String getBuoyPrivateKey() {
        return buoyPrivateKey;
    }

    public void setBuoyPrivateKey(String buoyPrivateKey) {
        this.buoyPrivateKey = buoyPrivateKey;
    }

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public int getShowYYHSplash() {
        return showYYHSplash;
    }

    public void setShowYYHSplash(int showYYHSplash) {
        this.showYYHSplash = showYYHSplash;
    }

    public String getFgAppKey() {
        return fgAppKey;
    }

    public void setFgAppKey(String fgAppKey) {
        this.fgAppKey = fgAppKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getServerSeqNum() {

        return serverSeqNum;
    }

    public void setServerSeqNum(String serverSeqNum) {
        this.serverSeqNum = serverSeqNum;
    }

    /**
     * inflactBean sets this from "isLandScape" and uses 0 when that key is missing.
     */
    public int landScape;

    public int getLandScape() {
        return landScape;
    }

    public void setLandScape(int landScape) {
        this.landScape = landScape;
    }

    /**
     * inflactBean defaults this to 1 when "isFixed" is missing, while the other integer flags
     * default to 0.
     */
    public int isFixed;

    public int getIsFixed() {
        return isFixed;
    }

    public void setIsFixed(int isFixed) {
        this.isFixed = isFixed;
    }

    public String getFgAppid() {
        return fgAppid;
    }

    public void setFgAppid(String fgAppid) {
        this.fgAppid = fgAppid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getUsesdk() {
        return usesdk;
    }

    public void setUsesdk(int usesdk) {
        this.usesdk = usesdk;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;

    }

    public String getAppkey() {
        return appkey;
    }

    /**
     * Returns null when prop is null. Numeric keys go through Integer.parseInt without a catch, so
     * a value such as "yes" throws NumberFormatException to the caller before anything is saved to
     * SdkConfig.
     */
    public static InitBean inflactBean(Context context, Properties prop, String fgAppid, String fgAppKey) {
        InitBean initBean = null;
        if (prop != null) {

            initBean = new InitBean();

            // A missing "usesdk" key gives 0.
            if (prop.getProperty("usesdk") == null) {
                initBean.setUsesdk(0);
            } else {
                initBean.setUsesdk(Integer.parseInt(prop.getProperty("usesdk")));
            }

            // appid and appkey are decoded only when present; a missing key gives an empty string.
            initBean.setAppid(prop.getProperty("appid") != null ? ConfigValueDecoder.decode(prop.getProperty("appid")) : "");

            initBean.setAppkey(prop.getProperty("appkey") != null ? ConfigValueDecoder.decode(prop.getProperty("appkey")) : "");

            // These string keys are copied as they stand, so a missing key leaves the field null.
            initBean.setMerchantId(prop.getProperty("merchantId"));

            initBean.setServerSeqNum(prop.getProperty("serverSeqNum"));

            initBean.setGameId(prop.getProperty("gameId"));

            initBean.setServerId(prop.getProperty("serverId"));

            initBean.setRate(prop.getProperty("rate"));

            initBean.setGameName(prop.getProperty("gameName"));

            initBean.setChannel(prop.getProperty("channel"));
            String prop_isLand = prop.getProperty("isLandScape");
            initBean.setLandScape(Integer.parseInt(prop_isLand == null ? "0" : (prop_isLand)));

            // A value in the file wins over the caller's argument. With no fgAppid key, the
            // fgAppid parameter is stored without decoding.
            initBean.setFgAppid(prop.getProperty("fgAppid") != null ? ConfigValueDecoder.decode(prop.getProperty("fgAppid")) : fgAppid);
            initBean.setFgAppKey(prop.getProperty("fgAppKey") != null ? ConfigValueDecoder.decode(prop.getProperty("fgAppKey")) : fgAppKey);
            // The ad key is read from SdkConfig and written back at the save step below, so it
            // comes through unchanged.
            initBean.setFgAdKey(SdkConfig.getFgAdKey(context));
            // showYYHSplash is 0 when its key is missing.
            initBean.setShowYYHSplash(prop.getProperty("showYYHSplash") != null ? Integer.parseInt(prop.getProperty("showYYHSplash")) : 0);

            initBean.setCpId(prop.getProperty("cpId"));
            initBean.setBuoyPrivateKey(prop.getProperty("buoyPrivateKey"));
            initBean.setUserId(prop.getProperty("payId"));

            initBean.setRsaPrivate(prop.getProperty("rsaPrivate"));
            initBean.setRsaPublic(prop.getProperty("rsaPublic"));

            // Saving runs after the fields are set, so SdkConfig gets the decoded or fallback
            // values, not the raw file text.
            SdkConfig.saveFgAppid(context, (initBean.getFgAppid()));
            SdkConfig.saveFgAppKey(context, (initBean.getFgAppKey()));
            SdkConfig.saveFgAdKey(context, (initBean.getFgAdKey()));

            String prop_Fixed = prop.getProperty("isFixed");
            // A missing "isFixed" key gives 1.
            initBean.setIsFixed(Integer.parseInt(prop_Fixed == null ? "1" : (prop_Fixed)));

            String prop_Debug = prop.getProperty("debug");
            initBean.setDebug(Integer.parseInt(prop_Debug == null ? "0" : (prop_Debug)));

            String prop_ucDebug = prop.getProperty("ucDebug");
            initBean.setUcDebug(Integer.parseInt(prop_ucDebug == null ? "0" : (prop_ucDebug)));
        } else {
            SdkConfig.saveFgAppid(context, (fgAppid));
            SdkConfig.saveFgAppKey(context, (fgAppKey));
            // With no Properties, the ad key is stored as the fixed "10000", not read back from
            // SdkConfig.
            SdkConfig.saveFgAdKey(context, ("10000"));
        }
        return initBean;
    }

}
