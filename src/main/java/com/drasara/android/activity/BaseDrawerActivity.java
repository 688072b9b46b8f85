/*
 * Wraps each subclass layout in a drawer screen: onCreate installs base_drawer_layout through the
 * superclass, and the overridden setContentView then inflates the subclass layout into
 * content_frame, so subclasses must call it after super.onCreate. A SlideMenuFragment goes into
 * the left drawer unless one is already present under its tag. An ActionBarDrawerToggle is bound
 * to the toolbar with its indicator turned off, and it receives drawer events and configuration
 * changes. The home item toggles the drawer only while that indicator is on and otherwise uses the
 * fragment back stack; the back key closes a visible drawer or finishes. Activity results are
 * relayed to every added fragment.
 */
package com.drasara.android.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.drasara.android.R;
import com.drasara.android.fragment.SlideMenuFragment;

import java.util.List;

public abstract class BaseDrawerActivity extends FragmentHostActivity {
    DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private SlideMenuFragment menuFragment;
    private DrawerMenuChecker menuStateChecker;
 

    @Override
    public void setContentView(int layoutResID) {
        // The view is inflated without a parent, so the match-parent params are supplied on
        // addView instead of coming from the layout's root.
        View container = getLayoutInflater().inflate(layoutResID, null, false);
        // content_frame exists only after onCreate has installed base_drawer_layout; any earlier
        // call finds null here.
        FrameLayout contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        contentFrame.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly, bypassing the override above, which would
        // otherwise try to nest the frame inside itself.
        super.setContentView(R.layout.base_drawer_layout);
        // Bind the fragment manually.
        final String tag = SlideMenuFragment.class.getName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        menuFragment = (SlideMenuFragment) fragmentManager
                .findFragmentByTag(tag);
        // A fragment restored under this tag is reused so a second menu is not added; one that is
        // being removed is replaced.
        if (menuFragment == null || menuFragment.isRemoving()) {
            menuFragment = new SlideMenuFragment();
            Bundle args= new Bundle();
            args.putInt("default",0);
            menuFragment.setArguments(args);
            FragmentTransaction fragment_transaction = fragmentManager
                    .beginTransaction();
            fragment_transaction.replace(
                    R.id.left_drawer, menuFragment, tag);
            fragment_transaction.commit();
        }

        // setup drawer layout
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The adapter forwards drawer events to drawerToggle, which is assigned just below.
        drawerLayout.setDrawerListener(new DrawerListenerAdapter());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        // With the indicator off the toolbar shows no drawer icon, and the home branch below that
        // toggles the drawer is skipped.
        if (drawerToggle.isDrawerIndicatorEnabled()) {
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        // Returns false for home when it is not used to toggle the drawer, and for share, refresh
        // and search; any other id returns true. BaseActivity's handling is not called here.
        switch (item.getItemId()) {
            case android.R.id.home: {
                boolean handled;
                if (item != null && item.getItemId() == android.R.id.home && drawerToggle.isDrawerIndicatorEnabled()) {
                    if (drawerToggle.isDrawerIndicatorEnabled()) {
                        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            drawerLayout.closeDrawer(GravityCompat.START);
                        } else {
                            drawerLayout.openDrawer(GravityCompat.START);
                        }
                    }
                    handled = true;
                } else {
                    handled = false;
                }
                // With the indicator off, home pops one back stack entry if there is one; with
                // none, only an activity that is not the task root finishes, and a root stays
                // open.
                if (!handled) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    if (fragmentManager.getBackStackEntryCount() > 0) {
                        fragmentManager.popBackStack();
                    } else if (fragmentManager.getBackStackEntryCount() == 0 && !isTaskRoot()) {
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
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Replaces BaseActivity's back handling without consulting the fragment back stack.
        // isDrawerVisible is also true for a partly dragged drawer, which gets closed; otherwise
        // the activity finishes, and the key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called from the drawer open and close hooks; the null check covers calls before onCreate has
     * assigned drawerLayout.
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
        // Every added fragment receives every result whatever the request code, so each must
        // ignore codes it did not issue; null slots in the list are skipped.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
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

    /**
     * Does nothing when no checker is set; otherwise locks the start drawer closed when the
     * checker answers true and unlocks the drawer when it answers false.
     */
    public void onDrawerMenuClosed(View drawerView) {
        if (menuStateChecker != null) {
            if (menuStateChecker.shouldOpenDrawer()) {
                if (drawerLayout != null) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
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
     * Asked each time the drawer menu closes whether the start drawer should be locked closed.
     */
    public interface DrawerMenuChecker {
        public boolean shouldOpenDrawer();
    }

    /**
     * Passes all four callbacks to the toggle so its icon follows the drawer's position and state.
     */
    private final class DrawerListenerAdapter implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerOpened(View drawerView) {
            drawerToggle.onDrawerOpened(drawerView);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            drawerToggle.onDrawerClosed(drawerView);
        }

        @Override
        public void onDrawerSlide(View drawerView,
                                         float slideOffset) {
            drawerToggle.onDrawerSlide(drawerView, slideOffset);
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            drawerToggle.onDrawerStateChanged(newState);
        }
    }

    /** The left drawer, as the home screen opens, closes and asks about it. */
    final Drawer drawer = new Drawer();

    /**
     * isOpen is true only for a fully open drawer, so toggle opens a half-dragged drawer instead
     * of closing it.
     */
    final class Drawer {
        boolean isOpen() {
            return drawerLayout.isDrawerOpen(GravityCompat.START);
        }

        void toggle() {
            if (isOpen()) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        }
    }
}
