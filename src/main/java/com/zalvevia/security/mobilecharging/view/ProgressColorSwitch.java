package com.zalvevia.security.mobilecharging.view;

/** The colour case of each charging step (index: step - 1) for the step row: 1 red, 2 orange, 3 blue. */
final class ProgressColorSwitch {
    static final int[] map = { 1, 2, 3 };
}
