package com.drasara.android.fragment;

import android.view.View;

import com.nineoldandroids.animation.Animator;

/**
 * Tabs become visible in onAnimationStart so the bounce-in can be seen. animating stays true until onAnimationEnd clears it.
 */
final class ShowTabsAnimatorListener implements Animator.AnimatorListener {
    final SelectMusicFragment fragment;

    ShowTabsAnimatorListener(SelectMusicFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.tabsLayout.setVisibility(View.VISIBLE);
        fragment.animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
