package com.nd.commplatform.request;

import android.content.Context;

import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request's body: JSON with the request code, the packet type, the session id and the parameters. */
public class RequestPacket {
    private final Map<String, Object> packet = new LinkedHashMap<String, Object>();

    /**
     * The keys keep the order Code, Type, SessionId, Params. SessionId is read now, so a later
     * session change does not reach this packet.
     */
    public RequestPacket(byte type, short code, Context context) {
        packet.put("Code", code);
        packet.put("Type", type);
        packet.put("SessionId", SessionConfig.sessionId);
    }

    public byte[] build() {
        return buildWithParams(new HashMap<String, String>());
    }

    public byte[] buildWithParams(Map<String, String> params) {
        // Building again replaces Params and keeps the other keys.
        packet.put("Params", params);
        return new Gson().toJson(packet).getBytes(Charset.forName("UTF-8"));
    }
}
