package com.zalvevia.security.mobilecharging.view;

public final class SlideConfig {
    /** Pixels a touch moves before it counts as a slide (the platform's default). */
    public static int touchSlop = 8;
}
