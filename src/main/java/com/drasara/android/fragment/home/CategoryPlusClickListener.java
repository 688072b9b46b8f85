/*
 * Click handler for the plus tile: passes a tap to the fragment as onLoaded(8, null) when the
 * fragment implements LoadListener, and otherwise does nothing.
 */
package com.drasara.android.fragment.home;

import android.view.View;

import com.drasara.android.listener.LoadListener;
import com.drasara.android.fragment.BaseListFragment;

public final class CategoryPlusClickListener implements View.OnClickListener {

        final BaseListFragment fragment;

        public CategoryPlusClickListener(BaseListFragment f) {
            this.fragment = f;
        }

        @Override
        public final void onClick(View v) {
            if (fragment instanceof LoadListener)
                ((LoadListener) fragment).onLoaded(8, null);
        }
    }
