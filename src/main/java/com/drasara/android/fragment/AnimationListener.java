package com.drasara.android.fragment;

import android.view.View;

/**
 * Listener for the banner's entry animation. Only b acts: it makes the ad layout visible.
 */
final class AnimationListener implements com.f.a.a_2.a_3 {
	final VideoSelectFragment fragment;

	AnimationListener(VideoSelectFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void a() {
		
	}

	@Override
	public final void a(com.f.a.a_2 animator) {
		
	}

	@Override
	public final void b(com.f.a.a_2 animator) {
		fragment.adLayout.setVisibility(View.VISIBLE);
	}
}
