package com.drasara.android.fragment;

import android.view.View;

import com.f.a.a_2;

final class ShowAnimationListener implements a_2.a_3{
    final ImageSelectFragment fragment ;

    ShowAnimationListener(final ImageSelectFragment f) {
        fragment = f;
    }

    @Override
    public void a(final a_2 animation) {}

    @Override
    public void b(final a_2 animation) {
        // The banner becomes visible only here, once the show animation calls back.
        fragment.adLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void a() {

    }
}
