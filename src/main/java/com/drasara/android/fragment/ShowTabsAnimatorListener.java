package com.drasara.android.fragment;

import android.view.View;

import com.f.a.a_2;

/**
 * Tabs become visible in b so the bounce-in can be seen. animating stays true until a clears it.
 */
final class ShowTabsAnimatorListener implements a_2.a_3 {
    final SelectMusicFragment fragment;

    ShowTabsAnimatorListener(SelectMusicFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void b(a_2 animation) {
        fragment.tabsLayout.setVisibility(View.VISIBLE);
        fragment.animating = true;
    }

    @Override
    public void a(a_2 animation) {
        fragment.animating = false;
    }

    @Override
    public void a() {

    }
}
