package com.nd.commplatform.request;

/** The platform session the requests share. */
public class SessionConfig {
    public static boolean loggedIn;
    /**
     * sessionId is read whenever a RequestPacket is built, so set it before building requests.
     */
    public static String sessionId;
    /** The NeedCheckPayPassword the server told with the last good pay password check. */
    public static String needCheckPayPassword;
}
