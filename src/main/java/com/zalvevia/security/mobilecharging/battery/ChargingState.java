package com.zalvevia.security.mobilecharging.battery;

/** The steps of a charge (BatteryStatus.state and chargingState); 0 means not charging. */
public final class ChargingState {
    /** Below 80%: drawn red. */
    public static final int FAST = 1;
    /** 80% to full: drawn orange. */
    public static final int CONTINUOUS = 2;
    /** Full, topping up: drawn blue. */
    public static final int TRICKLE = 3;
    /** The step drawn with the alert (red) ring. */
    public static final int ALERT = FAST;
    /** The step drawn when not charging. */
    public static final int DEFAULT = TRICKLE;
}
