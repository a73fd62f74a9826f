package com.nd.commplatform.request;

/** The result type of the verify code and register requests; they report only the code. */
public class ConnectResult {
}
