package com.drasara.android.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.m;
import android.support.v4.app.r;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.drasara.android.R;
import com.drasara.android.fragment.SlideMenuFragment;

import java.util.List;

/**
 * Hosts a subclass's layout inside a drawer layout with a SlideMenuFragment in the left drawer.
 */
public abstract class BaseDrawerActivity extends FragmentHostActivity {
    DrawerLayout drawerLayout;
    private android.support.v7.a.b_2 drawerToggle;
    private SlideMenuFragment menuFragment;
    private DrawerMenuChecker menuStateChecker;
 

    @Override
    public void setContentView(int layoutResID) {
        // Subclass layouts go into content_frame, which exists only after onCreate has set
        // base_drawer_layout; calling this earlier finds no frame.
        View container = getLayoutInflater().inflate(layoutResID, null, false);
        FrameLayout contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        contentFrame.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.setContentView skips the override above so the drawer shell itself becomes the
        // window content.
        super.setContentView(R.layout.base_drawer_layout);
        // Bind the fragment manually.
        final String tag = SlideMenuFragment.class.getName();
        m fragmentManager = b_();
        menuFragment = (SlideMenuFragment) fragmentManager
                .a(tag);
        // Reusing the fragment found by tag avoids adding a second menu after recreation; one that
        // is being removed is replaced.
        if (menuFragment == null || menuFragment.isRemoving()) {
            menuFragment = new SlideMenuFragment();
            Bundle args= new Bundle();
            args.putInt("default",0);
            menuFragment.setArguments(args);
            r fragment_transaction = fragmentManager
                    .a();
            fragment_transaction.b(
                    R.id.left_drawer, menuFragment, tag);
            fragment_transaction.a();
        }

        // setup drawer layout
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerListener(new DrawerListenerAdapter());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerToggle = new android.support.v7.a.b_2(this,
                drawerLayout, toolbar);
        if (drawerToggle.c) {
            drawerToggle.a(drawerToggle.b, 0);
            drawerToggle.c = false;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.a();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        if (!drawerToggle.d) {
            drawerToggle.b = drawerToggle.b();
        }
        drawerToggle.a();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                boolean handled;
                // If the toggle does not consume home, the back stack is popped, or the activity
                // finishes when it is not the task root; at the root with an empty back stack
                // nothing happens.
                if (item != null && item.getItemId() == android.R.id.home && drawerToggle.c) {
                    if (drawerToggle.c) {
                        if (drawerLayout.d()) {
                            drawerLayout.b();
                        } else {
                            drawerLayout.a();
                        }
                    }
                    handled = true;
                } else {
                    handled = false;
                }
                if (!handled) {
                    m fragmentManager = b_();
                    if (fragmentManager.c() > 0) {
                        fragmentManager.b();
                    } else if (fragmentManager.c() == 0 && !isTaskRoot()) {
                        finish();
                    }
                    result = false;
                }
            }
                break;
            case R.id.menu_share: {
                result = false;
            }
                break;
            case R.id.menu_refresh: {
                result = false;
            }
                break;
            case R.id.menu_search: {
                result = false;
            }
                break;
        }
        // Items not listed keep result true, and BaseActivity's handling is never reached from
        // here.
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: an open drawer is closed, otherwise the activity finishes
        // without popping fragments.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.c()) {
                drawerLayout.b();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs when the drawer opens, and after closing when the checker says not to reopen;
     * drawerLayout may still be null before onCreate.
     */
    private void handleBackPress() {
        if (drawerLayout != null) {
            // Unlock the drawer.
            drawerLayout.setDrawerLockMode(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment list may hold null slots, and only added fragments get the result.
        List<Fragment> fragments = b_().d();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment == null) {
                    continue;
                }
                if (fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public void onDrawerMenuClosed(View drawerView) {
        // With no checker set, closing the drawer changes nothing.
        if (menuStateChecker != null) {
            if (menuStateChecker.shouldOpenDrawer()) {
                if (drawerLayout != null) {
                    drawerLayout.a(1, 3);
                }
            } else {
                handleBackPress();
            }
        }
    }

    public void onDrawerMenuOpened(View drawerView) {
        handleBackPress();
    }

    /**
     * Decides, after the drawer closes, whether it should be set to open again.
     */
    public interface DrawerMenuChecker {
        public boolean shouldOpenDrawer();
    }

    /**
     * Forwards each drawer callback to the toggle with the same arguments.
     */
    private final class DrawerListenerAdapter implements DrawerLayout.f_2 {

        @Override
        public void a(View drawerView) {
            drawerToggle.a(drawerView);
        }

        @Override
        public void b(View drawerView) {
            drawerToggle.b(drawerView);
        }

        @Override
        public void a(View drawerView,
                                         float slideOffset) {
            drawerToggle.a(drawerView, slideOffset);
        }
    }
}
