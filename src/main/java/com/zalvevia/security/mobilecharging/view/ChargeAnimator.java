package com.zalvevia.security.mobilecharging.view;

/** An animation of the charging view that is stopped when the view is released. */
public interface ChargeAnimator {
    void cancel();
}
