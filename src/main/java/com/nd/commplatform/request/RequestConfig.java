package com.nd.commplatform.request;

/** The platform servers' URLs. */
public class RequestConfig {
    private static final RequestConfig INSTANCE = new RequestConfig();

    public static RequestConfig getInstance() {
        return INSTANCE;
    }

    /** The URL a request with this code and type is POSTed to. */
    public String getUrl(int code, RequestType type) {
        // The code becomes the last path segment, e.g. 12 gives a path ending in "/12". Only
        // SERVER_PAY picks the pay host.
        return (type == RequestType.SERVER_PAY ? "http://pay.platform.example/pay/" : "http://platform.example/service/") + code;
    }
}
