package com.zalvevia.security.mobilecharging.battery;

/** What the phone is plugged into. */
public enum PowerSource { AC, USB, WIRELESS }
