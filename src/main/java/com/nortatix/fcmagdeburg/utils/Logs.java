package com.nortatix.fcmagdeburg.utils;

import android.util.Log;

/**
 * Debug-Log; der Tag ist ein String oder das aufrufende Objekt (dann dessen Klassenname)
 */
public class Logs {

    public static void l(Object tag, String msg) {
        Log.d(tag instanceof String ? (String) tag : tag.getClass().getSimpleName(), String.valueOf(msg));
    }
}
