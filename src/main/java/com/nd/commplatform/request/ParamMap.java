/*
 * HashMap whose putParam is a plain put, so parameter order is not kept.
 */
package com.nd.commplatform.request;

import java.util.HashMap;

/** A request's parameters. */
public class ParamMap<K, V> extends HashMap<K, V> {
    public void putParam(K key, V value) {
        put(key, value);
    }
}
