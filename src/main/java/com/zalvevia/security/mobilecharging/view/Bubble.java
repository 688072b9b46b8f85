package com.zalvevia.security.mobilecharging.view;

/** One rising bubble of the bubble view. */
public class Bubble {
    public float x;
    public float y;
    public float radius;
    public float speed;
    public float velocityX;
    public int color;
    public boolean visible;

    /** Starts the bubble straight up again. */
    public void reset() {
        velocityX = 0;
    }
}
