/*
 * Click listener whose onClick takes no action when it is called.
 */
package com.drasara.android.fragment.home;

import android.view.View;

public final class ClusterTitleClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {

    }

}
