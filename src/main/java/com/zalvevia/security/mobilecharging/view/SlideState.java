package com.zalvevia.security.mobilecharging.view;

/** The slide states of the charging view; its handler names none. */
public enum SlideState {
}
