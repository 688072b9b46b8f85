package com.zalvevia.security.mobilecharging.battery;

/** The charge mode shown under the percentage: up to 80%, up to full, ten minutes of trickle, then complete. */
public enum ChargeMode { Speed, Continuous, Trickle, TrickleComplete }
