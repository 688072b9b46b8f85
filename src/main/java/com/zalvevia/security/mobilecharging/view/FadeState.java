package com.zalvevia.security.mobilecharging.view;

/** A point of a fade: it rises to full at peak and falls back to nothing at end. */
public class FadeState {
    public float progress;
    public float peak;
    public float end;
}
