/*
 * Holds one pay record's fields, filled by setters and read back by getters with no checks or
 * conversion.
 */
package com.nd.commplatform.entry;

/** One pay record: serial, app, time, product, count and the amount paid. */
public class NdPayRecord {
    private String serial;
    private String appName;
    /**
     * Kept as the text given and not parsed, so its format is whatever the setter received.
     */
    private String time;
    private String productName;
    private int count;
    /**
     * A double, so the amount may be fractional; it is stored as given with no rounding.
     */
    private double pay91Bean;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPay91Bean() {
        return pay91Bean;
    }

    public void setPay91Bean(double pay91Bean) {
        this.pay91Bean = pay91Bean;
    }
}
