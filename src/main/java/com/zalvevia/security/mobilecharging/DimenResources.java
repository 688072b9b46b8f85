package com.zalvevia.security.mobilecharging;

import com.drasara.android.R;

/** The charging screen's dimensions, from the app's R. */
public final class DimenResources {
    public static final int charging_progress_ring_width = R.dimen.charging_progress_ring_width;
    public static final int charging_progress_radus = R.dimen.charging_progress_radus;
    public static final int charging_progress_line = R.dimen.charging_progress_line;
    public static final int charging_progress_margin_bottom = R.dimen.charging_progress_margin_bottom;
    public static final int charging_progress_line_width = R.dimen.charging_progress_line_width;
    public static final int ad_margin_left = R.dimen.ad_margin_left;
    public static final int ad_margin_bottom = R.dimen.ad_margin_bottom;
    public static final int charging_wave_peek_height = R.dimen.charging_wave_peek_height;
    public static final int slid_unlock_height = R.dimen.slid_unlock_height;
    public static final int ad_cover_height = R.dimen.ad_cover_height;
}
