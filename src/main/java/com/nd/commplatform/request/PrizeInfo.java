package com.nd.commplatform.request;

/** The prize request's result: the prize and the server's result text. */
public class PrizeInfo {
    /**
     * Both values are the server's text as received, and null until set.
     */
    private String prize;
    private String result;

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
