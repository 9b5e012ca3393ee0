/*
 * Callback delivering the loaded ModelIabItem list on success, or signalling failure without
 * details.
 */
package com.nortatix.fcmagdeburg.interfaces;

import com.nortatix.fcmagdeburg.model.ModelIabItem;

import java.util.ArrayList;

public interface OnItemsLoadedListener {
    void onItemsLoadedSuccess(ArrayList<ModelIabItem> items);

    void onItemsLoadedError();
}
