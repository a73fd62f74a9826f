package com.nd.commplatform.request;

/** Which server a request goes to: the platform's default one or its pay server. */
public enum RequestType {
    /**
     * Only SERVER_PAY changes the URL; DEFAULT goes to the service host.
     */
    DEFAULT, SERVER_PAY
}
