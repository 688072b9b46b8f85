/*
 * Backs a pager of tabs and builds each tab's fragment from a stored class name and argument
 * bundle, using the child fragment manager of the owning fragment. addTab appends to parallel
 * lists of titles, positions, tab infos and tags, so index i in each list refers to the same tab,
 * and then notifies the pager. The first page can be half width, as set by a boolean resource read
 * in the constructor.
 */
package com.drasara.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.drasara.android.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * TabViewPagerAdapter
 * 
 */
public final class TabPagerAdapter extends FragmentPagerAdapter {
	
	/**
	 * Inner class holds tab fragment info 
	 *
	 */
	static final class TabInfo {
		final String className;
		final Bundle arguments;
		
		/**
		 * Constructor
		 * 
		 * @param title
		 * @param className
		 * @param args
		 */
		TabInfo(String title,String className, Bundle args) {	
			this.className = className;
			// When no args are given a new Bundle is created; given args are changed in place,
			// because the title is written into the caller's bundle under "_title".
			this.arguments = args != null ? args : new Bundle();
			this.arguments.putString("_title", title);
		}			
	}
	
	// tab infos
	ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	ArrayList<String> titles = new ArrayList<String>();
	ArrayList<Integer> tabPositions = new ArrayList<Integer>();	
	ArrayList<String> tabTags = new ArrayList<String>();
	
	// host activity
    Context context;
	public boolean halfWidthFirstPage = true;

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getPageTitle(int)
	 */
	@Override
	public final CharSequence getPageTitle(final int position) {
		// A position past the last title returns an empty string instead of throwing.
		return titles != null && position <= titles.size()-1 ? titles.get(position) : "";
	}
    
	/**
	 * Constructor with fragment
	 * @param fragment
	 */
	public TabPagerAdapter(Fragment fragment){
		super(fragment.getChildFragmentManager());
        this.context =  fragment.getActivity();
		halfWidthFirstPage = fragment.getResources().getBoolean(R.bool.half_width_at_page0);
	}
	
	// pass tab title, fragment className, arguments, and fragment tag here
	public final void addTab(String title,
			String className, Bundle args, String tag) {
		// The English locale keeps the upper-casing independent of the device language, while
		// TabInfo receives the title with its case unchanged.
		titles.add(title.toUpperCase(Locale.ENGLISH));
		tabPositions.add(0);
		tabs.add(new TabInfo(title, className, args));		
		tabTags.add(tag);
		notifyDataSetChanged();
	}    

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public final int getCount() {
		return tabs.size();
	}
	
	/**
	 * Creates the fragment of the tab at the given position
	 */
	@Override
	public final Fragment getItem(int position) {
		TabInfo info = tabs.get(position);
		// Each call creates a new instance; FragmentPagerAdapter calls getItem only when it has no
		// fragment for that position.
		return Fragment.instantiate(context, info.className, info.arguments);        
    }

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getPageWidth(int)
	 */
	@Override
	public final float getPageWidth(int position) {
		if (halfWidthFirstPage && position == 0) {
			return 0.5f;
		} else {
			return super.getPageWidth(position);
		}
	}
}
