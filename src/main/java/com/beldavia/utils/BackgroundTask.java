package com.beldavia.utils;

import android.os.AsyncTask;

/**
 * The app's one background-task base: onPreExecute on the main thread, doInBackground off it,
 * then onPostExecute (or onCancelled once cancelled) back on the main thread. Callers start it with
 * execute(..) and stop it with cancel().
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/** Interrupts the running step; onPostExecute is then never called, onCancelled is. */
	public final boolean cancel() {
		return cancel(true);
	}
}
