/*
 * Callback pair reporting success, or failure with its exception, of getting an account.
 */
package com.nortatix.fcmagdeburg.interfaces;

public interface OnItemGetAccountListener {
    void OnItemGetAccountSuccess();

    void OnItemGetAccountError(Exception exception);
}
