package com.nd.commplatform.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;

/** Reads an answer: a JSON object with a numeric ErrorCode and the named values. */
public class ResponseParser {
    private JsonObject answer;

    /**
     * Anything but a JSON object with a numeric ErrorCode leaves the parser invalid, e.g.
     * {"ErrorCode":"0"}.
     */
    public ResponseParser(byte[] data) {
        try {
            JsonElement json = JsonParser.parseString(new String(data, Charset.forName("UTF-8")));
            if (json.isJsonObject() && json.getAsJsonObject().has("ErrorCode")
                    && json.getAsJsonObject().get("ErrorCode").getAsJsonPrimitive().isNumber()) {
                answer = json.getAsJsonObject();
            }
        } catch (JsonParseException | IllegalStateException e) {
            // getAsJsonPrimitive throws IllegalStateException when ErrorCode is an object or
            // array, which also leaves the parser invalid.
            answer = null;
        }
    }

    public boolean isValid() {
        return answer != null;
    }

    /**
     * Call this only when isValid; otherwise answer is null. A decimal code is cut to an int, e.g.
     * 1.5 gives 1.
     */
    public int getErrorCode() {
        return answer.get("ErrorCode").getAsInt();
    }

    /** The named value as text, or null when the answer has none. */
    public String getValue(String name) {
        JsonElement value = answer.get(name);
        // A JSON null counts as absent. Numbers come back as text, e.g. 5 as "5".
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
