package com.drasara.android.fragment;

import android.view.View;

import com.f.a.a_2;

/**
 * adLayout stays GONE from onCreateView until b here makes it visible.
 */
final class ShowAdAnimatorListener implements a_2.a_3 {

    final SelectMusicFragment fragment;

    ShowAdAnimatorListener(SelectMusicFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void b(a_2 animation) {
        fragment.adLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void a(a_2 animation) {
    }

    @Override
    public void a() {

    }
}
