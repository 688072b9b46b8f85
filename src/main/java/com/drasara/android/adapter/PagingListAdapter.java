/*
 * Fills an ArrayAdapter page by page. Scroll events call loadPage once the last row is visible,
 * the subclass starts a loader built by createLoader, and onLoadFinished appends the results. page
 * holds the next page to request and advances only after a non-empty result. loadedHashes records
 * the hash of every page already appended, so a page delivered twice is not added again;
 * replaceItems clears it together with the items.
 */
package com.drasara.android.adapter;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drasara.android.fragment.BaseListFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Array adapter that loads its items page by page
 */
public abstract class PagingListAdapter<T> extends ArrayAdapter<T>
		implements LoaderManager.LoaderCallbacks<List<T>>, AbsListView.OnScrollListener {

	public int page = 1;
	protected Activity activity;
	private BaseListFragment.ListStateCallback callbacks;
    Set<Integer> loadedHashes = new HashSet<Integer>();

	public abstract int getPageCount();
	public abstract void showEndOfList(int page);

	/* Creates the loader of the page with this id */
	public abstract Loader<List<T>> createLoader(int id);

	@Override
	public final Loader<List<T>> onCreateLoader(int id, Bundle args) {
		return createLoader(id);
	}

	@Override
	public final void onLoaderReset(Loader<List<T>> loader) {
	}

	@Override
	public final void onLoadFinished(Loader<List<T>> loader, List<T> items) {
		int hash = -1;
		// Duplicates are detected with List.hashCode, so two pages holding equal items in the same
		// order count as one page.
		if (items != null && items.size() != 0) {
			hash = items.hashCode();
		}

		// Items are appended only while page is within getPageCount(). A repeated page only
		// refreshes the view and skips the callbacks and the page advance.
		if (page <= getPageCount()) {
			if (loadedHashes.contains(hash)) {
				notifyDataSetChanged();
				return;
			} else if (items != null && items.size() > 0) {
				for (T item : items) {
					add(item);
				}
				loadedHashes.add(hash);
			}
		}

		callbacks.onLoadStart(0);
		// Example with 3 pages: results for pages 1 and 2 report onLoadMore and page 3 reports
		// onLoadSuccess, each raising page until it ends at 4. An empty result, or a page count of
		// 0, reports onLoadError on page 1 and onLoadFooterError on later pages, and page stays
		// where it is.
		if (items != null && items.size() > 0 && getPageCount() > 0) {
			if (page < getPageCount()) {
				callbacks.onLoadMore(0);
				page++;
			} else if (page >= getPageCount()) {
				callbacks.onLoadSuccess(0);
				page++;
			}
		} else {
			if (page == 1) {
				callbacks.onLoadError(0);
			} else {
				callbacks.onLoadFooterError(0);
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Contructor
	 * @param activity
	 * @param callbacks
	 */
	public PagingListAdapter(Activity activity, BaseListFragment.ListStateCallback callbacks) {
		super(activity, 0);
		this.callbacks = callbacks;
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		ListView listView = (ListView) view;
		listView.getHeaderViewsCount();
		int footerCount = listView.getFooterViewsCount();

		// Load the next page once the end of the list is visible
		if (getPageCount() == 0 || page <= getPageCount()) {
			// The end counts as reached when the visible rows plus the footers equal the total.
			// When getPageCount() is 0, there is no page limit on this check.
			if ((firstVisibleItem + visibleItemCount + footerCount) == totalItemCount) {
				int nextPage = page;
				loadPage(nextPage);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollStates) {
	}

	/**
	 * Load next page
	 */
	public abstract void loadPage(int page);

	public final void replaceItems(List<T> collection) {
		clear();
        loadedHashes.clear();
		if (Build.VERSION.SDK_INT >= 11) {
			addAll(collection);
		} else {			
			for (T item : collection) {
				add(item);
			}
		}
		notifyDataSetChanged();
	}
}
