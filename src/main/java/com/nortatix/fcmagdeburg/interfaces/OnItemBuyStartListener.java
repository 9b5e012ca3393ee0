/*
 * Callback pair reporting whether starting an item purchase succeeded or failed.
 */
package com.nortatix.fcmagdeburg.interfaces;

public interface OnItemBuyStartListener {
    void onItemBuyStartSuccess();

    void onItemBuyStartError(Exception exception);
}
