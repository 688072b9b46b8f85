package com.zalvevia.security.mobilecharging.view;

/** Fade and slide updates of the charging view. */
public interface ChargeEventListener {
    void onFadeUpdate(FadeState state);

    void onSlideStateChanged(SlideState state);
}
