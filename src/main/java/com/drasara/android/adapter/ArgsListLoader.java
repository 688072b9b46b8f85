package com.drasara.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.b.a_2;

import java.util.List;

/**
 * Loader that caches the list it loaded and holds arguments
 *
 */
abstract public class ArgsListLoader<T> extends a_2 {

	//cached list items
	protected List<T> items;
    protected Bundle args = null;

	@Override
	public final void a(Object data) {
		deliverItems((List) data);
	}

	@Override
	public final Object d() {
		return loadItems();
	}

	/**
	 * Constructor
	 * @param context
	 */
	public ArgsListLoader(Context context) {
		super(context);
	}

	/* Loads the list items */
	public abstract List<T> loadItems();

	/**
	 * Caches the items and passes them on while the loader is started
	 */
	private void deliverItems(List<T> items) {

		this.items = items;

        if (j) {
            super.a(items);
        }
	}

	@Override
	protected final void e() {
		if (items != null) {
			// If we currently have a result available, deliver it immediately
            deliverItems(items);
		}

        if (j() || items == null) {
            // Reload if the content changed or nothing is cached yet
            g();
        }
    }

	@Override
	protected final void h() {
		// Attempt to cancel the current load task if possible.
		f();
	}

	@Override
	protected final void i() {
		super.i();

		// Stops the Loader if it is currently performing a load.
		f();
		// Get rid of the list items
		if (items != null) {
			items = null;
		}
	}
}
