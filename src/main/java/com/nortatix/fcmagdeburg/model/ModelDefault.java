/*
 * Abstract base whose only constructor takes a cursor and ignores it.
 */
package com.nortatix.fcmagdeburg.model;

import android.database.Cursor;

abstract public class ModelDefault {

    public ModelDefault(Cursor cursor) {

    }
}
