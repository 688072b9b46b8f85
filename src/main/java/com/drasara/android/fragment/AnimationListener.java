package com.drasara.android.fragment;

import android.view.View;

import com.nineoldandroids.animation.Animator;

/**
 * Listener for the banner's entry animation. Only onAnimationStart acts: it makes the ad layout visible.
 */
final class AnimationListener implements Animator.AnimatorListener {
	final VideoSelectFragment fragment;

	AnimationListener(VideoSelectFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onAnimationCancel(Animator animation) {
		
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
		
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		
	}

	@Override
	public final void onAnimationStart(Animator animator) {
		fragment.adLayout.setVisibility(View.VISIBLE);
	}
}
