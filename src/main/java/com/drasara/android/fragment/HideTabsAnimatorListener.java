/*
 * ScrollListener plays this slide-out on the tab bar when the list scrolls down. The fragment's
 * shared animating flag is raised at start and lowered at end, and ScrollListener starts no tab
 * animation while it is raised.
 */
package com.drasara.android.fragment;

import android.view.View;

import com.nineoldandroids.animation.Animator;

/**
 * Tabs are set GONE only in onAnimationEnd, so the slide-out plays before they disappear.
 */
final class HideTabsAnimatorListener implements Animator.AnimatorListener {

    final SelectMusicFragment fragment;

    HideTabsAnimatorListener(SelectMusicFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.tabsLayout.setVisibility(View.GONE);
        fragment.animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
