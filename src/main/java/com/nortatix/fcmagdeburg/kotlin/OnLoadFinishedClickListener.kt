/*
 * Click handler that calls initLoader with id 0 on the fragment, reusing any existing loader.
 */
package com.nortatix.fcmagdeburg.kotlin

import android.view.View

internal class OnLoadFinishedClickListener(private val fragment: KaderFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.loaderManager.initLoader (0, null, fragment)
    }
}
