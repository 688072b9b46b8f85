package com.zalvevia.security.mobilecharging.view;

/** The slide states of the charging view (the view handles none of them yet). */
public enum SlideState {
}
