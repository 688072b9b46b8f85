/*
 * Shows and hides the tab bar and the ad banner as the music list scrolls. Each time the scroll
 * state changes, the first visible position is compared with the one stored last time. Moving down
 * bounces the ad in and slides the tabs out; moving up hides the ad at once and bounces the tabs
 * back in. Tab animations are skipped while the fragment's animating flag is set by a running tab
 * animation, and the bar fades slightly whenever the top row is scrolled away.
 */
package com.drasara.android.fragment;

import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

final class ScrollListener implements AbsListView.OnScrollListener {

    final SelectMusicFragment fragment;

    ScrollListener(SelectMusicFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int position = view.getFirstVisiblePosition();
        // An unchanged position leaves both views as they are; only the stored position is updated
        // below.
        if (position > fragment.lastScrollPosition) {
            if (fragment.adLayout != null) {
                // ShowAdAnimatorListener makes the ad visible when the bounce starts, so once it
                // has played, this check keeps it from replaying on later downward scrolls.
                if (fragment.adLayout.getVisibility() != View.VISIBLE) {
                    YoYo.AnimationComposer builder = YoYo.with(Techniques.BounceInUp);
                    builder.duration(600L);
                    builder.interpolate(new AccelerateDecelerateInterpolator());
                    builder.withListener(new ShowAdAnimatorListener(fragment))
                            .playOn(fragment.adLayout);
                }
            }


            if (fragment.tabsLayout != null) {
                if (fragment.tabsLayout.getVisibility() != View.GONE) {
                    if(!fragment.animating) {
                        YoYo.AnimationComposer builder = YoYo.with(Techniques.SlideOutUp);
                        builder.duration(300L);
                        builder.interpolate(new AccelerateDecelerateInterpolator());
                        builder.withListener(new HideTabsAnimatorListener(fragment))
                                .playOn(fragment.tabsLayout); }
                }
            }

        } else if (position < fragment.lastScrollPosition) {
            if (fragment.adLayout != null) {
                if (fragment.adLayout.getVisibility() != View.GONE) {
                    fragment.adLayout.setVisibility(View.GONE);
                }
            }

            if(fragment.tabsLayout!=null){
                if (fragment.tabsLayout.getVisibility() != View.VISIBLE) {
                    if(!fragment.animating){
                        YoYo.AnimationComposer builder = YoYo.with(Techniques.BounceInDown);
                        builder.duration(500L);
                        builder.interpolate(new AccelerateDecelerateInterpolator());
                        builder.withListener(new ShowTabsAnimatorListener(fragment))
                                .playOn(fragment.tabsLayout);
                    }
                }
            }
        }
        // Stored after every state change, so each comparison is against the previous callback's
        // position.
        fragment.lastScrollPosition = position;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // View.setAlpha exists from API 11 on; older devices keep the bar fully opaque.
        if (Build.VERSION.SDK_INT >= 11) {
            fragment.tabsLayout
                    .setAlpha(firstVisibleItem > 0 ? 0.9f : 1f);
        }
    }
}
