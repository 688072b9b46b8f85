/*
 * Makes the fragment's ad container visible as soon as its show animation starts, so the bounce-in
 * plays on a visible view. The other animation callbacks do nothing.
 */
package com.drasara.android.fragment;

import android.view.View;

import com.nineoldandroids.animation.Animator;

final class ShowAnimationListener implements Animator.AnimatorListener {
    final ImageSelectFragment fragment ;

    ShowAnimationListener(final ImageSelectFragment f) {
        fragment = f;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {}

    @Override
    public void onAnimationStart(final Animator animation) {
        fragment.adLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
