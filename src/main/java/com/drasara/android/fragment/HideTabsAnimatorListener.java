package com.drasara.android.fragment;

import android.view.View;

import com.f.a.a_2;

/**
 * Tabs are set GONE only in a, so the slide-out plays before they disappear.
 */
final class HideTabsAnimatorListener implements a_2.a_3 {

    final SelectMusicFragment fragment;

    HideTabsAnimatorListener(SelectMusicFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void b(a_2 animation) {
        fragment.animating = true;
    }

    @Override
    public void a(a_2 animation) {
        fragment.tabsLayout.setVisibility(View.GONE);
        fragment.animating = false;
    }

    @Override
    public void a() {

    }
}
