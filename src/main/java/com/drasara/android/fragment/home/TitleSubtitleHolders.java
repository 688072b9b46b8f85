/*
 * Declares a plain holder of a title text view and a subtitle text view, with no behaviour.
 */
package com.drasara.android.fragment.home;

import android.widget.TextView;

public final class TitleSubtitleHolders extends FeedAdHelper {

    public static final class TitleSubtitleHolder {
        public TextView titleView;
        public TextView subtitleView;
    }
}
