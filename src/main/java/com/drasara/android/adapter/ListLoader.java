/*
 * Loads a list on a background thread through the abstract loadItems and caches the result in
 * items across the framework's start, stop and reset calls. deliverResult always stores the list
 * but forwards it only while the loader is started. onStartLoading hands back the cache and
 * reloads only when the cache is empty or the content has changed. Reset cancels any running load
 * and drops the cache.
 */
package com.drasara.android.adapter;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

/**
 * Loader that caches the list it loaded
 *
 */
abstract public class ListLoader<T> extends AsyncTaskLoader<List<T>> {

	//cached list items
	List<T> items;

	@Override
	public final void deliverResult(List<T> data) {
		deliverItems(data);
	}

	@Override
	public final List<T> loadInBackground() {
		return loadItems();
	}

	/**
	 * Constructor
	 * @param context
	 */
	public ListLoader(Context context) {
		super(context);
	}

	/* Loads the list items */
	public abstract List<T> loadItems();

	/**
	 * Caches the items and passes them on while the loader is started
	 */
	private void deliverItems(List<T> items) {

		// The list is stored before the started check, so a result that arrives while the loader
		// is stopped is still available at the next start.
		this.items = items;

        if (isStarted()) {
            super.deliverResult(items);
        }
	}

	@Override
	protected final void onStartLoading() {
		if (items != null) {
			// If we currently have a result available, deliver it immediately
            deliverItems(items);
		}

        if (takeContentChanged() || items == null) {
            // Reload if the content changed or nothing is cached yet
            forceLoad();
        }
    }

	@Override
	protected final void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	@Override
	protected final void onReset() {
		super.onReset();

		// Stops the Loader if it is currently performing a load.
		cancelLoad();
		// Get rid of the list items
		if (items != null) {
			items = null;
		}
	}
}
