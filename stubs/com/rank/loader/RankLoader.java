// Plain stand-in for the vendor rank preloader (com.rank.loader, not served; not rebuilt): it has no rank data to
// fetch, so a load task only hands control back: the loader is READY again and the callback runs on the main thread.
package com.rank.loader;

import android.app.Activity;
import android.os.AsyncTask;

public final class RankLoader {
    public enum State { READY, EXECUTING }

    private static final RankLoader instance = new RankLoader();

    public static LoadTask currentTask;

    public State state = State.READY;

    public static RankLoader getInstance() {
        return instance;
    }

    public final class LoadTask extends AsyncTask<Void, Void, Void> {
        private final LoadCallback callback;

        public LoadTask(Activity activity, LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            state = State.READY;
            currentTask = null;
            callback.onLoaded();
        }
    }
}
