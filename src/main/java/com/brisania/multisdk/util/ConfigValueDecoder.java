package com.brisania.multisdk.util;

/**
 * Decoder of the hidden config values. By the project's rule on hidden strings no decoder is
 * written here: each value is returned unchanged.
 */
public class ConfigValueDecoder {

    /**
     * Returns its argument as is, and null for null.
     */
    public static String decode(String value) {
        return value;
    }
}
