package com.nortatix.fcmagdeburg.utils;

/**
 * Push-Hilfen (nur als Parametertyp in Startbild verwendet)
 */
public class PushUtils {
}
