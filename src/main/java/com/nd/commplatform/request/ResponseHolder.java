package com.nd.commplatform.request;

/** Where RequestManager puts the bytes of a request's answer. */
public class ResponseHolder {
    /**
     * Only RequestManager writes this field. It stays null until a 200 answer arrives.
     */
    byte[] data;

    public byte[] getData() {
        return data;
    }
}
