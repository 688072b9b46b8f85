/*
 * ScrollListener plays a bounce-in on the ad container when the list scrolls down and attaches
 * this listener. Only the start callback acts, and scrolling back up hides the container directly,
 * without a listener.
 */
package com.drasara.android.fragment;

import android.view.View;

import com.nineoldandroids.animation.Animator;

/**
 * adLayout stays GONE from onCreateView until onAnimationStart here makes it visible.
 */
final class ShowAdAnimatorListener implements Animator.AnimatorListener {

    final SelectMusicFragment fragment;

    ShowAdAnimatorListener(SelectMusicFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.adLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
