package com.zalvevia.security.mobilecharging.view;

/** The colour case of each charging step (index: step - 1) for the waves: 1 orange, 2 red, 3 blue. */
final class WaveColorSwitch {
    static final int[] map = { 2, 1, 3 };
}
