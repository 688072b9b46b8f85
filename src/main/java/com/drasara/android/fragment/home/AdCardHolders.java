/*
 * Declares a plain holder of public view fields for one ad card, with no behaviour of its own.
 */
package com.drasara.android.fragment.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class AdCardHolders extends FeedAdHelper {

    public static final class AdCardHolder {
        public ImageView image;
        public RelativeLayout container;
        public ImageView icon;
        public View divider;
    }
}
