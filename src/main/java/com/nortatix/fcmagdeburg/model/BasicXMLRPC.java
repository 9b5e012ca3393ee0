/*
 * Wraps a map of decoded values and gives subclasses typed reads on it: each getter casts the
 * stored value when the key exists and otherwise returns a fixed fallback. The map must be set
 * through the one-argument constructor before any read, because the no-argument constructor leaves
 * it null and containsKey would then throw.
 */
package com.nortatix.fcmagdeburg.model;

import java.util.Date;
import java.util.HashMap;

public class BasicXMLRPC {
    protected HashMap<String, Object> item;

    protected BasicXMLRPC() {

    }

    protected BasicXMLRPC(HashMap<String, Object> item) {
        this.item = item;
    }

    protected Boolean hasKey(String key) {
        return item.containsKey(key);
    }

    protected Boolean getBoolean(String key) {
        if (item.containsKey(key))
            return (Boolean) item.get(key);

        return false;
    }

    protected Boolean getBoolean(String key, Boolean default_value) {
        if (item.containsKey(key))
            return (Boolean) item.get(key);

        return default_value;
    }

    /**
     * A missing key yields -1; a key holding a value that is not an Integer throws
     * ClassCastException.
     */
    protected Integer getInteger(String key) {
        if (item.containsKey(key))
            return (Integer) item.get(key);

        return -1;
    }

    protected String getString(String key) {
        if (item.containsKey(key))
            return (String) item.get(key);

        return null;
    }

    /**
     * Turns the stored bytes into text with the platform default charset.
     */
    protected String getByte(String key) {
        if (item.containsKey(key))
            return new String((byte[])item.get(key));

        return null;
    }

    protected Object[] getArray(String key) {
        if (item.containsKey(key))
            return (Object[]) item.get(key);

        return null;
    }

    protected Date getDate(String key) {
        if (item.containsKey(key))
            return (Date) item.get(key);

        return null;
    }
}
