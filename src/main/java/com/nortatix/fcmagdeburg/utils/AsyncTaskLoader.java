/*
 * Loader that fetches the configured URL through Download.fetchString on a background thread and
 * casts the string to D. deliverResult caches each result. onStartLoading redelivers the cached
 * result at once and loads again only when there is no result yet or the content has changed.
 * onReset cancels any load in progress and drops the cache.
 */
package com.nortatix.fcmagdeburg.utils;

import android.content.Context;

import androidx.annotation.StringRes;

import com.nortatix.fcmagdeburg.Download;

/**
 * Lädt eine URL im Hintergrund und liefert den Inhalt als String (null bei Fehler).
 * Das letzte Ergebnis wird behalten und erneut geliefert.
 */
public class AsyncTaskLoader<D> extends androidx.loader.content.AsyncTaskLoader<D> {

    private final String url;
    private D data;

    public AsyncTaskLoader(Context context, String url) {
        super(context);
        this.url = url;
    }

    /**
     * Resolves a string resource to the URL once, at construction.
     */
    public AsyncTaskLoader(Context context, @StringRes int url) {
        this(context, context.getString(url));
    }

    @SuppressWarnings("unchecked")
    @Override
    public D loadInBackground() {
        // The unchecked cast works only when D is String or a supertype; any other D fails where
        // the caller uses the result.
        return (D) Download.fetchString(url);
    }

    @Override
    public void deliverResult(D data) {
        this.data = data;
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        if (data != null) deliverResult(data);
        // takeContentChanged is called first, so its flag is consumed on every start, even when
        // data is null.
        if (takeContentChanged() || data == null) forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        data = null;
    }
}
