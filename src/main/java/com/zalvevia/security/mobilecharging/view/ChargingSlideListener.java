package com.zalvevia.security.mobilecharging.view;

/** Told when the charging view has been swiped off the screen. */
public interface ChargingSlideListener {
    void onSlideOut();
}
